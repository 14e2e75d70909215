/*
 * Shows each product-name bean's descriptionName in an item_dzcg_tiaojian row; SimpleTextAdapter
 * handles inflating, reuse and binding.
 */
package com.alrizo.yigangnet.shouye.adapter;

import android.content.Context;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.shouye.bean.PinMingBean;

import java.util.List;

/**
 * 品名筛选列表适配器
 */
public class PinMingAdapter extends SimpleTextAdapter<PinMingBean> {

	public PinMingAdapter(List<PinMingBean> list, Context context) {
		super(list, context, R.layout.item_dzcg_tiaojian);
	}

	@Override
	protected String getText(PinMingBean item) {
		return item.getDescriptionName();
	}
}
