/*
 * Shows each origin bean's orginName in an item_dzcg_tiaojian row; SimpleTextAdapter handles
 * inflating, reuse and binding.
 */
package com.alrizo.yigangnet.shouye.adapter;

import android.content.Context;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.shouye.bean.ChanDiBean;

import java.util.List;

/**
 * 产地筛选列表适配器
 */
public class ChanDiAdapter extends SimpleTextAdapter<ChanDiBean> {

	public ChanDiAdapter(List<ChanDiBean> list, Context context) {
		super(list, context, R.layout.item_dzcg_tiaojian);
	}

	@Override
	protected String getText(ChanDiBean item) {
		return item.getOrginName();
	}
}
