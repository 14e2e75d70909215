/*
 * Binds a list of goods records to rows of item_goods, showing length, origin, storage, norms and
 * price. Each row has a phone icon that dials the record's mobile number and a cart icon that
 * opens GoodsDetailAct for that record. The adapter reads whatever list it currently holds, and
 * setData swaps in a new list and redraws.
 */
package com.alrizo.yigangnet.shouye.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.shouye.activity.GoodsDetailAct;
import com.alrizo.yigangnet.shouye.bean.GoodsListBean;

import java.util.List;

/**
 * 采购大厅适配器
 */
public class GoodsListAdapter extends BaseAdapter {
	private List<GoodsListBean> list;
	private Context context;

	public GoodsListAdapter(Context context, List<GoodsListBean> list) {
		this.context = context;
		this.list = list;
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when no recycled view is passed in; the holder kept as the tag
		// spares recycled rows the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_goods, null);
			holder = new ViewHolder();
			holder.changDuTv = (TextView) convertView
					.findViewById(R.id.changDuTv);
			holder.gangChangTv = (TextView) convertView
					.findViewById(R.id.gangChangTv);
			holder.cangKuTv = (TextView) convertView
					.findViewById(R.id.cangKuTv);
			holder.jiaGeTv = (TextView) convertView.findViewById(R.id.jiaGeTv);
			holder.guigeTv = (TextView) convertView.findViewById(R.id.guigeTv);
			holder.telIv = (ImageView) convertView.findViewById(R.id.telIv);
			holder.shopCarIv = (ImageView) convertView
					.findViewById(R.id.shopCarIv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.changDuTv.setText(list.get(position).getLengths());
		holder.gangChangTv.setText(list.get(position).getOrgin());
		holder.cangKuTv.setText(list.get(position).getStorage());
		holder.guigeTv.setText(list.get(position).getNorms());
		holder.jiaGeTv.setText(list.get(position).getPrice() + "元");
		// Listeners are set on every bind, not only at inflation, so a recycled row's icons act on
		// the position the row shows now.
		holder.telIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String telNo = list.get(position).getMobilePhone();
				// A null or empty number shows a toast; otherwise ACTION_CALL dials at once, which
				// on Android needs the CALL_PHONE permission.
				if (telNo==null||telNo.equals("")) {
					Toast.makeText(context, "号码为空", Toast.LENGTH_SHORT).show();
				} else {
					Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ telNo));
					context.startActivity(it);
				}
			}
		});
		holder.shopCarIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsListBean bean = list.get(position);
				Intent it = new Intent(context, GoodsDetailAct.class);
				it.putExtra("id", bean.getId());
				// This path always sends a quantity of "1.000" and an empty shopId, while
				// ShopCarAdapter sends the same keys with a cart entry's id and bought quantity.
				it.putExtra("shuliang", "1.000");
				it.putExtra("shopId", "");
				context.startActivity(it);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView changDuTv;
		TextView gangChangTv;
		TextView cangKuTv;
		TextView jiaGeTv;
		TextView guigeTv;
		ImageView telIv;
		ImageView shopCarIv;
	}

	/**
	 * Keeps the caller's list by reference and then tells the view to redraw.
	 */
	public void setData(List<GoodsListBean> list){
		this.list=list;
		this.notifyDataSetChanged();
	}
}
