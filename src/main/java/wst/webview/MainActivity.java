package wst.webview;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A news or article page: shows the web page of the item passed as the Serializable "group"
 * extra (a ChineseBookBean of paperlist.action / paperadvertise.action, or a ClubListBean) under
 * its title. The item's url and title properties are read by name because the item types differ;
 * like BookDetailAcitvity, the app version of the page is url + "/app".
 */
public class MainActivity extends NoticDetailAcitvity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The parent reads "url" and "title" in its onCreate, so they are filled in before it
		// runs.
		Serializable group = getIntent().getSerializableExtra("group");
		if (group != null) {
			// Both item types turn into a JSON object, so url and title are read the same way for
			// either.
			JSONObject item = (JSONObject) JSON.toJSON(group);
			String url = item.getString("url");
			// With no url, no "url" extra is set here and the page stays blank.
			if (!TextUtils.isEmpty(url)) {
				getIntent().putExtra("url", url + "/app");
			}
			getIntent().putExtra("title", item.getString("title"));
		}
		super.onCreate(savedInstanceState);
	}
}
