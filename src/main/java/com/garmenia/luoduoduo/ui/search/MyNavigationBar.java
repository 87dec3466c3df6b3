/*
 * Title bar view that inflates navigation_bar into itself and sets its title from the first
 * attribute of the MyNavigationBar styleable. The back button finishes the hosting activity. The
 * two shorter constructors chain to the three-argument one with null attrs and style 0.
 */
package com.garmenia.luoduoduo.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;

public class MyNavigationBar extends RelativeLayout implements View.OnClickListener{
	public MyNavigationBar(Context context) {
		this(context, null);
	}

	public MyNavigationBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyNavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		String title = null;

		// attrs is null when the bar is built in code, which leaves the title null, so the title
		// view shows no text.
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.MyNavigationBar);
			title = a.getString(0); // 标题
			a.recycle();
		}

		// Inflating with this as root attaches the layout to the bar, which is why the later
		// findViewById on this finds tv_title.
		View view = LayoutInflater.from(context).inflate(R.layout.navigation_bar, this);
		ImageView btnBack = (ImageView) view.findViewById(R.id.btn_back);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);

		btnBack.setOnClickListener(this);
		
		tvTitle.setText(title);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Casts the view's context to Activity, so the bar must be created with an Activity
			// context.
			Activity activity = ((Activity) getContext());
			activity.finish();
			break;
		}
	}
}
