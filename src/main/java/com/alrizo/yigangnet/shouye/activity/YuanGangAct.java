/*
 * Lists round-steel product names page by page in a ListView with pull-up loading, and opens
 * DzcgAct for the tapped name. initview binds an adapter to the empty allpmlist and loads page 1
 * with a progress dialog. It then registers a footer listener that loads nowPage without a dialog
 * until isLastPage is set. Each successful page is appended to allpmlist, so the list grows across
 * pages. nowPage and isLastPage are the paging state shared by the callbacks and the footer
 * listener.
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

public class YuanGangAct extends BaseActivity implements AdapterView.OnItemClickListener {

	private View contentView;
	private ListView ygLv;

	private PinMingAdapter pmadapter;
	private List<PinMingBean> allpmlist;
	private List<PinMingBean> respmlist;

	private PullToRefreshView pullToRefreshViewYG;

	/**
	 * The next page to request, advanced by every successful response, including an empty one. For
	 * example, if pages 1 and 2 return items and page 3 is empty, nowPage ends at 4 and isLastPage
	 * is true.
	 */
	private int nowPage = 1;
	private boolean isLastPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.yuangang, null);// 整个布局
		mainLayout.addView(contentView, params);

		initview();
	}

	private void initview() {
		// 标题
		setLeftImage(R.drawable.jiantou);
		setTitleText("圆钢");

		ygLv = (ListView) contentView.findViewById(R.id.ygLv);
		pullToRefreshViewYG = (PullToRefreshView) contentView
				.findViewById(R.id.pullToRefreshViewYG);

		allpmlist = new ArrayList<PinMingBean>();
		pmadapter = new PinMingAdapter(allpmlist, this);

		ygLv.setAdapter(pmadapter);
		ygLv.setOnItemClickListener(this);

		getPmList(true, nowPage);

		pullToRefreshViewYG
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Once a page has come back empty, no further request is made.
						// onFooterRefreshComplete is called on this path as well as in both
						// request callbacks, so the footer refresh is ended on every path.
						if (isLastPage) {
							Toast.makeText(YuanGangAct.this, "暂无更多数据",
									Toast.LENGTH_SHORT).show();
							pullToRefreshViewYG.onFooterRefreshComplete();
						} else {
							getPmList(false, nowPage);
						}
					}
				});
	}

	private void getPmList(boolean isShowPd, int page) {
		respmlist = new ArrayList<PinMingBean>();

		reqMap = new HashMap<String, Object>();
		// The page number and size are sent as strings: 15 items per page, every filter id empty,
		// and category "0".
		reqMap.put("pageNumber", page + "");
		reqMap.put("pageSize", "15");
		reqMap.put("materialid", "");
		reqMap.put("normsid", "");
		reqMap.put("orginid", "");
		reqMap.put("nameid", "");
		reqMap.put("category", "0");
		reqMap.put("lengthsid", "");

		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.GoodsAction$getDescriptionList",
				reqMap);

		try {
			ServerAdaptor.getInstance(this).doPostAction(isShowPd, pd,
					"加载中，请稍候 ...", // 等待进度框提示语
					gson.toJson(baseReqBean), new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							// Not incremented in onError, so a page that failed is requested again
							// on the next pull.
							nowPage++;
							respmlist = gson.fromJson(returnObject.getData()
									.toString(),
									new TypeToken<List<PinMingBean>>() {
									}.getType());
							if (respmlist.isEmpty()) {
								isLastPage = true;
								Toast.makeText(YuanGangAct.this, "暂无更多数据",
										Toast.LENGTH_SHORT).show();
							} else {
								isLastPage = false;
								// The new items are appended to the accumulated list, and the
								// whole list is handed to the adapter.
								allpmlist.addAll(respmlist);
								pmadapter.setData(allpmlist);
							}

							pullToRefreshViewYG.onFooterRefreshComplete();
						}

						@Override
						public void onError(ActionResponse error) {
							Toast.makeText(YuanGangAct.this,
									error.getMessage(), Toast.LENGTH_SHORT)
									.show();

							pullToRefreshViewYG.onFooterRefreshComplete();
						}
					});
		} catch (AppException e) {
			// If the request cannot be sent, the exception is only logged; nowPage and the list
			// stay as they were.
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PinMingBean bean = (PinMingBean) parent.getItemAtPosition(position);

		// DzcgAct receives the product name under "pinming", the type tag "yuangang", and the item
		// id under "ygid".
		Intent it = new Intent(YuanGangAct.this, DzcgAct.class);
		it.putExtra("pinming", bean.getDescriptionName());
		it.putExtra("type", "yuangang");
		it.putExtra("ygid", bean.getId());
		startActivity(it);
	}
}
