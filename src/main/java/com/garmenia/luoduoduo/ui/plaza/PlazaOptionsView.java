/*
 * Builds a standalone list view whose rows are names read from the local search_words_no_city
 * table where belong equals the options string given to the constructor. The constructor inflates
 * the layout, chooses the title from options, loads the rows and wires the listeners, so getView
 * returns a ready view. A tapped row's name goes to the ItemClickListener set through
 * setItemClickListener. The back button closes mSlidingLayer when the context is a
 * PlazaSendActivity.
 */
package com.garmenia.luoduoduo.ui.plaza;

import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.and.base.BaseListAdapter;
import com.and.base.util.DensityUtil;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.search.db.SearchDBHelper;
import com.garmenia.views.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场
 */
public class PlazaOptionsView {
	/**
	 * These option keys are compared with options in initView to choose the title, and the same
	 * value is used as the belong filter in the query.
	 */
	public static String TYPE = "zhaoshang";
	public static String MONEY = "money";
	public static String BRAND = "brand";

	/** 普通ListView */
	private PullToRefreshListView pullToRefreshListView;
	private Context context;
	private View view;
	private List<String> list = new ArrayList<String>();
	/**
	 * Read at click time, so it can be set after construction; taps before then are ignored.
	 */
	private ItemClickListener itemClickListener;
	private String options;

	public PlazaOptionsView(Context context, String options) {
		this.context = context;
		this.options = options;
		initView();
	}

	public View getView() {
		return view;
	}

	private void initView() {
		view = LayoutInflater.from(context).inflate(R.layout.plaza_industry,
				null);
		TitleBarView titleBarView = (TitleBarView) view
				.findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBarView.setBtnLeft(R.drawable.back_arrow);
		titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With any other host context, the back button does nothing.
				if (context instanceof PlazaSendActivity) {
					PlazaSendActivity plazaSendActivity = ((PlazaSendActivity) context);
					plazaSendActivity.mSlidingLayer.closeLayer(true);
				}
			}
		});
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.listView);
		// Pulling is disabled because the rows are read only once, in the constructor.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshListView.getRefreshableView().setSelector(
				R.drawable.plaza_city_right_listview_selector);
		pullToRefreshListView.getRefreshableView().setFooterDividersEnabled(
				true);
		SearchDBHelper sqlHelper = new SearchDBHelper(context);
		if (TYPE.equals(options)) {
			titleBarView.setTitleText("选择招商类型");
		} else if (MONEY.equals(options)) {
			titleBarView.setTitleText("选择投资额");
		} else if (BRAND.equals(options)) {
			titleBarView.setTitleText("选择品牌");
		} else {
			titleBarView.setTitleText("选择");
		}

		// options is bound as the query argument. A value that matches no rows gives an empty
		// list, and a null cursor also leaves the list empty.
		Cursor cursor = sqlHelper.querySQL(
				"select name from search_words_no_city where belong=?",
				options);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex("name")));
			}
			cursor.close();
		}
		MyAdapter adapter = new MyAdapter(context);
		adapter.setList(list);
		pullToRefreshListView.setAdapter(adapter);

		pullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (itemClickListener != null) {
							// position includes the list's header row, so position 1 is list index
							// 0.
							itemClickListener.click(list.get(position - 1));
						}

					}
				});
	}

	public interface ItemClickListener {
		public void click(String string);
	}

	public ItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	class MyAdapter extends BaseListAdapter<String> {
		/**
		 * Paddings are converted from dp once per adapter. Field initializers run after
		 * super(context) returns, so they see mContext as the base constructor left it.
		 */
		int left_right = DensityUtil.dipToPixels(mContext, 26);

		int top_bottom = DensityUtil.dipToPixels(mContext, 15);

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			TextView textView;
			// A new TextView is styled only when there is no recycled view; a reused view keeps
			// its styling and only gets new text.
			if (view == null) {
				textView = new TextView(mContext);
				textView.setTextColor(mContext.getResources().getColor(
						R.color.single_list_item_text));
				textView.setPadding(left_right, top_bottom, left_right,
						top_bottom);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				view = textView;
			} else {
				textView = (TextView) view;
			}

			textView.setText((String) list.get(position));
			return view;
		}
	}
}
