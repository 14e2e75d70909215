/*
 * Lists goods that match five filter ids passed in the intent, 15 per page, sorted by a direct
 * code of 1 or 2 picked from a price popup. nowPage is shared state: each successful response
 * increments it, and pulling the footer requests that page unless an empty page has set
 * isLastPage. Pages are appended to allGoodsList and handed to the adapter. Choosing a sort
 * replaces the list and restarts from page 1. Constants.SHOPCAROPENTYPE is cleared on resume and
 * before every request.
 */
package com.alrizo.yigangnet.shouye.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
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
import com.alrizo.yigangnet.shouye.adapter.GoodsListAdapter;
import com.alrizo.yigangnet.shouye.bean.GoodsListBean;
import com.alrizo.yigangnet.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchGoodsAct extends BaseActivity {
	private View contentView;
	/**
	 * These defaults are replaced in initView by intent extras, which are null when absent and are
	 * then put into the request map as null.
	 */
	private String nameid = "", materialid = "", normsid = "",lengthsid = "", orginid = "";
	/**
	 * nowPage is the next page to request; direct is the sort code sent to the server.
	 */
	private int nowPage = 1,direct = 1;
	private boolean isLastPage = false;
	private PullToRefreshView pullToRefreshView;
	private ListView goodsLv;
	private List<GoodsListBean> rspGoodsList, allGoodsList;
	private TextView priceTv;
	private String caizhi = "", guige = "";
	private GoodsListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.search_goods, null);
		mainLayout.addView(contentView, params);
		initView();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从详情"继续购物"回来时，购物车标签的刷新已把打开方式改成"1"，这里改回搜索结果
		Constants.SHOPCAROPENTYPE = "";
	}

	private void initView() {
		setLeftImage(R.drawable.jiantou);
		caizhi = getIntent().getStringExtra("caizhi");
		guige = getIntent().getStringExtra("guige");
		// String concatenation turns a missing extra into the text "null" in the title.
		setTitleText(caizhi + "   " + guige);
		nameid = getIntent().getStringExtra("nameid");
		materialid = getIntent().getStringExtra("materialid");
		normsid = getIntent().getStringExtra("normsid");
		lengthsid = getIntent().getStringExtra("lengthsid");
		orginid = getIntent().getStringExtra("orginid");
		pullToRefreshView = (PullToRefreshView) contentView
				.findViewById(R.id.pullToRefreshView);
		goodsLv = (ListView) contentView.findViewById(R.id.goodsLv);
		allGoodsList = new ArrayList<GoodsListBean>();
		// The adapter starts on this list object; later pages reach it through setData.
		adapter = new GoodsListAdapter(this, allGoodsList);
		goodsLv.setAdapter(adapter);
		// The first load shows the progress dialog; loads from the footer pass false.
		getGoodsList(true,nowPage,direct);
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// On the last page no request is sent, so the refresh is completed here
						// instead of in the callback.
						if (isLastPage) {
							Toast.makeText(SearchGoodsAct.this, "暂无更多数据",
									Toast.LENGTH_SHORT).show();
							pullToRefreshView.onFooterRefreshComplete();
						} else {
							getGoodsList(false,nowPage,direct);
						}
					}
				});
		priceTv = (TextView) contentView.findViewById(R.id.priceTv);
		priceTv.setOnClickListener(this);
	}

	private void getGoodsList(boolean isShowPd, int page, int direct) {
		Constants.SHOPCAROPENTYPE = "";
		rspGoodsList = new ArrayList<GoodsListBean>();
		reqMap = new HashMap<>();
		reqMap.put("materialid", materialid);
		reqMap.put("normsid", normsid);
		reqMap.put("orginid", orginid);
		reqMap.put("nameid", nameid);
		reqMap.put("lengthsid", lengthsid);
		// Page and sort code are sent as strings, and the page size is fixed at 15.
		reqMap.put("direct", direct+"");
		reqMap.put("pageNumber", page + "");
		reqMap.put("pageSize", "15");
		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.GoodsAction$getGoodsList",
				reqMap);
		try {
			ServerAdaptor.getInstance(this).doPostAction(isShowPd, pd,
					"数据获取中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							// Incremented on any success, even an empty page. Page 1 leaves
							// nowPage at 2; a footer pull fetches 2 and leaves 3; if page 3 is
							// empty, isLastPage blocks further pulls until a re-sort returns a
							// non-empty page.
							nowPage++;
							rspGoodsList = gson.fromJson(returnObject.getData()
									.toString(),
									new TypeToken<List<GoodsListBean>>() {
									}.getType());
							if (rspGoodsList.isEmpty()) {
								isLastPage = true;
								Toast.makeText(SearchGoodsAct.this,
										"暂无更多数据", Toast.LENGTH_SHORT).show();
							} else {
								isLastPage = false;
							}
							// An empty page appends nothing, so the rows already shown stay.
							allGoodsList.addAll(rspGoodsList);
							// The list is handed over again each time because a re-sort replaces
							// allGoodsList with a new object.
							adapter.setData(allGoodsList);
							pullToRefreshView.onFooterRefreshComplete();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							Toast.makeText(SearchGoodsAct.this,
									returnObject.getMessage(), Toast.LENGTH_SHORT).show();
							// The footer refresh is completed on both outcomes so its loading
							// state always ends.
							pullToRefreshView.onFooterRefreshComplete();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(priceTv)) {
			showPop();
		} 
	}
	
	private void showPop(){
		View view = LayoutInflater.from(this).inflate(R.layout.pop_price, null);
		// Passing true makes the popup focusable; it is anchored just below priceTv with a solid
		// background.
		final PopupWindow popCate = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.baise));
		popCate.setBackgroundDrawable(dw);
		popCate.showAsDropDown(priceTv);
		TextView toTallTv = (TextView) view.findViewById(R.id.toTallTv);
		toTallTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popCate.dismiss();
				// Code 1 is sent for one option and 2 for the other. The old results are discarded
				// and page 1 is passed explicitly rather than read from nowPage.
				direct = 1;
				allGoodsList = new ArrayList<GoodsListBean>();
				// re-sorting restarts paging from the first page
				nowPage = 1;
				getGoodsList(true, 1, direct);
			}
		});
		TextView toLowTv = (TextView) view.findViewById(R.id.toLowTv);
		toLowTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popCate.dismiss();
				direct = 2;
				// Mirrors the handler above with sort code 2.
				allGoodsList = new ArrayList<GoodsListBean>();
				nowPage = 1;
				getGoodsList(true, 1, direct);
			}
		});
    }
}
