/*
 * Shows the signed-in user's shopping cart and submits it as an order. onCreate adds a placeholder
 * layout, and initView registers a receiver for the "nodata" broadcast and then calls
 * getShopCarList; onResume calls getShopCarList again each time the screen returns. A successful
 * fetch replaces mainLayout's contents with either an empty-cart view or a newly inflated cart
 * view, and the edit texts, button, list and layout fields are then bound to that view. Tapping
 * the confirm button checks the phone and address fields and calls commitOrder. commitOrder posts
 * the order and, on success, opens the orders screen and finishes this one.
 */
package com.alrizo.yigangnet.shouye.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseActivity;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.common.MyListView;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;
import com.alrizo.yigangnet.hyzx.activity.Wodedingdan;
import com.alrizo.yigangnet.shouye.adapter.ShopCarAdapter;
import com.alrizo.yigangnet.shouye.bean.ShoppingBean;

import java.util.HashMap;
import java.util.List;

public class ShopCarAct extends BaseActivity {

	private View contentView;
	/**
	 * Stays null until a cart fetch succeeds; commitOrder sums this same list and clears it.
	 */
	private List<ShoppingBean> shoppingList;
	private ShopCarAdapter adapter;
	private MyListView order_listview;
	private EditText shhmEt;// 收货号码
	private EditText shdzEt;// 收货地址
	private Button sureBtn;// 确定按钮
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.gwc_fragment, null);// 整个布局

		mainLayout.addView(contentView, params);

		initView();
	}

	private void initView() {
		setLeftImage(R.drawable.jiantou);

		setTitleText("购物车");

		IntentFilter filter1 = new IntentFilter(
				"nodata");
		// Paired with the unregisterReceiver call in onDestroy, which runs once for this single
		// registration.
		registerReceiver(nodataReceiver, filter1);

		getShopCarList();
	}

	private void getShopCarList() {
		// reqMap is a field shared with commitOrder, so a fresh map is built here and no phone or
		// address keys from an order request are carried into the cart query.
		reqMap = new HashMap<String, Object>();
		reqMap.put("userId", Constants.USERID);

		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.ShoppingCartAction$getShopping",
				reqMap);

		try {
			ServerAdaptor.getInstance(this).doPostAction(true, pd,
					"数据加载中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							shoppingList = gson.fromJson(returnObject.getData()
									.toString(),
									new TypeToken<List<ShoppingBean>>() {
									}.getType());
							// An empty result clears mainLayout, which also drops the gwc_fragment
							// view added in onCreate, and shows the no_goods layout in its place.
							if (shoppingList.isEmpty()) {
								View noDataView = View.inflate(
										ShopCarAct.this, R.layout.no_goods,
										null);
								mainLayout.removeAllViews();
								mainLayout.addView(noDataView, params);
							} else {
								// Every non-empty fetch, including the one from onResume, inflates
								// a new gouwuche view and rebinds shdzEt, shhmEt, sureBtn,
								// order_listview and layout to it, so text typed into the previous
								// view is not kept.
								mainLayout.removeAllViews();
								View gwcView = View.inflate(ShopCarAct.this,
										R.layout.gouwuche, null);
								shdzEt = (EditText) gwcView
										.findViewById(R.id.shdzEt);
								shhmEt = (EditText) gwcView
										.findViewById(R.id.shhmEt);
								sureBtn = (Button) gwcView
										.findViewById(R.id.sureBtn);
								// The activity itself handles the click, and onClick recognises
								// the confirm button by comparing the clicked view with sureBtn.
								sureBtn.setOnClickListener(ShopCarAct.this);
								order_listview = (MyListView) gwcView
										.findViewById(R.id.order_listview);
								layout = (LinearLayout) gwcView
										.findViewById(R.id.layout);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.MATCH_PARENT);
								mainLayout.addView(gwcView, lp);
								// Set visible here because commitOrder sets it to GONE after a
								// successful order.
								layout.setVisibility(View.VISIBLE);
								adapter = new ShopCarAdapter(ShopCarAct.this,
										shoppingList);
								order_listview.setAdapter(adapter);
							}
						}

						@Override
						public void onError(ActionResponse returnObject) {
							Toast.makeText(ShopCarAct.this,
									returnObject.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (AppException e) {
			// If the request cannot be sent, the exception is only logged and the screen keeps
			// what it already showed.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(sureBtn)) {
			// The cart is checked first, then the phone, then the address, so only the first
			// missing item is reported.
			if (shoppingList.isEmpty()) {
				Toast.makeText(ShopCarAct.this, "您的购物车中还没有商品",
						Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.isEmpty(shhmEt.getText().toString().trim())) {
					Toast.makeText(ShopCarAct.this, "请输入收货号码",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils
						.isEmpty(shdzEt.getText().toString().trim())) {
					Toast.makeText(ShopCarAct.this, "请输入送货地址",
							Toast.LENGTH_SHORT).show();
				} else {
					commitOrder();
				}
			}
		}
	}

	/**
	 * Replaces everything in mainLayout with the no_goods view whenever a "nodata" broadcast
	 * arrives; the intent's contents are not read.
	 */
	private BroadcastReceiver nodataReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			View noDataView = View.inflate(ShopCarAct.this, R.layout.no_goods,
					null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mainLayout.removeAllViews();
			mainLayout.addView(noDataView, lp);
		}
	};

	private void commitOrder() {
		// Adds up each entry's singlePrice string. For example, prices "12.5" and "30" make money
		// 42.5, which is sent as "42.5". A price that is not a number makes parseDouble throw
		// NumberFormatException.
		double money = 0;
		for (ShoppingBean bean : shoppingList) {
			money += Double.parseDouble(bean.getSinglePrice());
		}

		reqMap = new HashMap<String, Object>();
		reqMap.put("userId", Constants.USERID);
		reqMap.put("phone", shhmEt.getText().toString().trim());
		reqMap.put("address", shdzEt.getText().toString().trim());
		reqMap.put("totalValue", money + "");

		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.OrderAction$setOrder",
				reqMap);

		try {
			ServerAdaptor.getInstance(this).doPostAction(true, pd,
					"订单提交中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							Toast.makeText(ShopCarAct.this,
									returnObject.getMessage(),
									Toast.LENGTH_SHORT).show();
							// Empties the adapter's list and hides the layout, then opens the
							// orders screen and finishes, so Back does not return to the submitted
							// cart.
							shoppingList.clear();
							adapter.notifyDataSetChanged();
							layout.setVisibility(View.GONE);

							Intent it = new Intent(ShopCarAct.this,
									Wodedingdan.class);
							startActivity(it);

							finish();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							Toast.makeText(ShopCarAct.this,
									returnObject.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This also runs right after onCreate, so on first display the cart request is made twice:
		// once from initView and once here.
		getShopCarList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(nodataReceiver);
	}

}
