/*
 * Custom title bar for screens: it inflates the navigation_bar layout into itself, shows a title
 * taken from the first MyNavigationBar styled attribute, and finishes the hosting Activity when
 * the back image is tapped. Both shorter constructors chain to the three-argument one, which does
 * all setup.
 */
package com.garmenia.luoduoduo.ui.search.custom;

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
	
	/**
	 * Passing null attributes means no title is read, so the title text is set to null.
	 */
	public MyNavigationBar(Context context) {
		this(context, null);
	}

	public MyNavigationBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyNavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = null;
		String title = null;
		if (attrs != null) {
			// Only runs when inflated from XML; index 0 is the first attribute declared in the
			// MyNavigationBar styleable.
			typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.MyNavigationBar);
			title = typedArray.getString(0);
			
			// Recycled right after reading, because the title string is already copied out.
			typedArray.recycle();
		}

		// Inflating with this as root attaches the layout's children to this view and returns this
		// view, so rl and this are the same object.
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.navigation_bar, this);

		ImageView btnBack = (ImageView) rl.findViewById(R.id.btn_back);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		btnBack.setOnClickListener(this);

		tvTitle.setText(title);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The bar must be created with an Activity context; any other Context makes this cast
			// throw ClassCastException.
			Activity ac = (Activity)getContext();
			ac.finish();
			
			
			break;
		default:
			break;
		}
	}
	
}
