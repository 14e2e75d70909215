/*
 * Lists steel mills page by page in a GridView with pull-up loading, and opens DzcgAct for the
 * tapped mill. initview binds ZdgcAdapter to the empty allgclist and requests page 1 with a
 * progress dialog. It then registers a footer listener that requests nowPage without a dialog
 * until isLastPage is set. Every successful page is appended to allgclist. nowPage and isLastPage
 * are shared by the footer listener and the request callbacks.
 */
package com.alrizo.yigangnet.shouye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseActivity;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;
import com.alrizo.yigangnet.shouye.adapter.ZdgcAdapter;
import com.alrizo.yigangnet.shouye.bean.ZdgcBean;
import com.alrizo.yigangnet.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZdgcAct extends BaseActivity implements AdapterView.OnItemClickListener {

	private View contentView;
	private GridView gcGv;

	private ZdgcAdapter adapter;
	private List<ZdgcBean> allgclist;
	private List<ZdgcBean> resgclist;

	private PullToRefreshView pullToRefreshViewGC;

	/**
	 * Advanced on every successful response, empty or not, and left unchanged on error, so a
	 * failed page is retried on the next pull.
	 */
	private int nowPage = 1;
	private boolean isLastPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.zdgc, null);// 整个布局
		mainLayout.addView(contentView, params);

		initview();
	}

	private void initview() {
		// 标题
		setLeftImage(R.drawable.jiantou);
		setTitleText("钢厂");

		gcGv = (GridView) contentView.findViewById(R.id.gcGv);
		pullToRefreshViewGC = (PullToRefreshView) contentView
				.findViewById(R.id.pullToRefreshViewGC);

		allgclist = new ArrayList<ZdgcBean>();
		adapter = new ZdgcAdapter(allgclist, this);

		gcGv.setAdapter(adapter);
		gcGv.setOnItemClickListener(this);

		getGcList(true, nowPage);

		pullToRefreshViewGC
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// After an empty page no request is sent, and the footer refresh is ended
						// here directly, as both callbacks do after a request.
						if (isLastPage) {
							Toast.makeText(ZdgcAct.this, "暂无更多数据",
									Toast.LENGTH_SHORT).show();
							pullToRefreshViewGC.onFooterRefreshComplete();
						} else {
							getGcList(false, nowPage);
						}
					}
				});
	}

	private void getGcList(boolean isShowPd, int page) {
		resgclist = new ArrayList<ZdgcBean>();

		reqMap = new HashMap<String, Object>();
		reqMap.put("pageNumber", page + "");
		// Only paging values are sent: 15 mills per page, with the page number as a string such as
		// "1".
		reqMap.put("pageSize", "15");

		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.GoodsAction$getOrginList",
				reqMap);

		try {
			ServerAdaptor.getInstance(this).doPostAction(isShowPd, pd,
					"加载中，请稍候 ...", // 等待进度框提示语
					gson.toJson(baseReqBean), new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							nowPage++;
							resgclist = gson.fromJson(returnObject.getData()
									.toString(),
									new TypeToken<List<ZdgcBean>>() {
									}.getType());
							// An empty page marks the end of the data. A non-empty page clears
							// isLastPage and adds its mills after those already shown.
							if (resgclist.isEmpty()) {
								isLastPage = true;
								Toast.makeText(ZdgcAct.this, "暂无更多数据",
										Toast.LENGTH_SHORT).show();
							} else {
								isLastPage = false;
								allgclist.addAll(resgclist);
								adapter.setData(allgclist);
							}

							pullToRefreshViewGC.onFooterRefreshComplete();
						}

						@Override
						public void onError(ActionResponse error) {
							Toast.makeText(ZdgcAct.this,
									error.getMessage(), Toast.LENGTH_SHORT)
									.show();

							pullToRefreshViewGC.onFooterRefreshComplete();
						}
					});
		} catch (AppException e) {
			// If the request cannot be sent, the exception is only logged; nowPage and the grid
			// stay as they were.
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ZdgcBean bean = (ZdgcBean) parent.getItemAtPosition(position);

		// Uses the same target screen as the round-steel list and differs only by the type tag
		// "zhidinggangchang". The mill name goes under "pinming" and its id under "ygid".
		Intent it = new Intent(this, DzcgAct.class);
		it.putExtra("pinming", bean.getOrginName());
		it.putExtra("type", "zhidinggangchang");
		it.putExtra("ygid", bean.getId());
		startActivity(it);

	}
}
