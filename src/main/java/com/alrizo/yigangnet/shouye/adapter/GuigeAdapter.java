/*
 * Shows each spec bean's normsName in an item_dzcg_tiaojian row; SimpleTextAdapter handles
 * inflating, reuse and binding.
 */
package com.alrizo.yigangnet.shouye.adapter;

import android.content.Context;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.shouye.bean.GuigeBean;

import java.util.List;

/**
 * 规格筛选列表适配器
 */
public class GuigeAdapter extends SimpleTextAdapter<GuigeBean> {

	public GuigeAdapter(List<GuigeBean> list, Context context) {
		super(list, context, R.layout.item_dzcg_tiaojian);
	}

	@Override
	protected String getText(GuigeBean item) {
		return item.getNormsName();
	}
}
