/*
 * Shows nearby users as rows with an avatar, a name, a position and a distance text. Avatars load
 * through the Universal Image Loader singleton. Tapping a row opens PersonInfoActivity with a new
 * UserBean that carries only the tapped user's id, not the whole bean. Row views are reused
 * through a ViewHolder stored in each view's tag.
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

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.personal.PersonInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("InflateParams")
public class ByNearPersonAdapter extends BaseAdapter {
	private Context mContext = null;
	
	/**
	 * This is the caller's list itself, with no copy made. Adding or removing users and then
	 * notifying the adapter changes what the list shows.
	 */
	public List<UserBean> mMarkerData = null;

	public ByNearPersonAdapter(Context context, List<UserBean> Orderlist) {
		mContext = context;
		mMarkerData = Orderlist;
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
			// The row layout is inflated with no parent, so its root layout params are ignored.
			// The ListView gives the row default params instead.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_main, null);
			holder.Image = (ImageView) convertView.findViewById(R.id.itemselect_iv);
			holder.tv_name=(TextView) convertView.findViewById(R.id.itemselect_ti);
			holder.tv_position=(TextView) convertView.findViewById(R.id.itemselect_ti2);
			holder.tv_distance=(TextView) convertView.findViewById(R.id.itemselect_ti3);
			holder.jiangzhang=(ImageView) convertView.findViewById(R.id.jiangzhang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserBean userBean = mMarkerData.get(position);
		holder.tv_name.setText(userBean.getName());
		holder.tv_position.setText(userBean.getPosition());
		// The distance is shown exactly as the bean stores it, with no formatting or units added
		// here.
		holder.tv_distance.setText(userBean.getDis());
		// The library's shared instance must already have been set up with a configuration before
		// this call. On a recycled row, this call replaces any avatar load still running for the
		// user the row showed before.
		ImageLoader.getInstance().displayImage(userBean.getSmallAvatar(), holder.Image);
		if (userBean.getVip().equals("1")) {
		}else if (userBean.getVip().equals("0")) {
		}
		
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext,PersonInfoActivity.class);
				// Only the user id is copied into the new bean. PersonInfoActivity receives a
				// "user" whose other fields are not set here, unlike the full bean that
				// ByIndustryAdapter sends.
				UserBean user =new UserBean();
				user.setUserId(userBean.getUserId());
				mIntent.putExtra("user", user);
				mContext.startActivity(mIntent);				
			}
		});
		return convertView;
	}
	private class ViewHolder {

		private ImageView Image;// 显示头像
		private TextView  tv_name ;//名字
	    private TextView  tv_position ;
	    private TextView  tv_distance ;
	    private ImageView jiangzhang;
	}

}
