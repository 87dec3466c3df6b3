/*
 * Shows the compressed photo preview by hosting FragCameroTemp as the default fragment inside the
 * shared titled layout. The title bar gets a photo title and a right-button caption, and its left
 * button runs the normal back handling.
 */
package com.garmenia.luoduoduo.ui.chat;

import android.os.Bundle;
import android.view.View;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;
import com.garmenia.views.TitleBarView;

/**
 * 功能：查看压缩图
 * 
 */
public class ActCameroTemp extends BaseFragmentActivity {

	private TitleBarView headerview;

	@Override
	public int getFragContainerId() {
		return R.id.frag_content;
	}

	@Override
	public String getDefaultFragmentTag() {
		return null;
	}

	@Override
	public BaseFragment getDefaultFragment() {
		return new FragCameroTemp();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_base_title);
		// The header exists only after setContentView has inflated act_base_title, so it must be
		// looked up after that call.
		headerview = (TitleBarView) findViewById(R.id.header);
		headerview.getCenterTitle().setText("拍照");
		headerview.getRightBtn().setText("选择原图");
		headerview.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

}
