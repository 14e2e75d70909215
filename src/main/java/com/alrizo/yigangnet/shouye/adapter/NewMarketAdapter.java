package com.alrizo.yigangnet.shouye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class NewMarketAdapter extends BaseAdapter {
	private List<NewMarketBean> list;
	private Context context;
	private ImageLoader imageLoader;

	public NewMarketAdapter(List<NewMarketBean> list, Context context,
			ImageLoader imageLoader) {
		this.list = list;
		this.context = context;
		this.imageLoader = imageLoader;
	}

	public void setData(List<NewMarketBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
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
