/*
 * Lists club entries with a rounded picture, title and comment count, reusing rows through a
 * ViewHolder kept in each row's tag. Each bind sets a click listener that puts the entry at that
 * position into a Bundle under the key "group" as a Serializable and starts the web view
 * MainActivity with it.
 */
package com.garmenia.luoduoduo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.ClubListBean;

import java.util.ArrayList;

import wst.webview.MainActivity;

public class ProjectGuanliAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ClubListBean> groupList;
	private ImageLoader mImageLoader;
	
	public ProjectGuanliAdapter(ArrayList<ClubListBean> groupList,Context context){
		this.context=context;
		this.groupList=groupList;
		// One loader per adapter, built from the same context that inflates the rows.
		mImageLoader=new ImageLoader(context);
	}
	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return groupList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		ViewHolder holder;
		if(v==null){
			holder=new ViewHolder();
			v=LayoutInflater.from(context).inflate(R.layout.item_grouplist, null);
			holder.iv_header=(ImageView) v.findViewById(R.id.iv_header);
			holder.tv_name=(TextView) v.findViewById(R.id.tv_name);
			holder.tv_harmas=(TextView) v.findViewById(R.id.tv_harmas);
			v.setTag(holder);
		}else{
			holder=(ViewHolder) v.getTag();
		}
		final ClubListBean group=groupList.get(position);
	
		mImageLoader.DisplayImage_Corner(group.getPicture(), holder.iv_header, false, 11);
		holder.tv_name.setText(group.getTitle());
		holder.tv_harmas.setText(group.getCommentcount());		
		// The listener is replaced on every bind, so a recycled row opens its current position. It
		// reads the list again at click time and opens whatever entry sits there when the row is
		// tapped.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ClubListBean group=groupList.get(position);
				Intent intent=new Intent(context,MainActivity.class);
				Bundle b=new Bundle();
				// The receiving activity has to read the extra under this same "group" key.
				b.putSerializable("group", group);
				intent.putExtras(b);
				context.startActivity(intent);
				
			}
		});
		return v;
	}

	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_name;
		private TextView tv_harmas;
		
	}

}
