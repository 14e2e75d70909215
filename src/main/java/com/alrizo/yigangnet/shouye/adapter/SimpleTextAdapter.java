/*
 * Shared getView for rows with a single line of text. A subclass passes its layout id to the
 * constructor and supplies getText for one item. Each such layout must contain a TextView with id
 * tv.
 */
package com.alrizo.yigangnet.shouye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrizo.yigangnet.R;

import java.util.List;

/**
 * 只有一个TextView(tv)的列表适配器，子类只需给出每一项显示的文字。
 * 筛选条件(品名、材质、规格、长度、产地)和状态弹窗共用。
 */
public abstract class SimpleTextAdapter<T> extends BeanListAdapter<T> {
	private int layoutId;

	protected SimpleTextAdapter(List<T> list, Context context, int layoutId) {
		super(list, context);
		this.layoutId = layoutId;
	}

	/** 每一项显示的文字 */
	protected abstract String getText(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		// The TextView itself is stored as the row's tag, so a recycled row skips findViewById.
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
