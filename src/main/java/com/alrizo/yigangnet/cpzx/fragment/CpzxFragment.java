/*
 * Runs a cascading product filter for steel goods and then opens a search screen with the chosen
 * filters. There are five levels: product name, material, spec, length and origin. Tapping a
 * level's row opens a sliding layer whose single ListView is refilled with that level's server
 * list, 15 items per page, with more pages loaded by pulling the footer. Each level's request
 * carries the ids chosen at the levels above it, and choosing an item clears every level below it.
 * The page counter, end-of-list flag, ListView and footer listener are shared by all five levels,
 * so each show method resets them before its first fetch. A broadcast with action
 * "closeSlidingLayer" closes the layer; the receiver is registered in initView and unregistered in
 * onDestroy.
 */
package com.alrizo.yigangnet.cpzx.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;
import com.alrizo.yigangnet.shouye.activity.SearchGoodsAct;
import com.alrizo.yigangnet.shouye.adapter.CaizhiAdapter;
import com.alrizo.yigangnet.shouye.adapter.ChanDiAdapter;
import com.alrizo.yigangnet.shouye.adapter.ChangDuAdapter;
import com.alrizo.yigangnet.shouye.adapter.GuigeAdapter;
import com.alrizo.yigangnet.shouye.adapter.PinMingAdapter;
import com.alrizo.yigangnet.shouye.bean.CaizhiBean;
import com.alrizo.yigangnet.shouye.bean.ChanDiBean;
import com.alrizo.yigangnet.shouye.bean.ChangDuBean;
import com.alrizo.yigangnet.shouye.bean.GuigeBean;
import com.alrizo.yigangnet.shouye.bean.PinMingBean;
import com.alrizo.yigangnet.widget.PullToRefreshView;
import com.alrizo.yigangnet.widget.SlidingLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CpzxFragment extends Fragment implements View.OnClickListener {

	private View view;
	private TextView pinMingTv, caiZhiTv, guiGeTv, changDuTv, chanDiTv,
			nameTv;
	private RelativeLayout pinmingLayout, caizhiLayout, guigeLayout,
			changduLayout, chandiLayout;
	private SlidingLayer slidingLayer;
	private PullToRefreshView pullToRefreshView;
	private ListView listView;
	private Button searchBtn, clearBtn;

	/**
	 * Rebuilt on every fetch. Only the most recent request is held here, and it is serialized with
	 * gson before being posted.
	 */
	private BaseReqBean baseReqBean;
	private Map<String, String> reqMap;
	private Gson gson;
	private ProgressDialog pd;

	/**
	 * The next page to request for whichever level is open. Each show method resets it to 1, and
	 * only a successful response advances it. Example: opening a level requests page 1, success
	 * sets it to 2, and the next footer pull requests page 2.
	 */
	private int nowPage = 1;
	/**
	 * Set once a level returns an empty page. After that, footer pulls only show a toast and send
	 * no request until a show method resets the flag.
	 */
	private boolean isLastPage = false;

	/**
	 * An empty string means no choice at that level. The search button requires nameid and
	 * materialid to be non-empty; the other three ids may stay empty and are still passed on.
	 */
	private String nameid = "";
	private String materialid = "";
	private String normsid = "";
	private String lengthsid = "";
	private String orginid = "";

	// 品名
	private List<PinMingBean> pmRspList, allPmList;
	/**
	 * Each level keeps two lists. The Rsp list holds the page just parsed, and the all list
	 * accumulates every page loaded since that level was opened and backs its adapter.
	 */
	private PinMingAdapter pmAdapter;
	// 材质
	private List<CaizhiBean> czRspList, allCzList;
	private CaizhiAdapter czAdapter;
	// 规格
	private List<GuigeBean> ggRspList, allGgList;
	private GuigeAdapter ggAdapter;
	// 长度
	private List<ChangDuBean> cdRspList, allCdList;
	private ChangDuAdapter cdAdapter;
	// 产地
	private List<ChanDiBean> chanDiRspList, allChanDiList;
	private ChanDiAdapter chanDiAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The local view shadows the field of the same name; initView wires the listeners on the
		// inflated layout.
		View view = inflater.inflate(R.layout.dzcg, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		
        // The receiver is registered on the host activity, so a broadcast with this action from
        // anywhere in the app closes the picker layer.
        IntentFilter filter = new IntentFilter("closeSlidingLayer");
        getActivity().registerReceiver(closeSlidingLayerReceiver, filter);

		// gson must exist before any fetch, because it both serializes requests and parses
		// responses.
		gson = new Gson();
		pinMingTv = (TextView) view.findViewById(R.id.pinMingTv);
		caiZhiTv = (TextView) view.findViewById(R.id.caiZhiTv);
		guiGeTv = (TextView) view.findViewById(R.id.guiGeTv);
		changDuTv = (TextView) view.findViewById(R.id.changDuTv);
		chanDiTv = (TextView) view.findViewById(R.id.chanDiTv);

		pinmingLayout = (RelativeLayout) view.findViewById(R.id.pinmingLayout);
		// All five level rows, and both buttons below, route to onClick, which tells them apart by
		// view identity.
		pinmingLayout.setOnClickListener(this);
		caizhiLayout = (RelativeLayout) view.findViewById(R.id.caizhiLayout);
		caizhiLayout.setOnClickListener(this);
		guigeLayout = (RelativeLayout) view.findViewById(R.id.guigeLayout);
		guigeLayout.setOnClickListener(this);
		changduLayout = (RelativeLayout) view.findViewById(R.id.changduLayout);
		changduLayout.setOnClickListener(this);
		chandiLayout = (RelativeLayout) view.findViewById(R.id.chandiLayout);
		chandiLayout.setOnClickListener(this);

		slidingLayer = (SlidingLayer) view.findViewById(R.id.slidingLayer);
		// Makes sure the picker starts closed, so the filter rows are visible first.
		if (slidingLayer.isOpened()) {
			slidingLayer.closeLayer(true);
		}

		nameTv = (TextView) view.findViewById(R.id.nameTv);
		pullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.pullToRefreshView);
		listView = (ListView) view.findViewById(R.id.listView);

		searchBtn = (Button) view.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		clearBtn = (Button) view.findViewById(R.id.clearBtn);
		clearBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view identity. The search branch checks nameid before materialid, so when
		// both are empty only the product-name prompt appears.
		if (v.equals(pinmingLayout)) {
			showPm();
		} else if (v.equals(caizhiLayout)) {
			showCz();
		} else if (v.equals(guigeLayout)) {
			showGg();
		} else if (v.equals(changduLayout)) {
			showCd();
		} else if (v.equals(chandiLayout)) {
			showChanDi();
		} else if (v.equals(searchBtn)) {
			if (nameid.equals("")) {
				Toast.makeText(getActivity(), "请选择品名", Toast.LENGTH_SHORT).show();
			} else if (materialid.equals("")) {
				Toast.makeText(getActivity(), "请选择材质", Toast.LENGTH_SHORT).show();
			} else {
				search();
			}
		} else if (v.equals(clearBtn)) {
			doClear();
		}
	}

	/**
	 * Resets all five ids and labels. It does not close the layer or change the list currently
	 * loaded in it.
	 */
	private void doClear() {
		nameid = "";
		materialid = "";
		normsid = "";
		lengthsid = "";
		orginid = "";
		pinMingTv.setText("");
		caiZhiTv.setText("");
		guiGeTv.setText("");
		changDuTv.setText("");
		chanDiTv.setText("");
	}

	/**
	 * 品名
	 */
	private void showPm() {
		if (!slidingLayer.isOpened()) {
			slidingLayer.openLayer(true);
		}
		// nameTv titles the layer with the level whose items are being shown.
		nameTv.setText("品名");
		// Paging state is shared across levels, so it must be reset here; otherwise the first
		// request could start from another level's page or stop early on its end flag.
		nowPage = 1;
		isLastPage = false;
		// A fresh list and adapter keep items of the previously opened level from mixing into this
		// one.
		allPmList = new ArrayList<PinMingBean>();
		pmAdapter = new PinMingAdapter(allPmList, getActivity());
		listView.setAdapter(pmAdapter);
		// The click listener is replaced on each open, so a tap always writes to the level
		// currently displayed.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (slidingLayer.isOpened()) {
					slidingLayer.closeLayer(true);
				}
				PinMingBean pmb = (PinMingBean) parent.getItemAtPosition(position);
				nameid = pmb.getId();
				pinMingTv.setText(pmb.getDescriptionName());
				// 取消所有已选信息

				materialid = "";
				normsid = "";
				lengthsid = "";
				orginid = "";

				caiZhiTv.setText("");
				guiGeTv.setText("");
				changDuTv.setText("");
				chanDiTv.setText("");
			}
		});
		// The first page is loaded with the progress dialog shown; footer pulls below pass false
		// so they load without it.
		getPmList(true, nowPage);
		// The footer listener is also replaced on each open, so a pull always fetches more of the
		// level shown.
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						if (isLastPage) {
							Toast.makeText(getActivity(), "暂无更多数据",
									Toast.LENGTH_SHORT).show();
							// The refresh indicator is stopped here because no request will
							// complete it.
							pullToRefreshView.onFooterRefreshComplete();
						} else {
							getPmList(false, nowPage);
						}
					}
				});
	}

	/**
	 * Product name is the top level, so every filter key is sent empty and only paging varies. The
	 * request names a server action and is posted as JSON through ServerAdaptor; results arrive
	 * through the listener callbacks.
	 */
	private void getPmList(Boolean isShowPd, int page) {
		pmRspList = new ArrayList<PinMingBean>();
		reqMap = new HashMap<String, String>();
		reqMap.put("pageNumber", page + "");
		reqMap.put("pageSize", "15");// 每页显示多少
		reqMap.put("materialid", "");
		reqMap.put("normsid", "");
		reqMap.put("orginid", "");
		reqMap.put("nameid", "");
		reqMap.put("category", "");
		reqMap.put("lengthsid", "");
		// The action string selects the server method that returns product names.
		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.GoodsAction$getDescriptionList",
				reqMap);
		try {
			ServerAdaptor.getInstance(getActivity()).doPostAction(isShowPd, pd,
					"加载中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {
						@Override
						public void onSuccess(ActionResponse returnObject) {
							// The response can arrive after the fragment is detached; in that case
							// no UI is touched and nowPage is not advanced.
							if (getActivity() == null) return;
							// Advanced even when the page turns out empty. Example: page 3 comes
							// back empty, so nowPage becomes 4 and isLastPage becomes true, and
							// later pulls stop at the isLastPage check.
							nowPage++;
							pmRspList = gson.fromJson(returnObject.getData()
									.toString(),
									new TypeToken<List<PinMingBean>>() {
									}.getType());
							// Only an empty page marks the end. A partial page, say 7 of 15 items,
							// leaves isLastPage false, so one more pull is needed to find the end.
							if (pmRspList.isEmpty()) {
								isLastPage = true;
								Toast.makeText(getActivity(), "暂无更多数据",
										Toast.LENGTH_SHORT).show();
							} else {
								isLastPage = false;
							}
							// New items are appended rather than replaced, so pages accumulate in
							// request order.
							allPmList.addAll(pmRspList);
							pmAdapter.setData(allPmList);
							// Completing the footer refresh in both callbacks keeps the pull
							// indicator from staying active.
							pullToRefreshView.onFooterRefreshComplete();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							if (getActivity() == null) return;
							Toast.makeText(getActivity(),
									returnObject.getMessage(),
									Toast.LENGTH_SHORT).show();
							// nowPage is unchanged on error, so the next pull retries the same
							// page.
							pullToRefreshView.onFooterRefreshComplete();
						}
					});
		} catch (AppException e) {
			// An AppException thrown by doPostAction itself is only printed; no toast is shown for
			// it.
			e.printStackTrace();
		}
	}

	/**
	 * 材质
	 */
	private void showCz() {
		if (!slidingLayer.isOpened()) {
			slidingLayer.openLayer(true);
		}
		nameTv.setText("材质");
		nowPage = 1;
		isLastPage = false;
		allCzList = new ArrayList<CaizhiBean>();
		czAdapter = new CaizhiAdapter(allCzList, getActivity());
		listView.setAdapter(czAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (slidingLayer.isOpened()) {
					slidingLayer.closeLayer(true);
				}
				CaizhiBean cb = (CaizhiBean) parent.getItemAtPosition(position);
				// Choosing a material keeps the product name and clears the three levels beneath
				// it.
				materialid = cb.getId();
				caiZhiTv.setText(cb.getMaterialName());
				// 取消所有底下级别已选信息
				normsid = "";
				lengthsid = "";
				orginid = "";
				// 取消所有底下级别TV
				guiGeTv.setText("");
				changDuTv.setText("");
				chanDiTv.setText("");
			}
		});
		getCzList(true, nowPage);
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						if (isLastPage) {
							Toast.makeText(getActivity(), "暂无更多数据",
									Toast.LENGTH_SHORT).show();
							pullToRefreshView.onFooterRefreshComplete();
						} else {
							getCzList(false, nowPage);
						}
					}
				});
	}

	/**
	 * Materials are narrowed by the chosen product name. nameid is read at request time, so a
	 * later product change only affects the next request.
	 */
	private void getCzList(Boolean isShowPd, int page) {
		czRspList = new ArrayList<CaizhiBean>();
		reqMap = new HashMap<String, String>();
		reqMap.put("pageNumber", page + "");
		reqMap.put("pageSize", "15");// 每页显示多少
		reqMap.put("nameid", nameid);
		reqMap.put("materialid", "");
		reqMap.put("normsid", "");
		reqMap.put("lengthsid", "");
		reqMap.put("orginid", "");
		reqMap.put("category", "");
		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.GoodsAction$getMaterialList",
				reqMap);
		try {
			ServerAdaptor.getInstance(getActivity()).doPostAction(isShowPd, pd,
					"加载中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {
						@Override
						public void onSuccess(ActionResponse returnObject) {
							if (getActivity() == null) return;
							nowPage++;
							czRspList = gson.fromJson(returnObject.getData()
									.toString(),
									new TypeToken<List<CaizhiBean>>() {
									}.getType());
							if (czRspList.isEmpty()) {
								isLastPage = true;
								Toast.makeText(getActivity(), "暂无更多数据",
										Toast.LENGTH_SHORT).show();
							} else {
								isLastPage = false;
							}
							allCzList.addAll(czRspList);
							czAdapter.setData(allCzList);
							pullToRefreshView.onFooterRefreshComplete();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							if (getActivity() == null) return;
							Toast.makeText(getActivity(),
									returnObject.getMessage(),
									Toast.LENGTH_SHORT).show();
							pullToRefreshView.onFooterRefreshComplete();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 规格
	 */
	private void showGg() {
		if (!slidingLayer.isOpened()) {
			slidingLayer.openLayer(true);
		}
		nameTv.setText("规格");
		nowPage = 1;
		isLastPage = false;
		allGgList = new ArrayList<GuigeBean>();
		ggAdapter = new GuigeAdapter(allGgList, getActivity());
		listView.setAdapter(ggAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (slidingLayer.isOpened()) {
					// Choosing a spec clears length and origin, which were narrowed by the old
					// spec.
					slidingLayer.closeLayer(true);
				}
				GuigeBean gb = (GuigeBean) parent.getItemAtPosition(position);
				normsid = gb.getId();
				guiGeTv.setText(gb.getNormsName());
				// 取消所有底下级别已选信息
				lengthsid = "";
				orginid = "";
				// 取消所有底下级别TV
				changDuTv.setText("");
				chanDiTv.setText("");
			}
		});
		getGgList(true, nowPage);
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						if (isLastPage) {
							Toast.makeText(getActivity(), "暂无更多数据",
									Toast.LENGTH_SHORT).show();
							pullToRefreshView.onFooterRefreshComplete();
						} else {
							getGgList(false, nowPage);
						}
					}
				});
	}

	/**
	 * Specs are filtered by both product name and material.
	 */
	private void getGgList(Boolean isShowPd, int page) {
		ggRspList = new ArrayList<GuigeBean>();
		reqMap = new HashMap<String, String>();
		reqMap.put("pageNumber", page + "");
		reqMap.put("pageSize", "15");// 每页显示多少
		reqMap.put("nameid", nameid);
		reqMap.put("materialid", materialid);
		reqMap.put("normsid", "");
		reqMap.put("lengthsid", "");
		reqMap.put("orginid", "");
		reqMap.put("category", "");
		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.GoodsAction$getNormsList",
				reqMap);
		try {
			ServerAdaptor.getInstance(getActivity()).doPostAction(isShowPd, pd,
					"加载中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {
						@Override
						public void onSuccess(ActionResponse returnObject) {
							if (getActivity() == null) return;
							nowPage++;
							ggRspList = gson.fromJson(returnObject.getData()
									.toString(),
									new TypeToken<List<GuigeBean>>() {
									}.getType());
							if (ggRspList.isEmpty()) {
								isLastPage = true;
								Toast.makeText(getActivity(), "暂无更多数据",
										Toast.LENGTH_SHORT).show();
							} else {
								isLastPage = false;
							}
							allGgList.addAll(ggRspList);
							ggAdapter.setData(allGgList);
							pullToRefreshView.onFooterRefreshComplete();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							if (getActivity() == null) return;
							Toast.makeText(getActivity(),
									returnObject.getMessage(),
									Toast.LENGTH_SHORT).show();
							pullToRefreshView.onFooterRefreshComplete();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 长度
	 */
	private void showCd() {
		if (!slidingLayer.isOpened()) {
			slidingLayer.openLayer(true);
		}
		nameTv.setText("长度");
		nowPage = 1;
		isLastPage = false;
		allCdList = new ArrayList<ChangDuBean>();
		cdAdapter = new ChangDuAdapter(allCdList, getActivity());
		listView.setAdapter(cdAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (slidingLayer.isOpened()) {
					slidingLayer.closeLayer(true);
				}
				ChangDuBean cdb = (ChangDuBean) parent.getItemAtPosition(position);
				// Only origin lies below length, so only it is cleared.
				lengthsid = cdb.getId();
				changDuTv.setText(cdb.getLengths());
				// 取消所有底下级别已选信息
				orginid = "";
				// 取消所有底下级别TV
				chanDiTv.setText("");
			}
		});
		getCdList(true, nowPage);
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						if (isLastPage) {
							Toast.makeText(getActivity(), "暂无更多数据",
									Toast.LENGTH_SHORT).show();
							pullToRefreshView.onFooterRefreshComplete();
						} else {
							getCdList(false, nowPage);
						}
					}
				});
	}

	/**
	 * Lengths are filtered by product name, material and spec. An empty normsid is sent as an
	 * empty string rather than omitted.
	 */
	private void getCdList(Boolean isShowPd, int page) {
		cdRspList = new ArrayList<ChangDuBean>();
		reqMap = new HashMap<String, String>();
		reqMap.put("pageNumber", page + "");
		reqMap.put("pageSize", "15");// 每页显示多少
		reqMap.put("nameid", nameid);
		reqMap.put("materialid", materialid);
		reqMap.put("normsid", normsid);
		reqMap.put("lengthsid", "");
		reqMap.put("orginid", "");
		reqMap.put("category", "");
		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.GoodsAction$getGoodLengthList",
				reqMap);
		try {
			ServerAdaptor.getInstance(getActivity()).doPostAction(isShowPd, pd,
					"加载中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {
						@Override
						public void onSuccess(ActionResponse returnObject) {
							if (getActivity() == null) return;
							nowPage++;
							cdRspList = gson.fromJson(returnObject.getData()
									.toString(),
									new TypeToken<List<ChangDuBean>>() {
									}.getType());
							if (cdRspList.isEmpty()) {
								isLastPage = true;
								Toast.makeText(getActivity(), "暂无更多数据",
										Toast.LENGTH_SHORT).show();
							} else {
								isLastPage = false;
							}
							allCdList.addAll(cdRspList);
							cdAdapter.setData(allCdList);
							pullToRefreshView.onFooterRefreshComplete();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							if (getActivity() == null) return;
							Toast.makeText(getActivity(),
									returnObject.getMessage(),
									Toast.LENGTH_SHORT).show();
							pullToRefreshView.onFooterRefreshComplete();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 产地
	 */
	private void showChanDi() {
		if (!slidingLayer.isOpened()) {
			slidingLayer.openLayer(true);
		}
		nameTv.setText("产地");
		nowPage = 1;
		isLastPage = false;
		allChanDiList = new ArrayList<ChanDiBean>();
		chanDiAdapter = new ChanDiAdapter(allChanDiList, getActivity());
		listView.setAdapter(chanDiAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (slidingLayer.isOpened()) {
					slidingLayer.closeLayer(true);
				}
				ChanDiBean cb = (ChanDiBean) parent.getItemAtPosition(position);
				// Origin is the last level, so nothing below it needs clearing.
				orginid = cb.getId();
				chanDiTv.setText(cb.getOrginName());
			}
		});
		getChanDiList(true, nowPage);
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						if (isLastPage) {
							Toast.makeText(getActivity(), "暂无更多数据",
									Toast.LENGTH_SHORT).show();
							pullToRefreshView.onFooterRefreshComplete();
						} else {
							getChanDiList(false, nowPage);
						}
					}
				});
	}

	/**
	 * Origins are filtered by all four upper levels; orginid itself is always sent empty.
	 */
	private void getChanDiList(Boolean isShowPd, int page) {
		chanDiRspList = new ArrayList<ChanDiBean>();
		reqMap = new HashMap<String, String>();
		reqMap.put("pageNumber", page + "");
		reqMap.put("pageSize", "15");// 每页显示多少
		reqMap.put("nameid", nameid);
		reqMap.put("materialid", materialid);
		reqMap.put("normsid", normsid);
		reqMap.put("lengthsid", lengthsid);
		reqMap.put("orginid", "");
		reqMap.put("category", "");
		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.GoodsAction$getOrginList",
				reqMap);
		try {
			ServerAdaptor.getInstance(getActivity()).doPostAction(isShowPd, pd,
					"加载中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {
						@Override
						public void onSuccess(ActionResponse returnObject) {
							if (getActivity() == null) return;
							nowPage++;
							chanDiRspList = gson.fromJson(returnObject
									.getData().toString(),
									new TypeToken<List<ChanDiBean>>() {
									}.getType());
							if (chanDiRspList.isEmpty()) {
								isLastPage = true;
								Toast.makeText(getActivity(), "暂无更多数据",
										Toast.LENGTH_SHORT).show();
							} else {
								isLastPage = false;
							}
							allChanDiList.addAll(chanDiRspList);
							chanDiAdapter.setData(allChanDiList);
							pullToRefreshView.onFooterRefreshComplete();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							if (getActivity() == null) return;
							Toast.makeText(getActivity(),
									returnObject.getMessage(),
									Toast.LENGTH_SHORT).show();
							pullToRefreshView.onFooterRefreshComplete();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes all five ids, using empty strings for unchosen optional levels. It also passes the
	 * trimmed material and spec label texts, so SearchGoodsAct receives display names alongside
	 * the ids.
	 */
	private void search() {
		Intent it = new Intent(getActivity(), SearchGoodsAct.class);
		it.putExtra("nameid", nameid);
		it.putExtra("materialid", materialid);
		it.putExtra("normsid", normsid);
		it.putExtra("lengthsid", lengthsid);
		it.putExtra("orginid", orginid);
		it.putExtra("caizhi", caiZhiTv.getText().toString().trim());
		it.putExtra("guige", guiGeTv.getText().toString().trim());
		startActivity(it);
	}
	
	/**
	 * slidingLayer is assigned in initView after this receiver is registered, so the null check
	 * covers a broadcast that arrives before that assignment.
	 */
	private BroadcastReceiver closeSlidingLayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (slidingLayer != null && slidingLayer.isOpened()) {
            	slidingLayer.closeLayer(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity the receiver was registered on in initView.
        getActivity().unregisterReceiver(closeSlidingLayerReceiver);
    }
}
