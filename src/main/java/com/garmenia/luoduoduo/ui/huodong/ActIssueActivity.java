/*
 * Collects an activity's group, place and type in this activity's fields and publishes them with
 * the form's title and content. The rows of FraIssueActivity live in this activity's layout, so
 * both onActivityResult and publish read them through findViewById. setContentView has to run in
 * onCreate before setupView finds the title bar and group row. Each picker result overwrites only
 * its own field, and publish sends whatever values are there at that moment.
 */
package com.garmenia.luoduoduo.ui.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.PublishCampaignParse;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Hosts FraIssueActivity under a title bar and a row for the activity's group (chosen in
 * SelectGroup). The form's place (ActSite, request 10) and type (ActLiveMoveGenre, request 50)
 * come back here and are shown in their rows; the send button publishes the activity with
 * publishactivity.action and closes the screen with the new "activityid".
 */
public class ActIssueActivity extends BaseFragmentActivity {

	/**
	 * Request code of SelectGroup, apart from the 10 and 50 whose results give the place and type.
	 */
	private static final int REQUEST_GROUP = 20;

	private TitleBarView mHeader;
	private TextView groupText;
	/**
	 * Start empty, so publish sends an empty gid, address or type for any picker the user never
	 * used.
	 */
	private String gid = "", address = "", type = "";

	@Override
	public int getFragContainerId() {
		return R.id.frag_content;
	}

	@Override
	public BaseFragment getDefaultFragment() {
		return new FraIssueActivity();
	}

	@Override
	public String getDefaultFragmentTag() {
		return "ActIssueActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_issue_activity);
		setupView();
	}

	private void setupView() {
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getCenterTitle().setText("发布活动");
		mHeader.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHeader.getRightBtn().setText("发布");
		mHeader.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
		groupText = (TextView) findViewById(R.id.issueactivity_text_group);
		findViewById(R.id.issueactivity_rela_group).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ActIssueActivity.this, SelectGroup.class), REQUEST_GROUP);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Pickers report success with result code 1, not RESULT_OK, so every other code, including
		// a cancel, is ignored.
		if (resultCode != 1) {
			return;
		}
		switch (requestCode) {
			case 10:
				// Request 10 answers with the "site" extra, shown in the place row and sent as
				// address.
				address = data.getStringExtra("site");
				((TextView) findViewById(R.id.issueactivity_text_site)).setText(address);
				break;
			case 50:
				// Request 50 answers with the "Genre" extra, shown in the type row and sent as
				// type.
				type = data.getStringExtra("Genre");
				((TextView) findViewById(R.id.issueactivity_text_type)).setText(type);
				break;
			case REQUEST_GROUP:
				// SelectGroup returns the id it sends as gid and, under "select", the text to
				// display.
				gid = data.getStringExtra("gid");
				groupText.setText(data.getStringExtra("select"));
				break;
		}
	}

	private void publish() {
		String title = ((EditText) findViewById(R.id.issueactivity_deit_title)).getText().toString().trim();
		String content = ((EditText) findViewById(R.id.issueactivity_deit_content)).getText().toString().trim();
		// Title and content are trimmed first, so text made only of spaces counts as empty.
		if (title.equals("")) {
			showToast("请输入活动标题");
			return;
		}
		if (content.equals("")) {
			showToast("请输入活动内容");
			return;
		}
		PreferenceUtils preferences = PreferenceUtils.getInstance(this, "LoginPref");
		ArrayList<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		// uid and token come from the "LoginPref" preferences, and an empty string is sent when
		// either is missing.
		requestparam.add(new RequestParameter("uid", preferences.getString("uid", "")));
		requestparam.add(new RequestParameter("token", preferences.getString("token", "")));
		requestparam.add(new RequestParameter("gid", gid));
		requestparam.add(new RequestParameter("title", title));
		requestparam.add(new RequestParameter("content", content));
		requestparam.add(new RequestParameter("address", address));
		requestparam.add(new RequestParameter("type", type));
		// The common request parameters from NetTools are appended after the form's own.
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		AsyncHttpPost httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new PublishCampaignParse(), NetTools.makeUrl("publishactivity.action"), requestparam,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object o) {
						Toast.makeText(getApplicationContext(), "发布成功!", Toast.LENGTH_SHORT).show();
						// The parser's result is the new activity's id. The screen returns it with
						// result code 1 on the intent that started it.
						setResult(1, getIntent().putExtra("activityid", (String) o));
						finish();
					}

					@Override
					public void onError(Object o) {
						// A Map error result shows its "msg" text, and anything else shows the
						// generic failure message.
						showToast(o instanceof Map ? (String) ((Map<?, ?>) o).get("msg") : "发布失败");
					}

					@Override
					public void onFail(Exception e) {
						showToast("发布失败");
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		// The running request is also kept in requestList.
		requestList.add(httpPost);
	}
}
