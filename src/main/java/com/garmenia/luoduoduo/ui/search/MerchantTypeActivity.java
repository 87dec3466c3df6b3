/*
 * Shows the search words stored locally in search_words_no_city whose belong column is
 * 'zhaoshang', each with its count, and opens SearchResultActivity when a row or the header is
 * tapped. onCreate runs initData before initListView because the adapter reads the data list that
 * initData fills. A row tap sends TYPE "type" and the trimmed word name as KEY. The header shows
 * the search_sum value from the softConfig preferences, and a tap on it sends empty TYPE and KEY.
 */
package com.garmenia.luoduoduo.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class MerchantTypeActivity extends Activity implements AdapterView.OnItemClickListener{
	private ListView lvInvestAmount;
	private List<Word> data;
	private InvestAmountAdapter adapter;
	private SearchDBHelper dbHelper;
	private RelativeLayout layout_all;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_type);
        
        // Order matters: getCount reads data as soon as the adapter is set on the ListView in
        // initListView, so data must already exist.
        initData();
        initListView();
        
	}

	private void initData() {
		dbHelper = new SearchDBHelper(this);
    	Cursor cursor = dbHelper.querySQL("SELECT count, name, belong FROM search_words_no_city where belong = '" + "zhaoshang'");
		data = new ArrayList<Word>();
		// Reads rows until the cursor is exhausted; an empty result leaves data empty and the list
		// shows no rows.
		while(cursor.moveToNext()){
			String count = cursor.getString(cursor.getColumnIndex("count"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String beLong = cursor.getString(cursor.getColumnIndex("belong"));
			// Word takes (name, count, belong), which is not the order of the selected columns.
			Word tempWord = new Word(name, count, beLong);
			data.add(tempWord);
		}
	}
	
	private void initListView() {
    	lvInvestAmount = (ListView) findViewById(R.id.lv_invest_amount);
		adapter = new InvestAmountAdapter(this);
		lvInvestAmount.setAdapter(adapter);
		lvInvestAmount.setOnItemClickListener(this);
		
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		TextView tv_all_count = (TextView) layout_all.findViewById(R.id.tv_all_count);
		// If search_sum was never saved, the default empty string is shown, so trim never sees
		// null here.
		String sum = getSharedPreferences("softConfig", MODE_PRIVATE).getString(
				"search_sum", "");
		tv_all_count.setText(sum.trim());
		layout_all.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Only layout_all carries this listener, so its case is the one that acts.
				switch (v.getId()) {
				case R.id.layout_all:
					Intent intent = new Intent(MerchantTypeActivity.this,
							SearchResultActivity.class);
					// Both extras are empty strings, unlike a row tap, which sends "type" and the
					// word name.
					intent.putExtra(MerchantsListResultFragment.TYPE, "");
					intent.putExtra(MerchantsListResultFragment.KEY, "");
					startActivity(intent);
					break;
				}
			}
		});
	}
	
	/**
	 * 
	 * 自定义适配器
	 * 
	 * 
	 */
	class InvestAmountAdapter extends BaseAdapter {
		private Context context;

		public InvestAmountAdapter(Context activityListActivity) {
			this.context = activityListActivity;
		}

		@Override
		public int getCount() {
			// Reads the activity's data field directly rather than a copy passed in.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated and their two TextViews cached in a ViewHolder stored as the
			// tag; recycled rows reuse that holder and skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_invest_amount, null);

				holder = new ViewHolder(); 
				holder.tvName = (TextView) convertView.findViewById(R.id.text_name);
				holder.tvCount = (TextView) convertView.findViewById(R.id.text_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(data.get(position).getName().trim());
			holder.tvCount.setText(data.get(position).getCount().trim());
			return convertView;
		}

	}

      /**
       * Holds a row's name and count TextViews so getView can bind them without looking them up
       * again.
       */
      class ViewHolder {
	public TextView tvName;
	public TextView tvCount;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// No header views are added to the list, so the clicked position indexes data directly.
		Word word = (Word) adapter.getItem(position);
		String name = word.getName();
		Intent intent = new Intent(MerchantTypeActivity.this, SearchResultActivity.class);
		intent.putExtra(MerchantsListResultFragment.TYPE, "type");
		intent.putExtra(MerchantsListResultFragment.KEY, name.trim());
		startActivity(intent);
	}
}
