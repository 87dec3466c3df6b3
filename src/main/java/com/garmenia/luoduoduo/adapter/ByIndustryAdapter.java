/*
 * Shows a list of users as rows with a rounded avatar, a name and a position. Tapping a row opens
 * PersonInfoActivity with that row's whole UserBean as the "user" extra. Rows are recycled through
 * a ViewHolder stored in each row's tag, so lookups by id run only when a row is first inflated.
 */
package com.garmenia.luoduoduo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.personal.PersonInfoActivity;

import java.util.List;

@SuppressLint("InflateParams")
public class ByIndustryAdapter extends BaseAdapter {
	private Context mContext = null;
	
	/**
	 * The list is kept by reference, not copied. Changes the caller makes to it show up in the
	 * next getCount and getView calls once the adapter is notified.
	 */
	public List<UserBean> mMarkerData = null;

	private ImageLoader mImageLoader;
	public ByIndustryAdapter(Context context, List<UserBean> Orderlist) {
		mContext = context;
		mMarkerData = Orderlist;
		// One loader serves every row of this adapter, so avatar loads for all rows share its
		// cache.
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return mMarkerData.size();
	}

	@Override
	public Object getItem(int position) {
		return mMarkerData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent the layout's root layout params are dropped. The list then gives
			// the row its own default params.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select, null);
			holder.Image = (ImageView) convertView.findViewById(R.id.itemselect_iv);
			holder.tv_name=(TextView) convertView.findViewById(R.id.itemselect_ti);
			holder.tv_position=(TextView) convertView.findViewById(R.id.itemselect_ti2);
			holder.textView3=(TextView) convertView.findViewById(R.id.itemselect_ti3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserBean userBean = mMarkerData.get(position);
		holder.tv_name.setText(userBean.getName());
		holder.tv_position.setText(userBean.getPosition());
		// The third text line is hidden but still takes its space, so these rows keep the same
		// height as other rows built from item_select.
		holder.textView3.setVisibility(View.INVISIBLE);
		mImageLoader.DisplayImage_Corner(userBean.getSmallAvatar(),
				holder.Image, false,11);
		// The listener is replaced on every bind. A recycled row therefore always opens the user
		// it currently shows, not the user it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				Intent mIntent = new Intent(mContext,PersonInfoActivity.class);
				// The full bean is sent as the extra. This only compiles if UserBean is
				// Serializable or Parcelable.
				mIntent.putExtra("user", userBean);
				mContext.startActivity(mIntent);				
			}
		});
		return convertView;
	}
	private class ViewHolder {

		private ImageView Image;// 显示头像
		private TextView  tv_name ;//名字
	    private TextView  tv_position ;
	    private TextView  textView3 ;
	}
}
