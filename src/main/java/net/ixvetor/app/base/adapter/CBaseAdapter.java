/*
 * Holds the activity, the caller's list by reference and an inflater for subclasses' getView.
 * Changes to that list appear after notifyDataSetChanged.
 */
package net.ixvetor.app.base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基础类：持有列表数据与布局填充器
 */
public abstract class CBaseAdapter<T> extends BaseAdapter {

	protected Activity activity;
	protected List<T> listItems;
	protected LayoutInflater listContainer;

	public CBaseAdapter(Activity activity, List<T> listItems) {
		this.activity = activity;
		this.listItems = listItems;
		this.listContainer = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids do not stay with items when the items move.
		return position;
	}
}
