/*
 * Shows each material bean's materialName in an item_dzcg_tiaojian row; SimpleTextAdapter handles
 * inflating, reuse and binding.
 */
package com.alrizo.yigangnet.shouye.adapter;

import android.content.Context;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.shouye.bean.CaizhiBean;

import java.util.List;

/**
 * 材质筛选列表适配器
 */
public class CaizhiAdapter extends SimpleTextAdapter<CaizhiBean> {

	public CaizhiAdapter(List<CaizhiBean> list, Context context) {
		super(list, context, R.layout.item_dzcg_tiaojian);
	}

	@Override
	protected String getText(CaizhiBean item) {
		return item.getMaterialName();
	}
}
