/*
 * Shows a fixed list of skill or experience tags that the user can mark, with earlier choices
 * restored. onCreate reads the space-separated "Genre" preference, and setData turns stringData
 * into SimpleDate rows that are marked selected when their text matches a stored token. A
 * LiveMoveGenreAdapter displays the rows. Confirm collects the selected rows' text, each followed
 * by a space, saves it back under "Genre" (or "未选择" when none are selected), returns result code 1
 * and closes.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.LiveMoveGenreAdapter;
import com.garmenia.luoduoduo.bean.SimpleDate;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 擅长或经验
 *  
 */
public class ActSkilledExperience extends Activity {
	private TitleBarView mHeader;
	private LiveMoveGenreAdapter adapter;
	private ListView listView;
	private Button button;
	private List<SimpleDate> dataList;
	private String stringData[] = new String[] { "互联网达人", "领导力", "企业文化",
			"品牌管理", "公共关系", "团队建设", "财务管理", "投资管理", "人力资源管理", "战略管理", "组织管理",
			"市场营销", "其他" };
	StringBuffer sb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skilled_experience_listview);
		setupView();
		 // This must be set before setData runs, since setData loops over selectorString. The
		 // default "失败" matches no tag, so a first visit starts with nothing selected.
		 selectorString = SharePreferenceManager.getInstence().getStringValue("Genre", "失败").split(" ");

		adapter = new LiveMoveGenreAdapter(this, setData());
		listView.setAdapter(adapter);
	}

	private void setupView() {
		listView = (ListView) findViewById(R.id.skilled_experience);
		// Zero divider height removes the separator lines between rows.
		listView.setDividerHeight(0);
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getCenterTitle().setText("擅长或经验");
		mHeader.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActSkilledExperience.this.finish();
			}
		});
		mHeader.getRightBtn().setBackgroundResource(R.drawable.button_font);
		mHeader.getRightBtn().setText("确定");
		mHeader.getRightBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<SimpleDate> data = adapter.getData();
				StringBuilder sb = new StringBuilder();
				// For example, selecting 领导力 and 其他 builds "领导力 其他 " with a trailing space. On the
				// next visit, split(" ") turns that back into two tokens and drops the trailing
				// empty string.
				for (SimpleDate simpleDate : data) {
					if (simpleDate.isSelected())
						sb.append(simpleDate.getText() + " ");
				}
				// The length check decides whether at least one row was selected; with none
				// selected, the "未选择" branch runs.
				if (sb != null && !sb.equals("") && sb.length() > 0) {
					Intent intent = getIntent();
					SharePreferenceManager.getInstence().saveStringValue(
							"Genre", sb.toString());
					ActSkilledExperience.this.setResult(1, intent);
					ActSkilledExperience.this.finish();
				}else{
					Intent intent = getIntent();
					SharePreferenceManager.getInstence().saveStringValue(
							"Genre", "未选择");
					ActSkilledExperience.this.setResult(1, intent);
					ActSkilledExperience.this.finish();
				}
			}
		});
	}

	private String selectorString[] = null;

	/**
	 * 构建列表数据
	 * 
	 * @return
	 */
	private List<SimpleDate> setData() {
		dataList = new ArrayList<SimpleDate>();
		for (int i = 0; i < stringData.length; i++) {
			SimpleDate sd = new SimpleDate();
			sd.setText(stringData[i]);
			// Stops at the first matching token. A row that matches no token ends unselected,
			// because each non-matching token sets false and a match overrides it before the
			// break.
			for (int j = 0; j < selectorString.length; j++) {
				if (stringData[i].equals(selectorString[j])) {
					sd.setSelected(true);
					break;
				} else {
					sd.setSelected(false);
				}
			}
			// The id is the row's index in stringData, so the thirteen tags get ids 0 to 12.
			sd.setId(i);
			dataList.add(sd);
		}
		return dataList;
	}
}
