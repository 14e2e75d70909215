/*
 * Lists cold-plate product names (category "1") fifteen at a time, appending each new page when
 * the list footer is pulled. A tap opens DzcgAct with the chosen name and id. nowPage and
 * isLastPage carry the paging state between the first load in initview and the footer loads.
 */
package com.alrizo.yigangnet.shouye.activity;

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
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;
import com.alrizo.yigangnet.shouye.adapter.PinMingAdapter;
import com.alrizo.yigangnet.shouye.bean.PinMingBean;
import com.alrizo.yigangnet.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 冷板
 * 
 */
public class LengBanAct extends BaseActivity implements AdapterView.OnItemClickListener {
	private View contentView;
	private ListView ygLv;
	/**
	 * All pages loaded so far; the adapter is built on this list and handed it again after each
	 * append.
	 */
	private List<PinMingBean> allpmlist;
	private PinMingAdapter pmadapter;
	private PullToRefreshView pullToRefreshViewYG;
	/**
	 * Next page to request; it starts at 1 and advances on every successful response, even an
	 * empty one.
	 */
	private int nowPage = 1;
	/**
	 * Set when a page comes back empty; the footer then only toasts instead of requesting.
	 */
	private boolean isLastPage = false;
	private List<PinMingBean> respmlist;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.yuangang, null);
		mainLayout.addView(contentView, params);
		initview();
	}

	private void initview() {
		setLeftImage(R.drawable.jiantou);
		setTitleText("冷板");
		ygLv = (ListView) contentView.findViewById(R.id.ygLv);
		pullToRefreshViewYG = (PullToRefreshView) contentView
				.findViewById(R.id.pullToRefreshViewYG);
		allpmlist = new ArrayList<PinMingBean>();
		pmadapter = new PinMingAdapter(allpmlist, this);
		ygLv.setAdapter(pmadapter);
		ygLv.setOnItemClickListener(this);
		// Only this first load shows the progress dialog; footer loads pass false.
		getPmList(true, nowPage);
		pullToRefreshViewYG
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						if (isLastPage) {
							Toast.makeText(LengBanAct.this, "暂无更多数据",
									Toast.LENGTH_SHORT).show();
							// The footer indicator is ended here too, since no request will end
							// it.
							pullToRefreshViewYG.onFooterRefreshComplete();
						} else {
							getPmList(false, nowPage);
						}
					}
				});
	}

	/**
	 * Posts the page number as a string, a page size of 15, empty filter ids and category "1" to
	 * the getDescriptionList action.
	 */
	private void getPmList(boolean isShowPd, int page) {
		respmlist = new ArrayList<PinMingBean>();
		reqMap = new HashMap<String, Object>();
		reqMap.put("pageNumber", page + "");
		reqMap.put("pageSize", "15");
		reqMap.put("materialid", "");
		reqMap.put("normsid", "");
		reqMap.put("orginid", "");
		reqMap.put("nameid", "");
		reqMap.put("category", "1");
		reqMap.put("lengthsid", "");
		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.GoodsAction$getDescriptionList",
				reqMap);
		try {
			ServerAdaptor.getInstance(this).doPostAction(isShowPd, pd,
					"加载中，请稍候 ...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							// The page counter is advanced before the data is parsed, so the next
							// footer pull asks for the following page.
							nowPage++;
							respmlist = gson
									.fromJson(
											returnObject.getData().toString(),
											new TypeToken<List<PinMingBean>>() {
											}.getType());
							// An empty page marks the end. A non-empty page is appended to the
							// full list, so earlier rows stay in place. Example: two pages of 15
							// give 30 rows.
							if (respmlist.isEmpty()) {
								isLastPage = true;
								Toast.makeText(LengBanAct.this, "暂无更多数据",
										Toast.LENGTH_SHORT).show();
							} else {
								isLastPage = false;
								allpmlist.addAll(respmlist);
								pmadapter.setData(allpmlist);
							}
							// Both success and error end the footer refresh, so the indicator
							// never stays spinning.
							pullToRefreshViewYG.onFooterRefreshComplete();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							Toast.makeText(LengBanAct.this,
									returnObject.getMessage(),
									Toast.LENGTH_SHORT).show();
							pullToRefreshViewYG.onFooterRefreshComplete();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter; its name, the fixed type "lengban" and its id (as
		// "ygid") are passed on.
		PinMingBean bean = (PinMingBean) parent.getItemAtPosition(position);
		Intent it = new Intent(LengBanAct.this, DzcgAct.class);
		it.putExtra("pinming", bean.getDescriptionName());
		it.putExtra("type", "lengban");
		it.putExtra("ygid", bean.getId());
		startActivity(it);
	}
}
