/*
 * Drives a cascading filter form: the user opens one of five rows, picks an item from a
 * server-loaded, paged list in a sliding panel, and the chosen id narrows the lists fetched for
 * the rows after it. The chain runs nameid, materialid, normsid, lengthsid, orginid. Each show*
 * method reuses the same panel, ListView, footer listener and paging fields, and each get*List
 * posts a request through ServerAdaptor using the inherited reqMap, baseReqBean, gson and pd.
 * Choosing an item clears every later id in the chain. Search then hands the ids to
 * SearchGoodsAct, and it needs nameid and materialid set first.
 */
package com.alrizo.yigangnet.shouye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseActivity;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;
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

/**大宗采购
 */
public class DzcgAct extends BaseActivity{
	
	/**
	 * Inflated from R.layout.dzcg in onCreate; initView finds every widget through it, so it must
	 * exist before initView runs.
	 */
	private View contentView;
	
	/**
	 * Each TextView shows the label of the item chosen for its row and is blanked whenever the
	 * matching id is cleared, so text and id stay in step.
	 */
	private TextView pinMingTv, caiZhiTv, guiGeTv, changDuTv, chanDiTv;
	/**
	 * Tapping one of these rows opens the shared panel loaded with that row's options; a row
	 * locked by the intent type is made unclickable in initView.
	 */
	private RelativeLayout pinmingLayout, caizhiLayout, guigeLayout, changduLayout, chandiLayout;
	/**
	 * One sliding panel serves all five categories; nameTv inside it names the category currently
	 * loaded into listView.
	 */
	private SlidingLayer slidingLayer;
	private TextView nameTv;
	private PullToRefreshView pullToRefreshView;
	private ListView listView;
	private Button searchBtn, clearBtn;
	
	/**
	 * nowPage and isLastPage are shared by all five lists: each show* method resets them to 1 and
	 * false before its first load, so switching category drops the previous list's paging
	 * position.
	 */
	private int nowPage = 1;
	private boolean isLastPage = false;
	
	// 作为检索条件
	private String nameid = "", materialid = "", normsid = "", lengthsid = "", orginid = "";
	// 跳转过来时传递的参数
	private String pinming = "", type = "", ygid = "";
	
	// 列表数据
	private List<PinMingBean> pmRspList, allPmList;
	/**
	 * Each *RspList holds only the last page parsed from the server, while the matching all*List
	 * accumulates every page shown; the all list and its adapter are rebuilt each time that
	 * category's panel is opened.
	 */
	private PinMingAdapter pmAdapter;
	private List<CaizhiBean> czRspList, allCzList;
	private CaizhiAdapter czAdapter;
	private List<GuigeBean> ggRspList, allGgList;
	private GuigeAdapter ggAdapter;
	private List<ChangDuBean> cdRspList, allCdList;
	private ChangDuAdapter cdAdapter;
	private List<ChanDiBean> chanDiRspList, allChanDiList;
	private ChanDiAdapter chanDiAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is attached to the inherited mainLayout before initView, which depends on it
		// being inflated.
		contentView = View.inflate(this, R.layout.dzcg, null);
		mainLayout.addView(contentView, params);
		
