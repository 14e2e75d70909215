/*
 * Base for the list adapters. It keeps the bean list and the Context, answers count and item
 * straight from the list, and uses the position as the item id.
 */
package com.alrizo.yigangnet.shouye.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的公共部分：持有数据和上下文，getItem 返回数据项本身。
 */
public abstract class BeanListAdapter<T> extends BaseAdapter {
	protected List<T> list;
	protected Context context;

	protected BeanListAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Swaps in the new list reference and asks the bound view to redraw; a null list makes the
	 * next getCount throw.
	 */
	public void setData(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
