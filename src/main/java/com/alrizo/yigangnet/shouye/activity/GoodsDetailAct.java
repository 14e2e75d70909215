/*
 * Shows one product fetched from the server by id, lets the user set a purchase quantity, keeps a
 * total price in step with it, and posts that quantity to the shopping cart. initView reads the
 * id, shopId and starting quantity from the Intent, binds the views and, when an id is present,
 * calls getDetail. getDetail's success callback passes the parsed bean to showContent, which fills
 * the price and stock fields that the quantity controls and checks read. The add-to-cart click is
 * validated in onClick and then sent by addToShopCar, whose success dialog broadcasts
 * "refreshShopCar" and closes the page.
 */
package com.alrizo.yigangnet.shouye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseActivity;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;
import com.alrizo.yigangnet.shouye.bean.rsp.GoodsDetailRspBean;
import com.alrizo.yigangnet.widget.MyAlertDialog;

import java.util.HashMap;

/**
 * 产品详情
 * 
 */
public class GoodsDetailAct extends BaseActivity {

	/**
	 * Goods id from the "id" extra; it is the key for the detail request and is sent as goodsId to
	 * the cart.
	 */
	private String id = "";
	/**
	 * Unit price as text, empty until showContent runs; the quantity watcher skips the total while
	 * it is empty.
	 */
	private String price = "";
	/**
	 * Value of the "shopId" extra, sent under the key "id" in the cart request.
	 */
	private String shopId = "";
	/**
	 * Starting quantity from the "shuliang" extra; showContent parses it for the first total and
	 * puts it into the quantity box.
	 */
	private String shuliang = "";
	private View contentView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.cpxq, null);
		mainLayout.addView(contentView, params);
		initView();
	}

	private TextView pingmingTv;
	private TextView caizhiTv;
	private TextView guigeTv;
	private TextView changduTv;
	private TextView danjiaTv;
	private TextView suozaidiTv;
	private TextView cangkuTv;
	private TextView kucunTv;
	private ImageView jianImg;

	private LinearLayout jianLayout;
	private ImageView jiaImg;
	private EditText shuliangEt;
	private TextView zongjiaTv;
	private Button jiarugwcBtn;
	private TextView chandiTv;
	private TextView gxsjTv;

	private void initView() {
		setLeftImage(R.drawable.jiantou);
		setTitleText("产品详情");
		id = getIntent().getStringExtra("id");
		shopId = getIntent().getStringExtra("shopId");
		shuliang = getIntent().getStringExtra("shuliang");
		pingmingTv = (TextView) contentView.findViewById(R.id.pingmingTv);
		caizhiTv = (TextView) contentView.findViewById(R.id.caizhiTv);
		guigeTv = (TextView) contentView.findViewById(R.id.guigeTv);
		changduTv = (TextView) contentView.findViewById(R.id.changduTv);
		chandiTv = (TextView) contentView.findViewById(R.id.chandiTv);
		danjiaTv = (TextView) contentView.findViewById(R.id.danjiaTv);
		suozaidiTv = (TextView) contentView.findViewById(R.id.suozaidiTv);
		cangkuTv = (TextView) contentView.findViewById(R.id.cangkuTv);
		kucunTv = (TextView) contentView.findViewById(R.id.kucunTv);

		jianImg = (ImageView) contentView.findViewById(R.id.jianImg);
		jianLayout = (LinearLayout) contentView.findViewById(R.id.jianLayout);
		jiaImg = (ImageView) contentView.findViewById(R.id.jiaImg);
		gxsjTv = (TextView) contentView.findViewById(R.id.gxsjTv);
		jianLayout.setOnClickListener(this);
		jiaImg.setOnClickListener(this);

		shuliangEt = (EditText) contentView.findViewById(R.id.shuliangEt);

		// Every edit of the quantity re-decides whether the add button is shown and, once a price
		// is known, recomputes the total.
		shuliangEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				double number;
				// A blank box counts as zero, which hides the add button.
				if (s.toString().trim().equals("")) {
					number = 0;
				} else {
					number = parseNumber(s.toString().trim());
				}
				// Zero, negative or unparseable input (parseNumber gives 0) hides the button, so
				// only a positive quantity can be submitted.
				if (number <= 0) {
					jiarugwcBtn.setVisibility(View.GONE);
				} else {
					jiarugwcBtn.setVisibility(View.VISIBLE);
				}
				// The button visibility is already updated before this return; only the total
				// waits for the price.
				if (TextUtils.isEmpty(price)) {
					return;
				}
				// Example: text "2.5" with price "100" gives 250.0, shown as "250.00".
				double d = number * Double.parseDouble(price);
				zongjiaTv.setText(String.format("%.2f", d));
			}
		});

		// These two views are bound after the watcher is added, but the watcher only fires on
		// later text changes, by which time both fields are set.
		zongjiaTv = (TextView) contentView.findViewById(R.id.zongjiaTv);
		jiarugwcBtn = (Button) contentView.findViewById(R.id.jiarugwcBtn);
		jiarugwcBtn.setOnClickListener(this);
		// With no id no request is sent, so price stays empty and the stock total stays 0.
		if (id != null) {
			getDetail(id);
		}
	}

	// 库存总数
	private double total;

	/**
	 * BaseActivity handles the click first; then the minus control, plus control and add button
	 * are told apart by identity.
	 */
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(jianLayout)) {
			// Decrementing needs the unit price to compute the new total, so it is refused until
			// the detail has loaded.
			if (price == null || price.equals("")) {
				Toast.makeText(GoodsDetailAct.this, "产品单价获取失败,请重新获取", Toast.LENGTH_SHORT)
						.show();
			} else {
				double number;
				if (TextUtils.isEmpty(shuliangEt.getText().toString().trim())) {
					number = 0;
				} else {
					number = parseNumber(shuliangEt.getText().toString()
							.trim());
				}

				// Only a quantity of at least 1 can be lowered: 3 becomes "2.000", while 0.5 is
				// refused with a toast.
				if (number < 1) {
					Toast.makeText(GoodsDetailAct.this, "数量不能小于0", Toast.LENGTH_SHORT).show();
				} else {
					number--;
					// Three decimals match the limit enforced on submit; this setText also fires
					// the watcher, which writes the same total again.
					shuliangEt.setText(String.format("%.3f", number));

					double d = number * Double.parseDouble(price);
					zongjiaTv.setText(String.format("%.2f", d));
				}
			}

		} else if (v.equals(jiaImg)) {
			double number;
			if (TextUtils.isEmpty(shuliangEt.getText().toString().trim())) {
				number = 0;
			} else {
				number = parseNumber(shuliangEt.getText().toString()
						.trim());
			}
			// The step is refused if it would pass the stock: with total 10, 9.5 + 1 = 10.5 is
			// rejected. Since total is 0 before the detail loads, every increase is refused then.
			if (number + 1 > total) {
				Toast.makeText(GoodsDetailAct.this, "不能大于库存数量", Toast.LENGTH_SHORT).show();
			} else {
				number++;
				shuliangEt.setText(String.format("%.3f", number));

				double d = number * Double.parseDouble(price);
				zongjiaTv.setText(String.format("%.2f", d));
			}

		} else if (v.equals(jiarugwcBtn)) {
			if ("".equals(shuliangEt.getText().toString().trim())) {
				Toast.makeText(GoodsDetailAct.this, "请输入数量", Toast.LENGTH_SHORT)
						.show();
			} else {

				double number = Double.parseDouble(shuliangEt.getText()
						.toString().trim());
				// The typed quantity, not just a stepped one, is checked against stock before
				// sending.
				if (number > total) {
					Toast.makeText(GoodsDetailAct.this, "不能大于库存数量",
							Toast.LENGTH_SHORT).show();
					return;
				}
				String s = shuliangEt.getText().toString().trim();
				// Counts digits after the point: "1.2345" has 6 - 1 - 1 = 4, so it is rejected;
				// "1.234" passes.
				if (s.contains(".")) {
					if (s.length() - s.indexOf(".") - 1 > 3) {
						Toast.makeText(GoodsDetailAct.this, "小数点后最多三位",
								Toast.LENGTH_LONG).show();
						shuliangEt.requestFocus();
						return;
					}

				}

				addToShopCar();

			}
		}

	}

	/**
	 * Last detail response parsed from the server; stays null until a load succeeds.
	 */
	private GoodsDetailRspBean detailRspBean;

	/**
	 * Sends the goods id to the getGoodsInfo action, as JSON built by gson, with a progress
	 * dialog; onError does nothing, so a failed load leaves the page unfilled.
	 */
	private void getDetail(String goodsId) {
		reqMap = new HashMap<String, Object>();
		reqMap.put("id", goodsId);
		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.GoodsAction$getGoodsInfo",
				reqMap);
		try {
			ServerAdaptor.getInstance(this).doPostAction(true, pd,
					"加载中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							detailRspBean = gson.fromJson(returnObject
									.getData().toString(),
									GoodsDetailRspBean.class);
							if (detailRspBean != null) {
								showContent(detailRspBean);
							}
						}

						@Override
						public void onError(ActionResponse returnObject) {

						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * price is set first so that the watcher fired by setText(shuliang) below can already compute
	 * the total. Example: price "100" and shuliang "2" first show "200.0", which the watcher then
	 * rewrites to "200.00".
	 */
	private void showContent(GoodsDetailRspBean bean) {
		price = bean.getPrice();
		pingmingTv.setText(bean.getName());
		caizhiTv.setText(bean.getMaterial());
		guigeTv.setText(bean.getNorms());
		changduTv.setText(bean.getLengths());
		chandiTv.setText(bean.getOrgin());
		danjiaTv.setText(bean.getPrice());
		suozaidiTv.setText(bean.getArea());
		cangkuTv.setText(bean.getStorage());
		kucunTv.setText(bean.getInventory());
		gxsjTv.setText(bean.getGoodsupdateTime());
		// Reads the price back from the view it was just written to, which holds the same text as
		// bean.getPrice().
		double numberToDouble = Double.parseDouble(danjiaTv.getText().toString());
		double d = numberToDouble * Double.parseDouble(shuliang);
		zongjiaTv.setText(d + "");
		shuliangEt.setText(shuliang);
		// Stock is stored last; the plus control and the add button compare against it.
		total = Double.parseDouble(bean.getInventory());
	}

	/**
	 * Builds the cart request from the logged-in user id, the goods id, the quantity text and the
	 * total-price text (sent as singlePrice), with shopId as "id".
	 */
	private void addToShopCar() {
		reqMap = new HashMap<String, Object>();
		reqMap.put("userId", Constants.USERID);
		reqMap.put("goodsId", id);
		reqMap.put("buyNum", shuliangEt.getText().toString().trim());
		reqMap.put("singlePrice", zongjiaTv.getText().toString().trim());
		reqMap.put("id", shopId);
		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.ShoppingCartAction$setShoppingCart",
				reqMap);
		try {
			ServerAdaptor.getInstance(this).doPostAction(true, pd,
					"正在加入购物车,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							showDialog();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							Toast.makeText(GoodsDetailAct.this,
									returnObject.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both buttons dismiss and broadcast "refreshShopCar". "继续购物" also closes this page. "去结算"
	 * either just closes it, when SHOPCAROPENTYPE is "1", or first opens ShopCarAct with NEW_TASK
	 * and CLEAR_TOP.
	 */
	private void showDialog() {
		final MyAlertDialog dialog = new MyAlertDialog(this);
		dialog.builder().setMsg("已加入购物车")
				.setTitle("提示信息")
				.setPositiveButton("继续购物", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent it = new Intent("refreshShopCar");
						sendBroadcast(it);
						finish();
					}
				}).setNegativeButton("去结算", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (Constants.SHOPCAROPENTYPE.equals("1")) {
							finish();
						} else {
							Intent itshopcar = new Intent(GoodsDetailAct.this,
									ShopCarAct.class);
							itshopcar
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(itshopcar);
							finish();
						}
						Intent it = new Intent("refreshShopCar");
						sendBroadcast(it);
					}
				}).show();

	}

	/** 数量框里的数；读不出数的文字（如单独的“.”或“-”）当作 0 */
	private static double parseNumber(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