		initView();
	}

	private void initView() {
		setLeftImage(R.drawable.jiantou);
		setTitleText("大宗采购");
		
		// 获取传入参数判断进入此页面的途径
		pinming = this.getIntent().getStringExtra("pinming");
		// getStringExtra yields null for a missing extra; only pinming is replaced by "", so ygid
		// and type can stay null, which is why type is null-checked below and compared as
		// "literal".equals(type) elsewhere.
		ygid = this.getIntent().getStringExtra("ygid");
		type = this.getIntent().getStringExtra("type");
		
		// 检索参数初始化
		if(pinming == null){
			pinming = "";
		}
		
		pinMingTv = (TextView) contentView.findViewById(R.id.pinMingTv);
		caiZhiTv = (TextView) contentView.findViewById(R.id.caiZhiTv);
		guiGeTv = (TextView) contentView.findViewById(R.id.guiGeTv);
		changDuTv = (TextView) contentView.findViewById(R.id.changDuTv);
		chanDiTv = (TextView) contentView.findViewById(R.id.chanDiTv);
		
		pinmingLayout = (RelativeLayout) contentView.findViewById(R.id.pinmingLayout);
		pinmingLayout.setOnClickListener(this);
		caizhiLayout = (RelativeLayout) contentView.findViewById(R.id.caizhiLayout);
		caizhiLayout.setOnClickListener(this);
		guigeLayout = (RelativeLayout) contentView.findViewById(R.id.guigeLayout);
		guigeLayout.setOnClickListener(this);
		changduLayout = (RelativeLayout) contentView.findViewById(R.id.changduLayout);
		changduLayout.setOnClickListener(this);
		chandiLayout = (RelativeLayout) contentView.findViewById(R.id.chandiLayout);
		chandiLayout.setOnClickListener(this);
		
		slidingLayer = (SlidingLayer) contentView.findViewById(R.id.slidingLayer);
		nameTv = (TextView) contentView.findViewById(R.id.nameTv);
		pullToRefreshView = (PullToRefreshView) contentView.findViewById(R.id.pullToRefreshView);
		listView = (ListView) contentView.findViewById(R.id.listView);
		searchBtn = (Button) contentView.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		clearBtn = (Button) contentView.findViewById(R.id.clearBtn);
		clearBtn.setOnClickListener(this);
		
		// A recognised type presets one filter from ygid and locks its row: "yuangang" or
		// "lengban" fix nameid, "zhidinggangchang" fixes orginid. setClickable(false) comes after
		// setOnClickListener because setting a click listener makes a view clickable again. Any
		// other or missing type leaves all ids empty and all rows open.
		if(type != null){
			if(type.equals("yuangang") || type.equals("lengban")){
				nameid = ygid;
				pinMingTv.setText(pinming);
				pinmingLayout.setClickable(false);
			} else if(type.equals("zhidinggangchang")){
				orginid = ygid;
				chanDiTv.setText(pinming);
				chandiLayout.setClickable(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(v.equals(pinmingLayout)){
			showPm();
		} else if(v.equals(caizhiLayout)){
			showCz();
		} else if(v.equals(guigeLayout)){
			showGg();
		} else if(v.equals(changduLayout)){
			showCd();
		} else if(v.equals(chandiLayout)){
			showChanDi();
		} else if(v.equals(searchBtn)){
			// 点击检索按钮
			if(nameid.equals("")){
				Toast.makeText(this, "请选择品名", Toast.LENGTH_SHORT).show();
			} else if(materialid.equals("")){
				Toast.makeText(this, "请选择材质", Toast.LENGTH_SHORT).show();
			} else{
				search();
			}
		} else if(v.equals(clearBtn)){
			// 点击清空按钮
			doClear();
		}
	}
	
	private void doClear() {
		// Keeps whichever id the intent preset: for "yuangang"/"lengban" nameid and its text
		// survive, for "zhidinggangchang" orginid survives, and with no or an unknown type all
		// five are cleared.
		if("yuangang".equals(type) || "lengban".equals(type)){
			materialid = "";
			normsid = "";
			lengthsid = "";
			orginid = "";
			
			caiZhiTv.setText("");
			guiGeTv.setText("");
			changDuTv.setText("");
			chanDiTv.setText("");
		} else if("zhidinggangchang".equals(type)){
			materialid = "";
			normsid = "";
			lengthsid = "";
			nameid = "";
			
			caiZhiTv.setText("");
			guiGeTv.setText("");
			changDuTv.setText("");
			pinMingTv.setText("");
		} else{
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
	}

	/**
	 * 查询品名列表
	 */
	private void showPm() {
		// Opens the panel only if closed, then restarts paging at page 1 for this list.
		if(!slidingLayer.isOpened()){
			slidingLayer.openLayer(true);
		}
		
		nameTv.setText("品名");
		nowPage = 1;
		isLastPage = false;
		
		// A fresh list and adapter each time, so rows and pages from the previously shown category
		// never mix into this one.
		allPmList = new ArrayList<PinMingBean>();
		pmAdapter = new PinMingAdapter(allPmList, this);
		listView.setAdapter(pmAdapter);
		// The item's id replaces nameid. Every later filter was loaded using the old nameid, so
		// material, norms and length are cleared; origin is cleared too unless type is
		// "zhidinggangchang", where it is the fixed preset.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(slidingLayer.isOpened()){
					slidingLayer.closeLayer(true);
				}
				PinMingBean bean = (PinMingBean) parent.getItemAtPosition(position);
				nameid = bean.getId();
				pinMingTv.setText(bean.getDescriptionName());
				
				if("zhidinggangchang".equals(type)){
					materialid = "";
					normsid = "";
					lengthsid = "";
					
					caiZhiTv.setText("");
					guiGeTv.setText("");
					changDuTv.setText("");
				} else{
					materialid = "";
					normsid = "";
					lengthsid = "";
					orginid = "";
					
					caiZhiTv.setText("");
					guiGeTv.setText("");
					changDuTv.setText("");
					chanDiTv.setText("");
				}
			}
		});
		
		// The first page loads with the progress dialog (isShowPd true). The footer listener is
		// replaced on every show* call, so pulling the footer always pages whichever category is
		// on screen.
		getPmList(true, nowPage);
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener(){
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// After an empty page, further pulls skip the server; onFooterRefreshComplete is
				// still called so the footer stops its loading state.
				if(isLastPage){
					Toast.makeText(DzcgAct.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
					pullToRefreshView.onFooterRefreshComplete();
				} else{
					getPmList(false, nowPage);
				}
			}
		});
	}
	
	/**
	 * Every filter key is sent empty, so this list is not narrowed by other choices; it heads the
	 * chain. pageSize is fixed at "15" and the page becomes a string by concatenation, e.g. 3
	 * gives "3".
	 */
	private void getPmList(Boolean isShowPd, int page) {
		pmRspList = new ArrayList<PinMingBean>();
		
		reqMap = new HashMap<String, String>();
		reqMap.put("pageNumber", page + "");
		reqMap.put("pageSize", "15");
		reqMap.put("materialid", "");
		reqMap.put("normsid", "");
		reqMap.put("orginid", "");
		reqMap.put("nameid", "");
		reqMap.put("category", "");
		reqMap.put("lengthsid", "");
		// reqMap and baseReqBean are inherited fields overwritten on every call rather than kept
		// per request.
		baseReqBean = new BaseReqBean("com.alrizo.onesteel.service.client.GoodsAction$getDescriptionList",reqMap);
		try {
			ServerAdaptor.getInstance(this).doPostAction(isShowPd, pd,
					"加载中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							// nowPage advances only on success, so a failed page is asked for
							// again with the same number. Example: the first load of page 1 sets
							// nowPage to 2, and the next footer pull requests page 2.
							nowPage++;
							// The data is parsed as a JSON array of beans. The end is recognised
							// only when a page comes back empty: a final page of fewer than 15
							// rows still leaves isLastPage false, so the next pull makes one more
							// request.
							pmRspList = gson.fromJson(returnObject.getData().toString(), new TypeToken<List<PinMingBean>>(){}.getType());
							if(pmRspList.isEmpty()){
								isLastPage = true;
								Toast.makeText(DzcgAct.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
							} else{
								isLastPage = false;
							}
							// New rows are appended to the accumulated list and the adapter is
							// handed the whole list again.
							allPmList.addAll(pmRspList);
							pmAdapter.setData(allPmList);
							pullToRefreshView.onFooterRefreshComplete();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							// Shows the server's message and ends the footer refresh; nowPage and
							// isLastPage stay unchanged, so the next pull retries the same page.
							Toast.makeText(DzcgAct.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
							pullToRefreshView.onFooterRefreshComplete();
						}
					});
		} catch (AppException e) {
			// An AppException from doPostAction is only printed to the stack trace.
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询材质列表
	 */
	private void showCz() {
		if(!slidingLayer.isOpened()){
			slidingLayer.openLayer(true);
		}
		nameTv.setText("材质");
		nowPage = 1;
		isLastPage = false;
		
		allCzList = new ArrayList<CaizhiBean>();
		czAdapter = new CaizhiAdapter(allCzList, this);
		listView.setAdapter(czAdapter);
		// The chosen id becomes materialid; norms and length depend on it and are cleared, and
		// origin is cleared too unless it was preset by "zhidinggangchang".
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(slidingLayer.isOpened()){
					slidingLayer.closeLayer(true);
				}
				CaizhiBean bean = (CaizhiBean) parent.getItemAtPosition(position);
				materialid = bean.getId();
				caiZhiTv.setText(bean.getMaterialName());
				
				if("zhidinggangchang".equals(type)){
					normsid = "";
					lengthsid = "";
					
					guiGeTv.setText("");
					changDuTv.setText("");
				} else{
					normsid = "";
					lengthsid = "";
					orginid = "";
					
					guiGeTv.setText("");
					changDuTv.setText("");
					chanDiTv.setText("");
				}
			}
		});
		getCzList(true, nowPage);
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener(){
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				if(isLastPage){
					Toast.makeText(DzcgAct.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
					pullToRefreshView.onFooterRefreshComplete();
				} else{
					getCzList(false, nowPage);
				}
			}
		});
	}
	
	/**
	 * Narrowed only by nameid, the single filter before material in the chain; materialid itself
	 * and every later key are sent empty.
	 */
	private void getCzList(Boolean isShowPd, int page) {
		czRspList = new ArrayList<CaizhiBean>();
		
		reqMap = new HashMap<String, String>();
		reqMap.put("pageNumber", page + "");
		reqMap.put("pageSize", "15");
		reqMap.put("nameid", nameid);
		reqMap.put("materialid", "");
		reqMap.put("normsid", "");
		reqMap.put("lengthsid", "");
		reqMap.put("orginid", "");
		reqMap.put("category", "");
		baseReqBean = new BaseReqBean("com.alrizo.onesteel.service.client.GoodsAction$getMaterialList",reqMap);
		try {
			ServerAdaptor.getInstance(this).doPostAction(isShowPd, pd,
					"加载中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							nowPage++;
							czRspList = gson.fromJson(returnObject.getData().toString(), new TypeToken<List<CaizhiBean>>(){}.getType());
							if(czRspList.isEmpty()){
								isLastPage = true;
								Toast.makeText(DzcgAct.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
							} else{
								isLastPage = false;
							}
							allCzList.addAll(czRspList);
							czAdapter.setData(allCzList);
							pullToRefreshView.onFooterRefreshComplete();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							Toast.makeText(DzcgAct.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
							pullToRefreshView.onFooterRefreshComplete();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询规格列表
	 */
	private void showGg() {
		if(!slidingLayer.isOpened()){
			slidingLayer.openLayer(true);
		}
		nameTv.setText("规格");
		nowPage = 1;
		isLastPage = false;
		
		allGgList = new ArrayList<GuigeBean>();
		ggAdapter = new GuigeAdapter(allGgList, this);
		listView.setAdapter(ggAdapter);
		// The chosen id becomes normsid; length is cleared, and origin is too unless it is the
		// "zhidinggangchang" preset.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(slidingLayer.isOpened()){
					slidingLayer.closeLayer(true);
				}
				GuigeBean bean = (GuigeBean) parent.getItemAtPosition(position);
				normsid = bean.getId();
				guiGeTv.setText(bean.getNormsName());
				
				if("zhidinggangchang".equals(type)){
					lengthsid = "";
					
					changDuTv.setText("");
				} else{
					lengthsid = "";
					orginid = "";
					
					changDuTv.setText("");
					chanDiTv.setText("");
				}
			}
		});
		getGgList(true, nowPage);
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener(){
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				if(isLastPage){
					Toast.makeText(DzcgAct.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
					pullToRefreshView.onFooterRefreshComplete();
				} else{
					getGgList(false, nowPage);
				}
			}
		});
	}
	
	/**
	 * Narrowed by nameid and materialid, the two filters chosen before norms.
	 */
	private void getGgList(Boolean isShowPd, int page) {
		ggRspList = new ArrayList<GuigeBean>();
		
		reqMap = new HashMap<String, String>();
		reqMap.put("pageNumber", page + "");
		reqMap.put("pageSize", "15");
		reqMap.put("nameid", nameid);
		reqMap.put("materialid", materialid);
		reqMap.put("normsid", "");
		reqMap.put("lengthsid", "");
		reqMap.put("orginid", "");
		reqMap.put("category", "");
		baseReqBean = new BaseReqBean("com.alrizo.onesteel.service.client.GoodsAction$getNormsList",reqMap);
		try {
			ServerAdaptor.getInstance(this).doPostAction(isShowPd, pd,
					"加载中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							nowPage++;
							ggRspList = gson.fromJson(returnObject.getData().toString(), new TypeToken<List<GuigeBean>>(){}.getType());
							if(ggRspList.isEmpty()){
								isLastPage = true;
								Toast.makeText(DzcgAct.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
							} else{
								isLastPage = false;
							}
							allGgList.addAll(ggRspList);
							ggAdapter.setData(allGgList);
							pullToRefreshView.onFooterRefreshComplete();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							Toast.makeText(DzcgAct.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
							pullToRefreshView.onFooterRefreshComplete();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询长度列表
	 */
	private void showCd() {
		if(!slidingLayer.isOpened()){
			slidingLayer.openLayer(true);
		}
		nameTv.setText("长度");
		nowPage = 1;
		isLastPage = false;
		
		allCdList = new ArrayList<ChangDuBean>();
		cdAdapter = new ChangDuAdapter(allCdList, this);
		listView.setAdapter(cdAdapter);
		// The chosen id becomes lengthsid; only origin follows it in the chain, so only origin is
		// cleared, and not when it is the "zhidinggangchang" preset.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(slidingLayer.isOpened()){
					slidingLayer.closeLayer(true);
				}
				ChangDuBean bean = (ChangDuBean) parent.getItemAtPosition(position);
				lengthsid = bean.getId();
				changDuTv.setText(bean.getLengths());
				
				if(!"zhidinggangchang".equals(type)){
					orginid = "";
					
					chanDiTv.setText("");
				}
			}
		});
		getCdList(true, nowPage);
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener(){
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				if(isLastPage){
					Toast.makeText(DzcgAct.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
					pullToRefreshView.onFooterRefreshComplete();
				} else{
					getCdList(false, nowPage);
				}
			}
		});
	}
	
	/**
	 * Narrowed by nameid, materialid and normsid.
	 */
	private void getCdList(Boolean isShowPd, int page) {
		cdRspList = new ArrayList<ChangDuBean>();
		
		reqMap = new HashMap<String, String>();
		reqMap.put("pageNumber", page + "");
		reqMap.put("pageSize", "15");
		reqMap.put("nameid", nameid);
		reqMap.put("materialid", materialid);
		reqMap.put("normsid", normsid);
		reqMap.put("lengthsid", "");
		reqMap.put("orginid", "");
		reqMap.put("category", "");
		baseReqBean = new BaseReqBean("com.alrizo.onesteel.service.client.GoodsAction$getGoodLengthList",reqMap);
		try {
			ServerAdaptor.getInstance(this).doPostAction(isShowPd, pd,
					"加载中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							nowPage++;
							cdRspList = gson.fromJson(returnObject.getData().toString(), new TypeToken<List<ChangDuBean>>(){}.getType());
							if(cdRspList.isEmpty()){
								isLastPage = true;
								Toast.makeText(DzcgAct.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
							} else{
								isLastPage = false;
							}
							allCdList.addAll(cdRspList);
							
							cdAdapter.setData(allCdList);
							pullToRefreshView.onFooterRefreshComplete();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							Toast.makeText(DzcgAct.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
							pullToRefreshView.onFooterRefreshComplete();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询产地列表
	 */
	private void showChanDi() {
		if(!slidingLayer.isOpened()){
			slidingLayer.openLayer(true);
		}
		nameTv.setText("产地");
		nowPage = 1;
		isLastPage = false;
		
		allChanDiList = new ArrayList<ChanDiBean>();
		chanDiAdapter = new ChanDiAdapter(allChanDiList, this);
		listView.setAdapter(chanDiAdapter);
		// Origin is last in the chain, so choosing it clears no other filter.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(slidingLayer.isOpened()){
					slidingLayer.closeLayer(true);
				}
				ChanDiBean bean = (ChanDiBean) parent.getItemAtPosition(position);
				orginid = bean.getId();
				chanDiTv.setText(bean.getOrginName());
			}
		});
		getChanDiList(true, nowPage);
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener(){
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				if(isLastPage){
					Toast.makeText(DzcgAct.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
					pullToRefreshView.onFooterRefreshComplete();
				} else{
					getChanDiList(false, nowPage);
				}
			}
		});
	}
	
	/**
	 * Narrowed by the four earlier ids, with orginid always sent empty. Under "zhidinggangchang"
	 * the origin row is unclickable, so this list is opened only for other types.
	 */
	private void getChanDiList(Boolean isShowPd, int page) {
		chanDiRspList = new ArrayList<ChanDiBean>();
		
		reqMap = new HashMap<String, String>();
		reqMap.put("pageNumber", page + "");
		reqMap.put("pageSize", "15");
		reqMap.put("nameid", nameid);
		reqMap.put("materialid", materialid);
		reqMap.put("normsid", normsid);
		reqMap.put("lengthsid", lengthsid);
		reqMap.put("orginid", "");
		reqMap.put("category", "");
		baseReqBean = new BaseReqBean("com.alrizo.onesteel.service.client.GoodsAction$getOrginList",reqMap);
		try {
			ServerAdaptor.getInstance(this).doPostAction(isShowPd, pd,
					"加载中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							nowPage++;
							chanDiRspList = gson.fromJson(returnObject.getData().toString(), new TypeToken<List<ChanDiBean>>(){}.getType());
							if(chanDiRspList.isEmpty()){
								isLastPage = true;
								Toast.makeText(DzcgAct.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
							} else{
								isLastPage = false;
							}
							allChanDiList.addAll(chanDiRspList);
							
							chanDiAdapter.setData(allChanDiList);
							pullToRefreshView.onFooterRefreshComplete();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							Toast.makeText(DzcgAct.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
							pullToRefreshView.onFooterRefreshComplete();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询商品列表
	 */
	private void search() {
		// All five ids are passed, with unchosen ones as "", together with the trimmed material
		// and norms labels; the name, length and origin labels are not passed on.
		Intent it = new Intent(this, SearchGoodsAct.class);
		it.putExtra("nameid", nameid);
		it.putExtra("materialid", materialid);
		it.putExtra("normsid", normsid);
		it.putExtra("lengthsid", lengthsid);
		it.putExtra("orginid", orginid);
		
		it.putExtra("caizhi", caiZhiTv.getText().toString().trim());
		it.putExtra("guige", guiGeTv.getText().toString().trim());
		
		startActivity(it);
	}
}
