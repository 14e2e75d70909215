/*
 * Shows each length bean's lengths text in an item_dzcg_tiaojian row; SimpleTextAdapter handles
 * inflating, reuse and binding.
 */
package com.alrizo.yigangnet.shouye.adapter;

import android.content.Context;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.shouye.bean.ChangDuBean;

import java.util.List;

/**
 * 长度筛选列表适配器
 */
public class ChangDuAdapter extends SimpleTextAdapter<ChangDuBean> {

	public ChangDuAdapter(List<ChangDuBean> list, Context context) {
		super(list, context, R.layout.item_dzcg_tiaojian);
	}

	@Override
	protected String getText(ChangDuBean item) {
		return item.getLengths();
	}
}
