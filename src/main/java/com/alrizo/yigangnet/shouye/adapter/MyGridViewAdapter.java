/*
 * Binds GridViewBean items to item_mygridview cells, setting the icon from the bean's drawable
 * resource id and the text from its name.
 */
package com.alrizo.yigangnet.shouye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.shouye.bean.GridViewBean;

import java.util.List;

/**
 * 首页九宫格适配器：图标加名称
 */
public class MyGridViewAdapter extends BeanListAdapter<GridViewBean> {

	public MyGridViewAdapter(List<GridViewBean> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled cell already carries its ViewHolder as its tag, so findViewById runs once per
		// new cell. The tag is cast without a check, so only cells inflated here may be passed
		// back in.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_mygridview, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GridViewBean bean = list.get(position);
		holder.iv.setImageResource(bean.getImageId());
		holder.tv.setText(bean.getName());
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}
