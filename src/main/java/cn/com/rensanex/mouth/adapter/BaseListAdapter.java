/*
 * Base for the app's list adapters. It holds one list as the data, serves count and items from it,
 * and leaves getView to subclasses. Subclasses share the inflater and application object set up
 * here.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import cn.com.rensanex.mouth.ZFApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mList. setList keeps the caller's list itself, so later addAll calls append
 * into that list. getItemId is the position (pull lists add a header, so callers look rows up by id).
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList = new ArrayList<T>();
	protected ZFApplication application;

	public BaseListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// The application context must be a ZFApplication, or the cast throws.
		application = (ZFApplication) context.getApplicationContext();
	}

	public void setList(List<T> list) {
		// fastjson gives null for an empty Data
		mList = list != null ? list : new ArrayList<T>();
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return mList;
	}

	public void addAll(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void removeAll() {
		// Clears the list in place, so a list handed to setList is emptied for its caller too.
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		// Positions outside 0 to getCount()-1 throw, as List.get does.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
