/*
 * Lists book entries, each showing a cover image, a title, a second title and a view count. The
 * row is built from item_huabook through a ViewHolder, and a tap on it opens MainActivity with
 * that row's bean passed as a Serializable extra.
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
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.ChineseBookBean;

import java.util.ArrayList;

import wst.webview.MainActivity;

/**
 * 目录筐架
 * 
 */
public class ChineseBookAdapter extends BaseAdapter
{

	private ArrayList<ChineseBookBean> groupList;
	private ImageLoader mImageLoader;
	private Context context;
	

	public ChineseBookAdapter(ArrayList<ChineseBookBean> groupList, Context context)
	{
		this.context = context;
		this.groupList = groupList;
		this.mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount()
	{
		// The list must be non-null here, since it is used without a check.
		return groupList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(final int position, View container, ViewGroup parent)
	{

		ViewHolder holder;
		// A new row is inflated and its views looked up once; a recycled row reuses the ViewHolder
		// kept in its tag.
		if (container == null)
		{
			holder = new ViewHolder();
			container = LayoutInflater.from(context).inflate(
					R.layout.item_huabook, null);
			holder.iv_header = (ImageView) container
					.findViewById(R.id.itemselect_iv);
			holder.tv_name = (TextView) container
					.findViewById(R.id.itemselect_ti);
			holder.tv_harmas = (TextView) container
					.findViewById(R.id.itemselect_ti2);
			holder.tv_num = (TextView) container.findViewById(R.id.book_num);

			container.setTag(holder);
		} else
		{
			holder = (ViewHolder) container.getTag();
		}

		ChineseBookBean group = groupList.get(position);

		// Loads the cover through the application-wide image loader and display options.
		MyApplication.imageloader.displayImage(group.getPicture(), holder.iv_header,MyApplication.options,null);
		holder.tv_name.setText(group.getTitle());
		holder.tv_harmas.setText(group.getSecondtitle());
		// The count is appended to a fixed label prefix.
		holder.tv_num.setText("浏览量" + group.getScan());
		// A new listener replaces the old one on each bind, so a recycled row opens the book it
		// shows now.
		container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChineseBookBean group = groupList.get(position);

				Intent intent = new Intent(context, MainActivity.class);
				Bundle b = new Bundle();
				// The whole bean travels in the extras under the key "group".
				b.putSerializable("group", group);
				intent.putExtras(b);
				context.startActivity(intent);
				
			}
		});

		return container;
	}

	class ViewHolder
	{
		private ImageView iv_header;
		private TextView tv_name;
		private TextView tv_harmas;
		private TextView tv_num;
	}

}
