package com.alrizo.yigangnet.shouye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrizo.yigangnet.R;

import java.util.List;

/**
 * 只有一个TextView(tv)的列表适配器，子类只需给出每一项显示的文字。
 * 筛选条件(品名、材质、规格、长度、产地)和状态弹窗共用。
 */
public abstract class SimpleTextAdapter<T> extends BaseAdapter {
	private List<T> list;
	private Context context;
	private int layoutId;

	protected SimpleTextAdapter(List<T> list, Context context, int layoutId) {
		this.list = list;
		this.context = context;
		this.layoutId = layoutId;
	}

	/** 每一项显示的文字 */
	protected abstract String getText(T item);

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = View.inflate(context, layoutId, null);
			tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(getText(list.get(position)));
		return convertView;
	}
}
