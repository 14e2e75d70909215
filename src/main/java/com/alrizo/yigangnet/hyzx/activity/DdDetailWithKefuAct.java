/*
 * Lets a service user view one order and change its status. initview reads the order id and list
 * position from the launching Intent. When an id is present, getOrderDetail posts a getOrder
 * request, and its success callback parses an OrderDetailBean that showContent writes into the
 * views. Tapping the status text opens showStatusPop, which sets the shared code field. Tapping
 * commit validates id, code and remark, then commit posts ManageOrder, returns code and position
 * to the caller and finishes.
 */
package com.alrizo.yigangnet.hyzx.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseActivity;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.common.MyListView;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;
import com.alrizo.yigangnet.hyzx.adapter.OrderListXqAdapter;
import com.alrizo.yigangnet.hyzx.adapter.PinleiAdapter;
import com.alrizo.yigangnet.hyzx.bean.OrderDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DdDetailWithKefuAct extends BaseActivity {
	private View contentView;
	private MyListView xqLv;
	private TextView commitTv,
					 ddztXqTv,
					 fzryXqTv;
	//order datail
	private TextView ddhXqTv,
					 ddrqXqTv,
					 caigoufXqTv,
					 lxrXqTv,
					 shdzTv,
					 telNoTv,//电话
					 zongliangTv,//总量
					 zongjiaTv;
	private EditText beizhuEt;
	/**
	 * code stays empty until a status is picked in the popup, and onClick refuses to submit while
	 * it is empty; id becomes null if the Intent carries no such extra.
	 */
	private String id = "",
				   code = "";
	/**
	 * Row index of this order in the launching screen's list, read from the Intent and sent back
	 * unchanged with the result.
	 */
	private int position = 0;
	private OrderListXqAdapter orderListXqAdapter;
	private OrderDetailBean rspOrderDetail;//订单详情bean
	private PopupWindow plPop;
	private ListView statusLv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.dd_detail_with_kefu, null);
		mainLayout.addView(contentView, params);
		initview();
	}
	
	private void initview() {
		setLeftImage(R.drawable.jiantou);
		setTitleText("订单详情");
		id = getIntent().getStringExtra("id");
		position = getIntent().getIntExtra("position", 0);
		
		xqLv = (MyListView) contentView.findViewById(R.id.xqLv);
		commitTv = (TextView) contentView.findViewById(R.id.commitTv);
		commitTv.setOnClickListener(this);
		ddhXqTv = (TextView) contentView.findViewById(R.id.ddhXqTv);
		ddrqXqTv = (TextView) contentView.findViewById(R.id.ddrqXqTv);
		caigoufXqTv = (TextView) contentView.findViewById(R.id.caigoufXqTv);
		lxrXqTv = (TextView) contentView.findViewById(R.id.lxrXqTv);
		shdzTv = (TextView) contentView.findViewById(R.id.shdzTv);
		telNoTv = (TextView) contentView.findViewById(R.id.telNoTv);
		ddztXqTv = (TextView) contentView.findViewById(R.id.ddztXqTv);
		ddztXqTv.setOnClickListener(this);
		beizhuEt = (EditText) contentView.findViewById(R.id.beizhuEt);
		fzryXqTv = (TextView) contentView.findViewById(R.id.fzryXqTv);
		zongliangTv = (TextView) contentView.findViewById(R.id.zongliangTv);
		zongjiaTv = (TextView) contentView.findViewById(R.id.zongjiaTv);
		// Tapping the service-staff field dials the fixed service number from Constants with
		// ACTION_CALL, which places the call directly rather than opening the dialer.
		fzryXqTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//拨打客服电话
				String number = Constants.SERVICEUSERS;
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ number));
				startActivity(intent);
			}
		});
		
		// orderListXqAdapter is still null here, so the list stays empty until showContent builds
		// an adapter from the loaded order lines.
		xqLv.setAdapter(orderListXqAdapter);
		
		if(id != null){
			getOrderDetail(id);
		}
	}
	
	/**
	 * 获取订单详情
	 * @param id
	 */
	private void getOrderDetail(String id){
		reqMap = new HashMap<String, Object>();
		reqMap.put("orderid", id);
		// reqMap and baseReqBean are inherited fields, replaced on each request; the server action
		// is named as a class$method string.
		baseReqBean = new BaseReqBean("com.alrizo.onesteel.service.client.OrderAction$getOrder",reqMap);
		try {
			ServerAdaptor sa = ServerAdaptor.getInstance(this);
			sa.doPostAction(true, pd, "加载中,请稍候...",gson.toJson(baseReqBean),
						new ServiceSyncListener() {
					@Override
					public void onSuccess(ActionResponse returnObject) {
						// getData() is turned back into a string and reparsed with Gson into
						// OrderDetailBean; a null result leaves the screen unfilled.
						rspOrderDetail = gson.fromJson(returnObject.getData().toString(), OrderDetailBean.class);
						
						if(rspOrderDetail != null){
							showContent(rspOrderDetail);
						}
					}

					@Override
					public void onError(ActionResponse returnObject) {
						Toast.makeText(DdDetailWithKefuAct.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	private void showContent(OrderDetailBean rspOrderDetail){
		ddhXqTv.setText(rspOrderDetail.getOrderNumber());
		ddrqXqTv.setText(rspOrderDetail.getOrderDate());
		caigoufXqTv.setText(rspOrderDetail.getCompanyName());
		lxrXqTv.setText(rspOrderDetail.getBuyUser());
		telNoTv.setText(rspOrderDetail.getPhone());
		// Maps status codes 0 to 4 to labels, the same codes that showStatusPop writes into code;
		// any other value leaves the status text as the layout set it.
		if(rspOrderDetail.getCode().equals("0")){
			ddztXqTv.setText("未审核");
		}else if(rspOrderDetail.getCode().equals("1")){
			ddztXqTv.setText("代发货");
		}else if(rspOrderDetail.getCode().equals("2")){
			ddztXqTv.setText("已发货");
		}else if(rspOrderDetail.getCode().equals("3")){
			ddztXqTv.setText("订单完成");
		}else if(rspOrderDetail.getCode().equals("4")){
			ddztXqTv.setText("订单取消");
		}
		fzryXqTv.setText(rspOrderDetail.getService());
		shdzTv.setText(rspOrderDetail.getAddress());
		zongliangTv.setText("总量："+rspOrderDetail.getTotaltons()+"吨");
		zongjiaTv.setText("总价："+rspOrderDetail.getTotalValue()+"元");
		
		// A new adapter is built on each load from the returned order lines, since the field
		// starts out null.
		if(rspOrderDetail.getOrders() != null){
			orderListXqAdapter = new OrderListXqAdapter(DdDetailWithKefuAct.this, rspOrderDetail.getOrders());
			xqLv.setAdapter(orderListXqAdapter);
		} 
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Checks run in order: missing or empty id, then no status chosen, then an empty trimmed
		// remark; commit is called only when all three pass.
		if(v.equals(commitTv)){//提交
			if(id != null && !id.equals("")){
				if(code.equals("")){
					Toast.makeText(DdDetailWithKefuAct.this, "请选择订单状态", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(beizhuEt.getText().toString().trim())){
					Toast.makeText(DdDetailWithKefuAct.this, "请输入备注", Toast.LENGTH_SHORT).show();
					beizhuEt.requestFocus();
				}else{
					commit();
				}
			}else{
				Toast.makeText(DdDetailWithKefuAct.this, "详情信息获取失败", Toast.LENGTH_SHORT).show();
			}
		}else if(v.equals(ddztXqTv)){//选择订单状态
			showStatusPop(ddztXqTv);
		}
	}
	
	/**
	 * 提交
	 */
	private void commit(){
		reqMap = new HashMap<String, Object>();
		reqMap.put("orderid", id);
		// The remark is trimmed again, so the value sent is the same one onClick checked as
		// non-empty.
		reqMap.put("bz", beizhuEt.getText().toString().trim());
		reqMap.put("code", code);
		baseReqBean = new BaseReqBean("com.alrizo.onesteel.service.client.OrderAction$ManageOrder",reqMap);
		try {
			ServerAdaptor sa = ServerAdaptor.getInstance(DdDetailWithKefuAct.this);
			sa.doPostAction(true, pd, "提交中...",gson.toJson(baseReqBean),
						new ServiceSyncListener() {
					@Override
					public void onSuccess(ActionResponse returnObject) {
						Toast.makeText(DdDetailWithKefuAct.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
						Intent it = new Intent();
						it.putExtra("code", code);
						it.putExtra("position", position);
						// Result code 1 carries both extras, e.g. code "2" and position 3, so the
						// launching screen can tell which row changed and to which status.
						setResult(1, it);
						finish();
					}

					@Override
					public void onError(ActionResponse returnObject) {
						Toast.makeText(DdDetailWithKefuAct.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示订单状态POP
	 * @param tv
	 **/
	private void showStatusPop(final TextView tv){
		// Rows are added in code order, so a row's index is also the status code it selects.
		List<String> list = new ArrayList<String>();
		list.add("未审核");
		list.add("已审核，待发货");
		list.add("已发货");
		list.add("订单完成");
		list.add("订单取消");
		
		View popV = View.inflate(this, R.layout.item_dd_status, null);
		// The popup takes the measured width of the tapped status text and is focusable, so it
		// receives key and touch input while it is shown.
		plPop = new PopupWindow(popV, tv.getMeasuredWidth(), FrameLayout.LayoutParams.WRAP_CONTENT, true);
		// Tapping the popup's root view closes it.
		popV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (plPop != null && plPop.isShowing()) {
					plPop.dismiss();
				}
			}
		});

		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup; the window behind it is dimmed to 0.6 until onDismiss restores full alpha.
		plPop.setBackgroundDrawable(new ColorDrawable());
		backgroundAlpha(0.6f);
		plPop.setFocusable(true);
		
		statusLv = (ListView) popV.findViewById(R.id.statusLv);
		statusLv.setAdapter(new PinleiAdapter(this, list));
		statusLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position and id here are the tapped row and its row id, shadowing the fields of
				// the same names; choosing the third row "已发货" sets code to "2".
				tv.setText(parent.getItemAtPosition(position).toString());
				if(position == 0){
					code = "0";
				}else if(position == 1){
					code = "1";
				}else if(position == 2){
					code = "2";
				}else if(position == 3){
					code = "3";
				}else if(position == 4){
					code = "4";
				}
				
				plPop.dismiss();
			}
		});
		// The dismiss listener is attached after the popup is shown; it still runs on every later
		// dismissal, including the one triggered by an item click.
		plPop.showAtLocation(tv, Gravity.CENTER, 0, 0);
		plPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}
	
	// 设置透明度
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window: 0.6 dims it behind the popup and 1
		// restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
}
