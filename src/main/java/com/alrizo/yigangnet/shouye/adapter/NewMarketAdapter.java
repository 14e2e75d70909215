/*
 * Binds NewMarketBean rows to item_newmarket. The picture comes from Constants.SERVER_URL plus
 * avatarFile, loaded through the ImageLoader the caller passes in, and two text views show the
 * title and timeUp. The caller owns that loader and must have initialised it before any row is
 * drawn.
 */
package com.alrizo.yigangnet.shouye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.shouye.bean.NewMarketBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 最新行情列表适配器：图片、标题、发布时间
 */
public class NewMarketAdapter extends BeanListAdapter<NewMarketBean> {
	private ImageLoader imageLoader;

	public NewMarketAdapter(List<NewMarketBean> list, Context context,
			ImageLoader imageLoader) {
		super(list, context);
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Uses the same holder pattern as the other adapters; the tag cast assumes every recycled
		// row came from item_newmarket.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_newmarket, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
			holder.timeUpTv = (TextView) convertView.findViewById(R.id.timeUpTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewMarketBean bean = list.get(position);
		// Runs on every bind, recycled rows included, so the loader replaces whatever image a
		// reused row showed. No display options are passed, so the loader's own defaults apply.
		imageLoader.displayImage(Constants.SERVER_URL + bean.getAvatarFile(),
				holder.imageView);
		holder.titleTv.setText(bean.getTitle());
		holder.timeUpTv.setText(bean.getTimeUp());
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView titleTv;
		TextView timeUpTv;
	}
}
