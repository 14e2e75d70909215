/*
 * Shows one order read-only. initview takes the order id from the Intent. When an id is present,
 * getOrderDetail posts a getOrder request, and its success callback parses an OrderDetailBean that
 * showContent uses to fill the header fields and the order-line list. Two call shortcuts exist:
 * the service-staff field dials the fixed service number, and callTv dials the telephone from the
 * loaded order.
 */
package com.alrizo.yigangnet.hyzx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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
import com.alrizo.yigangnet.hyzx.bean.OrderDetailBean;

import java.util.HashMap;

public class DingdanXq extends BaseActivity {
	private View contentView;
	private MyListView xqLv;
	private TextView callTv;
	
	//order datail
	private TextView ddhXqTv,
					 ddrqXqTv,
					 caigoufXqTv,
					 lxrXqTv,
					 shdzTv,
					 telNoTv,//电话
					 ddztXqTv,//订单状态
					 fzryXqTv,
					 zongliangTv,//总量
					 zongjiaTv;
	/**
	 * Overwritten by the Intent extra in initview, so it is null when the launcher passed no id,
	 * and then no request is made.
	 */
	private String id = "";
	
	private OrderListXqAdapter orderListXqAdapter;
	private OrderDetailBean rspOrderDetail;//订单详情bean

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.dingdanxiangqing, null);
		mainLayout.addView(contentView, params);
		initview();
	}
	
	private void initview() {
		setLeftImage(R.drawable.jiantou);
		setTitleText("订单详情");
		id = getIntent().getStringExtra("id");
		
		xqLv = (MyListView) contentView.findViewById(R.id.xqLv);
		callTv = (TextView) contentView.findViewById(R.id.callTv);
		callTv.setOnClickListener(this);
		ddhXqTv = (TextView) contentView.findViewById(R.id.ddhXqTv);
		ddrqXqTv = (TextView) contentView.findViewById(R.id.ddrqXqTv);
		caigoufXqTv = (TextView) contentView.findViewById(R.id.caigoufXqTv);
		lxrXqTv = (TextView) contentView.findViewById(R.id.lxrXqTv);
		shdzTv = (TextView) contentView.findViewById(R.id.shdzTv);
		telNoTv = (TextView) contentView.findViewById(R.id.telNoTv);
		ddztXqTv = (TextView) contentView.findViewById(R.id.ddztXqTv);
		fzryXqTv = (TextView) contentView.findViewById(R.id.fzryXqTv);
		zongliangTv = (TextView) contentView.findViewById(R.id.zongliangTv);
		zongjiaTv = (TextView) contentView.findViewById(R.id.zongjiaTv);
		// Dials the fixed service number from Constants, whatever order is loaded.
		fzryXqTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//拨打客服电话
				String number = Constants.SERVICEUSERS;
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ number));
				startActivity(intent);
			}
		});
		
		// The adapter field is null at this point, so the list shows nothing until showContent
		// installs an adapter built from the loaded lines.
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
		baseReqBean = new BaseReqBean("com.alrizo.onesteel.service.client.OrderAction$getOrder",reqMap);
		try {
			ServerAdaptor sa = ServerAdaptor.getInstance(this);
			sa.doPostAction(true, pd, "加载中,请稍候...",gson.toJson(baseReqBean),
						new ServiceSyncListener() {
					@Override
					public void onSuccess(ActionResponse returnObject) {
						// getData() is converted to a string and parsed with Gson; if parsing
						// yields null, the views keep their layout defaults.
						rspOrderDetail = gson.fromJson(returnObject.getData().toString(), OrderDetailBean.class);
						
						if(rspOrderDetail != null){
							showContent(rspOrderDetail);
						}
					}

					@Override
					public void onError(ActionResponse returnObject) {
						Toast.makeText(DingdanXq.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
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
		// Status codes 0 to 4 map to labels; any other value leaves the layout's text unchanged.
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
		// Totals are shown with units appended, e.g. 12.5 and 3000 display as "总量：12.5吨" and
		// "总价：3000元".
		zongliangTv.setText("总量："+rspOrderDetail.getTotaltons()+"吨");
		zongjiaTv.setText("总价："+rspOrderDetail.getTotalValue()+"元");
		
		if(rspOrderDetail.getOrders() != null){
			orderListXqAdapter = new OrderListXqAdapter(DingdanXq.this, rspOrderDetail.getOrders());
			xqLv.setAdapter(orderListXqAdapter);
		} 
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.equals(callTv)){
			// Before the detail has loaded, rspOrderDetail is null, so the number counts as
			// missing and the toast is shown instead of a call.
			String tel = rspOrderDetail != null ? rspOrderDetail.getTelephone() : null;
			if(tel != null && !tel.equals("")){
				// ACTION_CALL places the call directly instead of opening the dialer.
				Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ tel));
				startActivity(it);
			}else{
				Toast.makeText(DingdanXq.this, "号码不存在", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
