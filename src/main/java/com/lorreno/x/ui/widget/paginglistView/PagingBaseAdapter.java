/*
 * Base list adapter that keeps its rows in a List and refreshes attached views after each bulk add
 * or clear; subclasses supply the row views.
 */
package com.lorreno.x.ui.widget.paginglistView;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingBaseAdapter<T> extends BaseAdapter {
	protected List<T> items;

	public PagingBaseAdapter() {
		items = new ArrayList<T>();
	}

	public PagingBaseAdapter(List<T> items) {
		// Keeps the passed list itself rather than a copy, so it must allow the add and clear
		// calls below.
		this.items = items;
	}

	/**
	 * add more items to the bottom
	 */
	public void addMoreItems(List<T> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	/**
	 * add more items at location
	 */
	public void addMoreItems(int location, List<T> items) {
		this.items.addAll(location, items);
		notifyDataSetChanged();
	}
	
	public void removeAllItems(){
		items.clear();
		notifyDataSetChanged();
	}
}
