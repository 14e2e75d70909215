/*
 * Shows a paged news and market-price list fetched from the server, filtered by a category that
 * the user picks by tapping one of four headers or a radio button. The category code and the page
 * number are fields shared by the click handlers, the pull-up listener and the request callbacks.
 * A category change resets both fields and starts a fresh list, and each pull-up asks for the next
 * page. Each successful reply is appended to allList and handed to the adapter, and replies that
 * arrive after the category has changed are dropped. Tapping a row opens the detail screen with
 * that item's id.
 */
package com.alrizo.yigangnet.shouye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseActivity;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;
import com.alrizo.yigangnet.shouye.adapter.NewMarketAdapter;
import com.alrizo.yigangnet.shouye.bean.NewMarketBean;
import com.alrizo.yigangnet.widget.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 新闻行情界面
 */
public class ZxhqAct extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private View contentView;// 内容部分
	private RadioGroup hqflRg;// 行情分类RG
	private RadioGroup yccRg;// 一次采购RG
	private RelativeLayout zxjgLayout;// 最新价格
	private TextView timeTv;// 时间
	private TextView ygzxTv;// 研购资讯
	private TextView schqTv;// 市场行情
	private TextView yclTv;// 原材料
	/**
	 * Category code sent to the server, one of "0" to "3", set by the header taps and the radio
	 * buttons; the request callbacks compare their own code against it to spot stale replies.
	 */
	private String code = "0";// 标识
	private ListView xinwenLv;// 新闻信息列表

	private PullToRefreshView pullToRefreshView;
	/**
	 * Page numbers start at 1. The value is reset to 1 whenever the category changes and raised by
	 * one on each pull-up; a failed request lowers it again, so the next pull-up asks for that page.
	 */
	private int nowPage = 1;
	private NewMarketAdapter adapter;// 适配器

	List<NewMarketBean> rspList;// 当前页返回的数据
	/**
	 * Set when a reply comes back empty and cleared by any non-empty reply; while it is set, a
	 * pull-up only shows a toast instead of calling the server.
	 */
	private boolean isLastPage = false;// 是否到最后一页
	// ImageLoader需要用的声明

	ImageLoader imageLoader;
	ImageLoaderConfiguration configuration;

	/** 存放后台返回新闻的集合 **/
	private List<NewMarketBean> allList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mainLayout and params are inherited from BaseActivity, so the screen's content is
		// inflated and placed inside that layout.
		contentView = View.inflate(this, R.layout.zxhq, null);
		mainLayout.addView(contentView, params);
		initView();
	}

	private void initView() {
		// 初始化网络图片加载器
		imageLoader = ImageLoader.getInstance();
		// The loader is initialised here, before the adapter that receives it is created below.
		configuration = ImageLoaderConfiguration.createDefault(ZxhqAct.this);
		imageLoader.init(configuration);

		setLeftImage(R.drawable.jiantou);
		setTitleText("新闻行情");
		hqflRg = (RadioGroup) contentView.findViewById(R.id.hqflRg);
		yccRg = (RadioGroup) contentView.findViewById(R.id.yccRg);
		yccRg.setOnCheckedChangeListener(this);
		zxjgLayout = (RelativeLayout) contentView.findViewById(R.id.zxjgLayout);
		zxjgLayout.setOnClickListener(this);
		timeTv = (TextView) contentView.findViewById(R.id.timeTv);
		ygzxTv = (TextView) contentView.findViewById(R.id.ygzxTv);
		ygzxTv.setOnClickListener(this);
		schqTv = (TextView) contentView.findViewById(R.id.schqTv);
		schqTv.setOnClickListener(this);
		yclTv = (TextView) contentView.findViewById(R.id.yclTv);
		yclTv.setOnClickListener(this);

		// Formats the current date with a four-digit year and two-digit month and day.
		timeTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System
				.currentTimeMillis())));

		// The adapter is built on this first list; later category changes swap allList for a new
		// list, and setData in the success callback points the adapter at it.
		allList = new ArrayList<NewMarketBean>();// 集合实例化
		adapter = new NewMarketAdapter(allList, ZxhqAct.this, imageLoader);// 适配器实例化
		pullToRefreshView = (PullToRefreshView) contentView
				.findViewById(R.id.pullToRefreshView);
		xinwenLv = (ListView) contentView.findViewById(R.id.xinwenLv);
		xinwenLv.setOnItemClickListener(this);
		xinwenLv.setAdapter(adapter);
		// Loads page 1 of the starting category "0" with the progress dialog shown.
		getNewMarketList(true, code, nowPage);
		// 上拉加载下一页
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Raised before the request so that the next page is asked for, e.g. 1
						// becomes 2 after the first load.
						nowPage++;
						if (isLastPage == true) {
							Toast.makeText(ZxhqAct.this, "暂无更多数据",
									Toast.LENGTH_SHORT).show();
							// No request runs on this path, so the footer's refreshing state has
							// to be ended here.
							pullToRefreshView.onFooterRefreshComplete();// 停止刷新
						} else {
							getNewMarketList(false, code, nowPage);
						}

					}

				});
	}

	/**
	 *点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every tap drops the collected rows and restarts at page 1, so the reply to the request
		// below starts a new list instead of appending to the old one.
		allList = new ArrayList<NewMarketBean>();// 集合实例化
		nowPage = 1;
		// The tapped header gets the hongse background and the other three go back to grey:
		// zxjgLayout uses huise and the text headers use senghuise.
		if (v.equals(zxjgLayout)) {// 最新价格
			code = "3";// 最新价格
			// 背景效果处理
			zxjgLayout.setBackgroundColor(getResources().getColor(R.color.hongse));
			ygzxTv.setBackgroundColor(getResources().getColor(
					R.color.senghuise));
			schqTv.setBackgroundColor(getResources().getColor(
					R.color.senghuise));
			yclTv.setBackgroundColor(getResources().getColor(
					R.color.senghuise));

		} else if (v.equals(ygzxTv)) {// 研购资讯
			code = "0";// 研购资讯
			// 背景效果处理
			ygzxTv.setBackgroundColor(getResources().getColor(R.color.hongse));
			schqTv.setBackgroundColor(getResources().getColor(
					R.color.senghuise));
			yclTv.setBackgroundColor(getResources().getColor(
					R.color.senghuise));
			zxjgLayout.setBackgroundColor(getResources().getColor(R.color.huise));

		} else if (v.equals(schqTv)) {// 市场行情
			code = "1";// 市场行情
			// 背景效果处理
			ygzxTv.setBackgroundColor(getResources().getColor(
					R.color.senghuise));
			schqTv.setBackgroundColor(getResources().getColor(R.color.hongse));
			yclTv.setBackgroundColor(getResources().getColor(
					R.color.senghuise));
			zxjgLayout.setBackgroundColor(getResources().getColor(R.color.huise));

		} else if (v.equals(yclTv)) {// 原材料
			code = "2";// 原材料
			// 背景效果处理
			ygzxTv.setBackgroundColor(getResources().getColor(
					R.color.senghuise));
			schqTv.setBackgroundColor(getResources().getColor(
					R.color.senghuise));
			yclTv.setBackgroundColor(getResources().getColor(R.color.hongse));
			zxjgLayout.setBackgroundColor(getResources().getColor(R.color.huise));

		}
		// Runs after every click, even one that matches no branch, and reloads page 1 of the
		// current code.
		getNewMarketList(true, code, nowPage);
	}

	// 请求后台
	private void getNewMarketList(boolean isShowPd, String code, int page) {
		rspList = new ArrayList<NewMarketBean>();
		reqMap = new HashMap<String, String>();
		reqMap.put("code", code);
		reqMap.put("pageNumber", page + "");
		reqMap.put("pageSize", "15");// 每页15条
		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.NewsMarketAction$getNewMarketList",
				reqMap);
		try {
			ServerAdaptor.getInstance(this).doPostAction(isShowPd, pd,
					"加载中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							// 已切换到别的分类：丢弃旧分类的回答
							if (!code.equals(ZxhqAct.this.code)) {
								return;
							}
							rspList = gson.fromJson(returnObject.getData()
									.toString(),
									new TypeToken<List<NewMarketBean>>() {
									}.getType());
							// An empty page marks the end: with 15 items per page, a category of
							// 30 items ends when page 3 comes back empty.
							if (rspList.isEmpty()) {
								isLastPage = true;
								Toast.makeText(ZxhqAct.this, "暂无更多数据",
										Toast.LENGTH_SHORT).show();
							} else {
								isLastPage = false;
							}
							// Appended even when empty; setData then redraws from the whole
							// collected list.
							allList.addAll(rspList);// 把当前页追加到总集合
							adapter.setData(allList);

							pullToRefreshView.onFooterRefreshComplete();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							if (!code.equals(ZxhqAct.this.code)) {
								return;
							}
							Toast.makeText(ZxhqAct.this,
									returnObject.getMessage(),
									Toast.LENGTH_SHORT).show();
							nowPage--;
							pullToRefreshView.onFooterRefreshComplete();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Same reset as onClick, applied for the radio group; a checked id that matches none of
		// the three buttons still clears allList and nowPage but sends no request.
		allList = new ArrayList<NewMarketBean>();// 集合实例化
		nowPage = 1;
		if (checkedId == R.id.yclRb) {
			code = "2";
			getNewMarketList(true, code, nowPage);

		} else if (checkedId == R.id.schqRb) {
			code = "1";
			getNewMarketList(true, code, nowPage);

		} else if (checkedId == R.id.czjzbRb) {
			code = "0";
			getNewMarketList(true, code, nowPage);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter through the parent view, and only its id is passed to
		// the detail screen.
		NewMarketBean bean = (NewMarketBean) parent.getItemAtPosition(position);
		Intent it = new Intent(this, NewMarketDetailAct.class);
		it.putExtra("id", bean.getId());
		startActivity(it);
	}

}
