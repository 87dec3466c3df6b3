/*
 * Lists the brand search words from the search_words_no_city table and opens SearchResultActivity
 * with type "brand" and the tapped name as key. onCreate runs initData before initListView because
 * the adapter reads the shared data list as soon as it is attached. A separate "all" row shows a
 * total stored in preferences and opens the results with an empty type and key.
 */
package com.garmenia.luoduoduo.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.search.db.SearchDBHelper;
import com.garmenia.luoduoduo.ui.search.entiy.Word;

import java.util.ArrayList;
import java.util.List;

public class BrandActivity extends Activity implements AdapterView.OnItemClickListener{

	private ListView lvInvestAmount;
	private InvestAmountAdapter adapter;
	private SearchDBHelper dbHelper;
	
	/**
	 * Filled once by initData; adapter positions index straight into this list.
	 */
	private List<Word> data;
	private RelativeLayout layout_all;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand);
		initData();
		initListView();
	}

	private void initData() {
		dbHelper = new SearchDBHelper(this);
		// The belong filter keeps only brand rows, and the belong value is stored as each Word's
		// third argument.
		Cursor cursor = dbHelper.querySQL("SELECT count, name, belong FROM search_words_no_city where belong = 'brand'");
		data = new ArrayList<Word>();
		while (cursor.moveToNext()) {
			String count = cursor.getString(cursor.getColumnIndex("count"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String beLong = cursor.getString(cursor.getColumnIndex("belong"));
			Word tempWord = new Word(name, count, beLong);
			data.add(tempWord);
		}
	}
	
	private void initListView() {
		lvInvestAmount = (ListView) findViewById(R.id.lv_invest_amount);
		adapter = new InvestAmountAdapter(this);
		lvInvestAmount.setAdapter(adapter);	
		// The activity handles item taps itself; see onItemClick.
		lvInvestAmount.setOnItemClickListener(this);
		
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		TextView tv_all_count = (TextView) layout_all.findViewById(R.id.tv_all_count);
		SharedPreferences config = getSharedPreferences("softConfig", MODE_PRIVATE);
		String sum = config.getString("search_sum", "");
		// If search_sum was never stored, the empty default leaves the count label blank.
		tv_all_count.setText(sum.trim());
		
		layout_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.layout_all:
					Intent intent = new Intent(BrandActivity.this, SearchResultActivity.class);
					intent.putExtra("type", "");
					intent.putExtra("key","");
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
	}
	
	class InvestAmountAdapter extends BaseAdapter {
		private Context context;
		public InvestAmountAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflated only when no recycled view is passed in; the holder in the tag saves
				// repeating the view lookups on later binds.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_invest_amount, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.text_name);
				holder.tvCount = (TextView) convertView.findViewById(R.id.text_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Name and count are trimmed for display, which matches the trimmed name sent in
			// onItemClick.
			holder.tvName.setText(data.get(position).getName().trim());
			holder.tvCount.setText(data.get(position).getCount().trim());
			return convertView;
		}
	}
	
	/**
	 * Declared at activity level but used only by InvestAmountAdapter.
	 */
	class ViewHolder {
		public TextView tvName;
		public TextView tvCount;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No header views are added to the list, so the position indexes data directly.
		Word word = (Word) adapter.getItem(position);
		String name = word.getName();
		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("type", "brand");
		intent.putExtra("key",name.trim());
		startActivity(intent);
	}
}
