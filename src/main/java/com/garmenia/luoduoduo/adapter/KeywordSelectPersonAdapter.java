/*
 * Lists UserBean search results as rows with a small rounded avatar and a name, and opens a
 * profile screen on tap. The tap chooses the screen by the nurse flag: "1" opens
 * BaoMuPersonInfoActivity, and any other value opens ClientPersonActivity. Each screen receives a
 * fresh UserBean holding only the user id under the "user" extra.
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
import com.garmenia.luoduoduo.ui.activity.BaoMuPersonInfoActivity;
import com.garmenia.luoduoduo.ui.activity.ClientPersonActivity;

import java.util.List;

public class KeywordSelectPersonAdapter extends BaseAdapter {
	private Context context;
	private List<UserBean> groupList;
	private ImageLoader mImageLoader;
	public KeywordSelectPersonAdapter(List<UserBean> lt,Context context){
		this.context=context;
		this.groupList = lt;
		mImageLoader=new ImageLoader(context);
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list shows empty instead of throwing; with a count
		// of zero, getItem and getView are not asked for any position.
		return groupList==null ?0:groupList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,View container, ViewGroup parent) {
		ViewHolder holder;
		if(container==null){
			holder=new ViewHolder();
			container=(View) LayoutInflater.from(context).inflate(R.layout.item_grouplist, null);
			
			holder.iv_header=(ImageView) container.findViewById(R.id.iv_header);
			holder.jiangzhang = (ImageView) container.findViewById(R.id.jiangzhang);
			holder.tv_name=(TextView) container.findViewById(R.id.tv_name);
			// The position holder points at the tv_harmas view of the shared item_grouplist
			// layout.
			holder.tv_Position = (TextView) container.findViewById(R.id.tv_harmas);
			container.setTag(holder);
		}else{
			holder=(ViewHolder) container.getTag();
		}
		final UserBean ub = groupList.get(position);
		// Uses the small avatar, rounded with radius 11.
		mImageLoader.DisplayImage_Corner(ub.getSmallAvatar(), holder.iv_header, false, 11f);
		
		holder.tv_name.setText(ub.getName());
		container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is compared as the string "1", and equals is called on getNurse, so a
				// null flag throws on tap.
				if(ub.getNurse().equals("1")){
					final Intent intent = new Intent(context, BaoMuPersonInfoActivity.class);
					UserBean user=new UserBean();
					user.setUserId(ub.getUserId());
					intent.putExtra("user", user);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context, ClientPersonActivity.class);
					UserBean user=new UserBean();
					user.setUserId(ub.getUserId());
					intent.putExtra("user", user);
					context.startActivity(intent);
				}
			}
		});
		return container;
	}
	
	class ViewHolder{
		private ImageView iv_header;
		private ImageView jiangzhang;
		private TextView tv_name;
		private TextView tv_Position;
	}
}
