/*
 * Adds up the measured height of every row the list's adapter builds, plus the dividers between
 * rows, to get the list's full unscrolled height. It returns -1 when no adapter is set.
 */
package com.garmenia.luoduoduo.ui.order;

import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 
 * listView 高度辅助工具
 */
public class AdapterViewHieghtMeasureUtil {
	/**
	 * 计算listVidw组件的高度，已适应Activitiy的ScrollView.把ListView全部显示出来
	 * 
	 * @param listView
	 */
	public static int getListViewHeightBasedOnChildren(ListView listView) {
		Log.i("sdfsd", "list-----" + listView);
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return -1;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			Log.i("sdfsd", "item-----" + listItem);
			// Passing 0 for both specs measures the row with no size limit.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		// Example: 3 rows of 50px with 2px dividers gives 150 + 2 * 2 = 154.
		return totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	}
}
