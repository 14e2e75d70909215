/*
 * Binds YgServiceBean rows to item_service with the title and createTime texts and no image. Its
 * constructor takes the context first and passes both values to the base in the base's order.
 */
package com.alrizo.yigangnet.shouye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.shouye.bean.YgServiceBean;

import java.util.List;

/**
 * 壹钢服务列表适配器：标题和发布时间
 */
public class YgServiceAdapter extends BeanListAdapter<YgServiceBean> {

	public YgServiceAdapter(Context context, List<YgServiceBean> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uses the holder pattern: the tag cast assumes every recycled row was inflated from
		// item_service.
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_service, null);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
			holder.timeUpTv = (TextView) convertView.findViewById(R.id.timeUpTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YgServiceBean bean = list.get(position);
		holder.titleTv.setText(bean.getTitle());
		holder.timeUpTv.setText(bean.getCreateTime());
		return convertView;
	}

	class ViewHolder {
		TextView titleTv;
		TextView timeUpTv;
	}
}
