/*
 * Binds comment notifications to item_select rows showing the commenter's avatar, name, text and
 * formatted time. Views are reused through a ViewHolder stored as each row's tag. It adds no click
 * listener of its own to rows.
 */
package com.garmenia.luoduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.PlazanotifyBean;
import com.garmenia.luoduoduo.utils.DateTimeUtils;

import java.util.ArrayList;

public class ShareMessageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PlazanotifyBean> groupList;
	
	public ShareMessageAdapter(ArrayList<PlazanotifyBean> groupList,Context context){
		this.context=context;
		this.groupList=groupList;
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
			v=LayoutInflater.from(context).inflate(R.layout.item_select, null);
			holder.iv_header=(ImageView) v.findViewById(R.id.itemselect_iv);
			holder.tv_name=(TextView) v.findViewById(R.id.itemselect_ti);
			holder.tv_harmas=(TextView) v.findViewById(R.id.itemselect_ti2);
			holder.tv_num=(TextView) v.findViewById(R.id.itemselect_ti3);
			v.setTag(holder);
		}else{
			holder=(ViewHolder) v.getTag();
		}
		PlazanotifyBean group=groupList.get(position);
		// Uses the loader and options shared on MyApplication, so they must be initialised before
		// rows are bound. The null last argument means no loading listener.
		MyApplication.imageloader.displayImage(group.getCommentavatar(), holder.iv_header,MyApplication.options,null);
		holder.tv_name.setText(group.getCommentname());
		holder.tv_harmas.setText(group.getCommenttext());
		// strToDate converts the stored datetime string into the displayed text.
		holder.tv_num.setText(DateTimeUtils.strToDate(group.getDatetime()));
		
		return v;
	}

	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_name;
		private TextView tv_harmas;
		private TextView tv_num;
	}

}
