/*
 * Base adapter for drop-down lists that holds a typed item list and the selected index; subclasses
 * supply getView and can read mSelectItem to mark the chosen row.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** The list behind a drop-down (SpinerPopWindow): its items and the selected index; subclasses draw the rows. */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {
	/**
	 * Callback that receives the position of the clicked row.
	 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	protected Context mContext;
	protected List<T> mObjects = new ArrayList<T>();
	protected int mSelectItem;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * A null list is replaced by an empty one so getCount returns 0. The index is stored as given,
	 * and notifyDataSetChanged redraws the attached list.
	 */
	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects == null ? new ArrayList<T>() : objects;
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
