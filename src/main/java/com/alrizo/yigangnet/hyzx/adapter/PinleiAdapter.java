package com.alrizo.yigangnet.hyzx.adapter;

import android.content.Context;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.shouye.adapter.SimpleTextAdapter;

import java.util.List;

/**
 * 订单状态弹窗的列表适配器，每行一个状态文字
 */
public class PinleiAdapter extends SimpleTextAdapter<String> {

	public PinleiAdapter(Context context, List<String> list) {
		super(list, context, R.layout.item_pop);
	}

	@Override
	protected String getText(String item) {
		return item;
	}
}
