/*
 * Shows locally stored product search words as paged grids of buttons with a row of indicator
 * dots, and tapping a word opens a product search for it. The constructor inflates the layout,
 * then reads the rows from SearchDBHelper, splits them into pages of nine, and builds one dot per
 * page. Only after that does it attach the pager adapter. That order is required because the dot
 * row and ViewPagerAdapter both read totalList, which is filled only by divideData. Page changes
 * move the focused dot, tracked by oldPosition.
 */
package com.garmenia.luoduoduo.ui.search.custom;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.search.SearchResultActivity;
import com.garmenia.luoduoduo.ui.search.db.SearchDBHelper;
import com.garmenia.luoduoduo.ui.search.entiy.Word;

import java.util.ArrayList;
import java.util.List;

public class CustomViewPager extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * One inner list per pager page, each holding at most nine words; it always holds at least one
     * list, even when no rows are found.
     */
    private List<List<Word>> totalList;

    //底部小黑点
    private List<View> dotList;
    /**
     * Index of the page whose dot is currently focused, so onPageSelected can reset it; it starts
     * at 0 because the first dot is focused initially.
     */
    private int oldPosition = 0;
    private LinearLayout dotListLayout;
    private MyViewPager viewPager;
    private ViewPagerAdapter adapter;
    private Context context;
    private SearchDBHelper dbHelper;


    public CustomViewPager(Context context) {
        super(context);
        this.context = context;
        dbHelper = new SearchDBHelper(context);
        View view = LayoutInflater.from(context).inflate(R.layout.viewpager_home, this);
        init(view);

    }

    private void init(View view) {
        findViewById(view);
        initData();
        initSet();
    }

    private void findViewById(View view) {
        viewPager = (MyViewPager) view.findViewById(R.id.vp);
        dotListLayout = (LinearLayout) view.findViewById(R.id.layout_dots);
    }


    /**
     * Only rows whose belong column equals 'product' are loaded, and they are paged in cursor
     * order.
     */
    private void initData() {
        /**
         * 本地获取数据
         */
        Cursor cursor = dbHelper.querySQL("SELECT count, name, belong FROM search_words_no_city where belong = 'product'");

        List<Word> dataList = fromSQLandShow(cursor);
        divideData(dataList);

        initDotList();

    }

    /**
     * 从cursor 中读取的数据
     *
     * @param cursor 被收集起来的数据
     */
    private List<Word> fromSQLandShow(Cursor cursor) {
        // Each column is read as a string and passed to Word as (name, count, belong), which is
        // not the order of the SELECT.
        List<Word> dataList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String count = cursor.getString(cursor.getColumnIndex("count"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String belong = cursor.getString(cursor.getColumnIndex("belong"));
            Word tempWord = new Word(name, count, belong);
            dataList.add(tempWord);
        }
        return dataList;
    }

    /**
     * 将数据分割
     */
    private void divideData(List<Word> dataList) {
        //1.知道需要分成几个页面
        //2.每个页面填充数据

        totalList = new ArrayList<>();
        // The first page is added before the loop, so an empty result still yields one empty page
        // and the dot and adapter code always have index 0.
        List<Word> dataSlice = new ArrayList<>();
        totalList.add(dataSlice);
        for (int i = 0; i < dataList.size(); i++) {
            dataSlice.add(dataList.get(i));
            // A new page starts after every ninth word, but only if more words follow. For 20
            // words, i=8 and i=17 open new pages, giving 9, 9 and 2. For 18 words, i=17 fails the
            // second test, so there is no empty third page.
            if ((i + 1) % 9 == 0 && i + 1 < dataList.size()) {
                dataSlice = new ArrayList<>();
                totalList.add(dataSlice);
            }
        }
    }

    /**
     * 为每个页面创建一个指示小圆点
     */
    private void initDotList() {
        dotList = new ArrayList<>();
        // These sizes are raw pixels, not dp, so dots appear smaller on denser screens.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(13, 13);
        layoutParams.setMargins(10, 0, 10, 0);
        for (int i = 0; i < totalList.size(); i++) {
            View dot = new View(context);
            dot.setLayoutParams(layoutParams);
            dot.setBackgroundResource(R.drawable.dot_normal);
            dotList.add(dot);
            dotListLayout.addView(dotList.get(i));
        }

        Log.i("tag", "  nima   " + totalList.size());
        Log.i("tag", "  jiba   " + dotList.size());
        Log.i("tag", "  naizi   " + dotListLayout.getChildCount());


        // Safe to index 0 because divideData always creates at least one page; the dot row is
        // hidden when there is only one page.
        dotList.get(0).setBackgroundResource(R.drawable.dot_focused);
        if (dotList.size() < 2) {
            dotListLayout.setVisibility(GONE);
        }
    }

    private void initSet() {
        adapter = new ViewPagerAdapter(context);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }


    @Override
    public void onPageSelected(int position) {
        // oldPosition must be updated after the swap so the next selection clears the right dot.
        dotList.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
        dotList.get(position).setBackgroundResource(R.drawable.dot_focused);
        oldPosition = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    class MyGridAdapter extends BaseAdapter {
        private List<Word> dataList;
        private Context context;

        public MyGridAdapter(Context context, List<Word> dataList) {
            this.context = context;
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call and convertView is ignored, so each cell gets
            // its own button and listener.
            View view = LayoutInflater.from(context).inflate(R.layout.button_gridview, null);
            Button tempButton = (Button) view.findViewById(R.id.btn);
            tempButton.setText(dataList.get(position).getName());
            tempButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search key is the button's displayed text, which is the word's name;
                    // goToSearch trims it before sending.
                    goToSearch(((Button) v).getText().toString());
                }
            });
            return view;
        }

        private void goToSearch(String text) {
            Intent intent = new Intent(context, SearchResultActivity.class);
            // SearchResultActivity receives type "product" and the trimmed word under key.
            intent.putExtra("type", "product");
            intent.putExtra("key", text.trim());
            context.startActivity(intent);
        }
    }

    private class ViewPagerAdapter extends PagerAdapter {

        private List<MyGridAdapter> myGridAdapters = new ArrayList<>();
        private Context context;
        /**
         * The page count is taken once at construction, so later changes to totalList are not
         * reflected without a new adapter.
         */
        private int size;

        public ViewPagerAdapter(Context context) {
            this.context = context;
            size = totalList.size();
            for (int i = 0; i < size; i++) {
                // One grid adapter per page is built upfront and reused whenever instantiateItem
                // recreates that page.
                myGridAdapters.add(new MyGridAdapter(context, totalList.get(i)));
            }
        }

        /**
         * 自带三个方法
         */
        @Override
        public int getCount() {
            return size;//页数
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity comparison works because instantiateItem returns the GridView itself as the
            // page key.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the GridView added in instantiateItem, so removing it undoes that add.
            container.removeView((View) object);
        }

        /**
         * 创建填充页面的方法
         * 这个方法相当于是一页的数据页的填充
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView itemGridView = (GridView) LayoutInflater.from(context).
                    inflate(R.layout.item_for_pager, null);
            itemGridView.setAdapter(myGridAdapters.get(position));
            container.addView(itemGridView);
            return itemGridView;
        }
    }
}
