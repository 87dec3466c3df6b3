/*
 * Lists company cards, each showing logo, name, description, phone, type and address. Tapping a
 * row opens CardDetailAcitvity for that card. The card's URL goes in the "id" extra and its name
 * in the "name" extra. Rows are recycled through a ViewHolder kept in the view's tag, and the
 * click listener is replaced on every bind.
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
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.CompanyCardBean;

import java.util.ArrayList;

import wst.webview.CardDetailAcitvity;

public class CompanyCardAdapter extends BaseAdapter {
	private ArrayList<CompanyCardBean> groupList;
	private Context context;
	private ImageLoader mImageLoader;

	public CompanyCardAdapter(ArrayList<CompanyCardBean> groupList, Context context) {
		this.context = context;

		this.groupList = groupList;
		// Kept per adapter, though getView loads the logo through the application-wide loader.
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they shift when cards are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_card_list, null);
			holder.iv_header = (ImageView) convertView
					.findViewById(R.id.itemselect_iv);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.itemselect_ti);
			holder.tv_harmas = (TextView) convertView
					.findViewById(R.id.itemselect_ti2);
			holder.phone = (TextView) convertView
					.findViewById(R.id.phone);
			holder.adreess = (TextView) convertView
					.findViewById(R.id.adreess);
			holder.intnet_mark = (TextView) convertView
					.findViewById(R.id.intnet_mark);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CompanyCardBean group = groupList.get(position);

		

		// Each bind sets every field again, so a recycled row keeps none of the previous card's
		// text or image.
		MyApplication.imageloader.displayImage(group.getLogo(),
				holder.iv_header, MyApplication.options, null);
		holder.tv_name.setText(group.getName());
		holder.tv_harmas.setText(group.getDesc());
		holder.phone.setText(group.getTel());
		holder.intnet_mark.setText(group.getType());
		holder.adreess.setText(group.getAddress());
		// A new listener is set on every bind because recycled rows move to other positions; the
		// final position captured here is the one this row is now showing.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The card is looked up again at click time from the shared list, so the list must
				// still hold an entry at this position when the user taps.
				CompanyCardBean cardbean = groupList.get(position);
				Intent intent = new Intent(context, CardDetailAcitvity.class);
				intent.putExtra("id", cardbean.getUrl());
				intent.putExtra("name", cardbean.getName());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_name;
		private TextView intnet_mark;
		private TextView adreess;
		
		private TextView tv_harmas;
		private TextView phone;
	}
}
