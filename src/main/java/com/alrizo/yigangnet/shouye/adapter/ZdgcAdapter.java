/*
 * Binds ZdgcBean rows to item_zdgc. The picture comes from Constants.SERVER_URL plus avatarFile
 * and the text shows orginName. Unlike NewMarketAdapter, it fetches the process-wide ImageLoader
 * singleton itself.
 */
package com.alrizo.yigangnet.shouye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.shouye.bean.ZdgcBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 指定钢厂列表适配器：钢厂图片和产地名称
 */
public class ZdgcAdapter extends BeanListAdapter<ZdgcBean> {
	private ImageLoader imageLoader;

	public ZdgcAdapter(List<ZdgcBean> list, Context context) {
		super(list, context);
		imageLoader = ImageLoader.getInstance();
		// Initialises the singleton with the default configuration only if it has not been
		// initialised yet. An earlier init elsewhere keeps its own configuration, and displayImage
		// needs an initialised loader.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_zdgc, null);
			holder = new ViewHolder();
			holder.zpImg = (ImageView) convertView.findViewById(R.id.zpImg);
			holder.cdTv = (TextView) convertView.findViewById(R.id.cdTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZdgcBean bean = list.get(position);
		imageLoader.displayImage(Constants.SERVER_URL + bean.getAvatarFile(),
				holder.zpImg);
		holder.cdTv.setText(bean.getOrginName());
		return convertView;
	}

	class ViewHolder {
		ImageView zpImg;
		TextView cdTv;
	}
}
