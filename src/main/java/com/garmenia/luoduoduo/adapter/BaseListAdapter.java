package com.garmenia.luoduoduo.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of T set with setItems; subclasses build the rows in getView, reading
 * items with getItem.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	private List<T> items = new ArrayList<T>();

	/** Shows the given list; the adapter keeps the list itself, not a copy. */
	public void setItems(List<T> items) {
		// null becomes an empty list, so getCount never fails.
		this.items = items == null ? new ArrayList<T>() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids do not follow items across setItems.
		return position;
	}
}
