/*
 * Binds shopping-cart entries to rows of item_shopcar and handles the two actions on each row.
 * Editing opens GoodsDetailAct with the goods id, the cart entry id and the bought quantity.
 * Deleting asks for confirmation and then posts a delete request to the server. On success the
 * entry is removed from the list and the rows redraw, and a "nodata" broadcast goes out once the
 * list is empty. The request map and request bean are fields that each delete overwrites.
 */
package com.alrizo.yigangnet.shouye.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;
import com.alrizo.yigangnet.shouye.activity.GoodsDetailAct;
import com.alrizo.yigangnet.shouye.bean.ShoppingBean;
import com.alrizo.yigangnet.widget.MyAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车适配器
 */
public class ShopCarAdapter extends BaseAdapter {
	private List<ShoppingBean> list;
	private Context context;
	// JSON解析
	private Gson gson;
	private Map<String, String> reqMap;
	private BaseReqBean baseReqBean;
	private ProgressDialog pd;

	public ShopCarAdapter(Context context, List<ShoppingBean> list) {
		this.context = context;
		this.list = list;
		gson = new Gson();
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.item_shopcar, null);
			holder = new ViewHolder();
			holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
			holder.normsTv = (TextView) view.findViewById(R.id.normsTv);
			holder.materialTv = (TextView) view.findViewById(R.id.materialTv);
			holder.chandiTv = (TextView) view.findViewById(R.id.chandiTv);
			holder.cangkuTv = (TextView) view.findViewById(R.id.cangkuTv);
			holder.buyNumTv = (TextView) view.findViewById(R.id.buyNumTv);
			holder.singlePriceTv = (TextView) view
					.findViewById(R.id.singlePriceTv);
			holder.updateTv = (TextView) view.findViewById(R.id.updateTv);
			holder.deleteTv = (TextView) view.findViewById(R.id.deleteTv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.nameTv.setText(list.get(position).getName());
		holder.normsTv.setText(list.get(position).getNorms());
		holder.materialTv.setText(list.get(position).getMaterial());
		holder.chandiTv.setText(list.get(position).getOrgin());
		holder.cangkuTv.setText(list.get(position).getStorage());
		// The quantity is shown with 吨 appended and the unit price with 元 appended.
		holder.buyNumTv.setText(list.get(position).getBuyNum() + "吨");
		holder.singlePriceTv
				.setText(list.get(position).getSinglePrice() + "元");
		// Listeners are rebound on each getView so that a recycled row acts on the position it now
		// shows.
		holder.updateTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShoppingBean bean = list.get(position);
				Intent it = new Intent(context, GoodsDetailAct.class);
				it.putExtra("id", bean.getGoodsId());
				it.putExtra("shopId", bean.getId());
				// These three extras carry this entry's goods id, cart id and quantity;
				// GoodsListAdapter sends the same keys with an empty shopId and "1.000".
				it.putExtra("shuliang", bean.getBuyNum());
				context.startActivity(it);
			}
		});
		holder.deleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final MyAlertDialog dialog = new MyAlertDialog(context);
				// The delete runs only from the positive button, after the dialog is dismissed;
				// the negative button just closes the dialog.
				dialog.builder().setMsg("确定要删除吗？").setTitle("提示信息")
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								doDelete(position);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}).show();
			}
		});

		return view;
	}

	/**
	 * Posts the entry's id to the cart delete action with the progress dialog shown. The list
	 * changes only when the server reports success, so a failed delete keeps the row and shows the
	 * server's message.
	 */
	private void doDelete(final int position) {
		reqMap = new HashMap<String, String>();
		reqMap.put("id", list.get(position).getId());
		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.ShoppingCartAction$del",
				reqMap);
		try {
			ServerAdaptor.getInstance(context).doPostAction(true, pd,
					"删除中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {
						@Override
						public void onSuccess(ActionResponse returnObject) {
							Toast.makeText(context,
									returnObject.getMessage(),
									Toast.LENGTH_SHORT).show();
							// Removes the entry by the position captured when the row was bound;
							// e.g. deleting the second of three entries leaves two rows and
							// triggers a redraw.
							list.remove(position);
							notifyDataSetChanged();
							// Only the delete that empties the list sends the broadcast.
							if (list.size() == 0) {
								Intent it = new Intent("nodata");
								context.sendBroadcast(it);
							}
						}

						@Override
						public void onError(ActionResponse returnObject) {
							Toast.makeText(context,
									returnObject.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (AppException e) {
			// A thrown AppException is only printed, so no toast appears and the row stays.
			e.printStackTrace();
		}
	}

	class ViewHolder {
		TextView nameTv;
		TextView normsTv;
		TextView materialTv;
		TextView chandiTv;
		TextView cangkuTv;
		TextView buyNumTv;
		TextView singlePriceTv;
		TextView updateTv;
		TextView deleteTv;
	}
}
