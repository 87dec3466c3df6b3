/*
 * Shows a list of users handed over by the starting activity, under a title picked by a "sign"
 * extra. onCreate reads the serialized "user" list and the "sign" string from the launching
 * intent. setupView then wires the back button and fills the list through ImageParticularsAdapter.
 */
package com.garmenia.luoduoduo.ui.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.ImageParticularsAdapter;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;

/**
 * 图片的详情
 */
public class ActImageParticulars extends BaseActivity {

	private Intent intent;

	private ListView lv_image_particulars;

	private TitleBarView header;
	/**
	 * Users taken from the "user" extra; whichever branch runs, the adapter receives this same
	 * list.
	 */
	private ArrayList<UserBean> joinsOrViewers;
	private String sign;

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "ActImageParticulars";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_particulars);
		intent = getIntent();
		joinsOrViewers = (ArrayList<UserBean>) intent
				.getSerializableExtra("user");
		sign = intent.getStringExtra("sign");
		setupView();
	}

	private void setupView() {
		lv_image_particulars = (ListView) findViewById(R.id.lv_image_particulars);

		header = (TitleBarView) findViewById(R.id.header);
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The "sign" extra must be present. "1", "2" and "3" build the same adapter and differ
		// only in the title. Any other value leaves the title unset and sets no adapter, so the
		// list shows nothing.
		if (sign.equals("1")) {
			header.getCenterTitle().setText("报名的人");
			lv_image_particulars.setAdapter(new ImageParticularsAdapter(this,
					joinsOrViewers));
		} else if (sign.equals("2")) {
			header.getCenterTitle().setText("感兴趣的人");
			lv_image_particulars.setAdapter(new ImageParticularsAdapter(this,
					joinsOrViewers));
		} else if (sign.equals("3")) {
			header.getCenterTitle().setText("招商的人");
			lv_image_particulars.setAdapter(new ImageParticularsAdapter(this,
					joinsOrViewers));
		}
	}

}
