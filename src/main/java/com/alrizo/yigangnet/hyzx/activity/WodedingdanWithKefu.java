/*
 * Shows a paged order list and lets a detail screen update one order's code in place. initview
 * binds OrderListWithKefuAdapter to allOrderList, loads page 1 with a progress dialog, and
 * registers a footer listener for further pages. getOrderList posts an OrderAction getLists
 * request. Its success callback advances nowPage, appends non-empty pages and sets isLastPage, and
 * both callbacks end the footer refresh. onItemClick opens DdDetailWithKefuAct for a result,
 * passing the order id and list position, and onActivityResult writes the returned code back into
 * that row.
 */
package com.alrizo.yigangnet.hyzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseActivity;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;
import com.alrizo.yigangnet.hyzx.adapter.OrderListWithKefuAdapter;
import com.alrizo.yigangnet.hyzx.bean.OrderListBean;
import com.alrizo.yigangnet.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单管理
 */
public class WodedingdanWithKefu extends BaseActivity implements AdapterView.OnItemClickListener {
	private View contentView;
	private ListView wodedingdanLv;
	private List<OrderListBean> allOrderList;
	private List<OrderListBean> rspOrderList;
	private PullToRefreshView pullToRefreshView;
	/**
	 * Next page to request. It starts at 1 and grows by one with each successful response, even an
	 * empty one.
	 */
	private int nowPage=1;
	/**
	 * True once a page comes back empty; after that, footer pulls only show a toast and send no
	 * request.
	 */
	private boolean isLastPage = false;
	private OrderListWithKefuAdapter orderListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView=View.inflate(this, R.layout.wodedingdanwithkefu, null);
		mainLayout.addView(contentView, params);
		initview();
	}
	
	private void initview() {
		setLeftImage(R.drawable.jiantou);
		setTitleText("订单管理");
		allOrderList=new ArrayList<OrderListBean>();
		pullToRefreshView=(PullToRefreshView) contentView.findViewById(R.id.pullToRefreshView);
		wodedingdanLv=(ListView) contentView.findViewById(R.id.wodedingdanLv);
		orderListAdapter = new OrderListWithKefuAdapter(this, allOrderList);
		wodedingdanLv.setAdapter(orderListAdapter);
		wodedingdanLv.setOnItemClickListener(this);
		getOrderList(true, nowPage);
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						if (isLastPage) {
							Toast.makeText(WodedingdanWithKefu.this, "暂无更多数据", Toast.LENGTH_SHORT)
									.show();
							pullToRefreshView.onFooterRefreshComplete();
						} else {
							// Requests nowPage as advanced by the last success, so after a failed
							// request the same page is asked for again.
							getOrderList(false, nowPage);
						}
					}
				});
	}
	
	private void getOrderList(boolean isShowPd,int page) {
		rspOrderList = new ArrayList<OrderListBean>();
		// 请求服务器
		reqMap = new HashMap<>();
		reqMap.put("pageNumber", page+"");
		reqMap.put("pageSize", "15");
		reqMap.put("userId", Constants.USERID);
		baseReqBean = new BaseReqBean("com.alrizo.onesteel.service.client.OrderAction$getLists", reqMap);
		try {
			ServerAdaptor.getInstance(this).doPostAction(isShowPd, pd, "加载中,请稍候...", gson.toJson(baseReqBean),new ServiceSyncListener() {

				@Override
				public void onSuccess(ActionResponse returnObject) {
					nowPage++;
					// The response data is turned back into text and parsed by Gson as a list of
					// OrderListBean.
					rspOrderList=gson.fromJson(returnObject.getData().toString(),new TypeToken<List<OrderListBean>>(){}.getType());
					if (rspOrderList.isEmpty()) {
						isLastPage = true;
						Toast.makeText(WodedingdanWithKefu.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
					}else {
						isLastPage = false;
						allOrderList.addAll(rspOrderList);
						orderListAdapter.setData(allOrderList);
					}
					pullToRefreshView.onFooterRefreshComplete();
				}
				@Override
				public void onError(ActionResponse returnObject) {
					Toast.makeText(WodedingdanWithKefu.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
					pullToRefreshView.onFooterRefreshComplete();
				}
			});
		} catch (AppException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OrderListBean ordersBean = (OrderListBean) parent.getItemAtPosition(position);
		Intent it = new Intent(this, DdDetailWithKefuAct.class);
		it.putExtra("id", ordersBean.getId());
		// The position is sent along so the result can name the row to change; onActivityResult
		// later uses it as an index into allOrderList.
		it.putExtra("position", position);
		startActivityForResult(it, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 for request 0 carries a change. For example, tapping row 4 and
		// getting back position 4 with code "A" sets that order's code to "A" and redraws the
		// list. A missing position extra reads as 0.
		if (requestCode==0&&resultCode == 1) {
			int location = data.getIntExtra("position", 0);
			allOrderList.get(location).setCode(data.getStringExtra("code"));
			orderListAdapter.notifyDataSetChanged();
		}
	}

}
