/*
 * Shows a list of UserBean entries as rows with a rounded avatar, a name and a position, and opens
 * PersonInfoActivity for a tapped row. Rows are recycled through a ViewHolder kept in the view
 * tag. Each bind installs a fresh click listener that passes a new UserBean holding only the uid
 * under the "user" extra.
 */
package com.garmenia.luoduoduo.adapter;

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

public class ImageParticularsAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Public, so callers can replace or edit the list directly; getCount reads its size on every
	 * call, so it must not be null.
	 */
	public List<UserBean> mMarkerData = null;
	private ImageLoader mImageLoader;

	public ImageParticularsAdapter(Context context, List<UserBean> lt) {
		this.mContext = context;
		this.mMarkerData = lt;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_particulars, null);
			viewHolder.Image = (ImageView) convertView
					.findViewById(R.id.itemselect_iv);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.itemselect_ti);
			viewHolder.tv_position = (TextView) convertView
					.findViewById(R.id.itemselect_ti2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UserBean userBean = mMarkerData.get(position);
		viewHolder.tv_name.setText(userBean.getName());
		viewHolder.tv_position.setText(userBean.getPosition());
		// The avatar is drawn with rounded corners of radius 11.
		mImageLoader.DisplayImage_Corner(userBean.getAvatar(), viewHolder.Image,
				false, 11f);

		// The listener is replaced on every bind, so a recycled view opens the person now shown in
		// it, not the one it first displayed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonInfoActivity.class);
				UserBean user = new UserBean();
				user.setUserId(userBean.getUid());
				intent.putExtra("user", user);
				// Only the uid is set on the bean passed along; other fields of the listed user
				// are not forwarded.
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private ImageView Image;
		private TextView tv_name;
		private TextView tv_position;
	}
}
