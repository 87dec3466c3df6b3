package com.and.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of T that the caller hands in with setList and may keep changing (then
 * calling notifyDataSetChanged); subclasses build the rows in getView from list and mContext.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> list;

	public BaseListAdapter(Context context) {
		this.mContext = context;
	}

	/** Shows the given list; the adapter keeps the list itself, not a copy. */
	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// A list never set counts as empty, so the adapter can be attached before data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids do not stay with an item when the list changes.
		return position;
	}
}
