/*
 * Builds the home screen: a pull-to-refresh news list whose header holds an eight-entry shortcut
 * grid and an auto-advancing banner pager with one dot per image. Each onCreateView runs initView,
 * which fills the grid, requests the banner list and triggers a pull-down refresh whose listener
 * requests the first five news items. Both requests go through ServerAdaptor as Gson-serialized
 * BaseReqBean objects, and their callbacks return early once the fragment is detached. bannerList
 * is shared state: its size sets the number of dots and is the modulus that maps the pager's large
 * item index onto an image and a dot.
 */
package com.alrizo.yigangnet.shouye.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.MyGridView;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;
import com.alrizo.yigangnet.shouye.activity.HyzxAct;
import com.alrizo.yigangnet.shouye.activity.LengBanAct;
import com.alrizo.yigangnet.shouye.activity.NewDzcgAct;
import com.alrizo.yigangnet.shouye.activity.NewMarketDetailAct;
import com.alrizo.yigangnet.shouye.activity.YgServiceAct;
import com.alrizo.yigangnet.shouye.activity.YuanGangAct;
import com.alrizo.yigangnet.shouye.activity.ZdgcAct;
import com.alrizo.yigangnet.shouye.activity.ZhaoHuoAct;
import com.alrizo.yigangnet.shouye.activity.ZxhqAct;
import com.alrizo.yigangnet.shouye.adapter.BannerImgAdapter;
import com.alrizo.yigangnet.shouye.adapter.MyGridViewAdapter;
import com.alrizo.yigangnet.shouye.adapter.NewMarketAdapter;
import com.alrizo.yigangnet.shouye.bean.BannerImageBean;
import com.alrizo.yigangnet.shouye.bean.GridViewBean;
import com.alrizo.yigangnet.shouye.bean.NewMarketBean;
import com.alrizo.yigangnet.widget.xin.AbDateUtil;
import com.alrizo.yigangnet.widget.xin.PullToRefreshBase;
import com.alrizo.yigangnet.widget.xin.PullToRefreshBase.OnRefreshListener;
import com.alrizo.yigangnet.widget.xin.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 首页的fragment
 */
@SuppressLint("HandlerLeak")
public class ShouyeFragment extends Fragment implements OnClickListener,OnItemClickListener{
    /**
     * Wraps the news ListView and owns the pull-down refresh header, which getNewsList's callbacks
     * must complete.
     */
    private PullToRefreshListView pullToRefreshListView;
    /**
     * The inner ListView from getRefreshableView. The banner and grid header sits at position 0,
     * so news items start at position 1.
     */
    private ListView myLv;
    private List<NewMarketBean> newsbeanList;
    private NewMarketAdapter newsListAdapter;
    /**
     * getBannerImgList and getNewsList both rebuild baseReqBean and reqMap, so each request
     * overwrites these fields.
     */
    private BaseReqBean baseReqBean;
    private Map<String, String> reqMap;
    private MyGridView myGv;
    private ViewPager myviewpager;
    private List<GridViewBean>list;
private ImageLoader imageLoader;
private Gson gson;
private int position=0;
private ProgressDialog pd;
/**
 * Filled from the banner response. Its size is the number of dots and the modulus in
 * updateIntroAndDot, so it must be non-empty before any page change is handled.
 */
private List<BannerImageBean> bannerList;
private BannerImgAdapter bannerAdapter;
/**
 * Row that holds one dot view per banner; initDots adds the dots.
 */
private LinearLayout viewpage_dian;
/**
 * Banner count, copied from bannerList.size() after a non-empty response.
 */
private int viewpagersize=0;
private int count=0;
private Timer timer ;
/**
 * Each message advances the banner one page and re-posts itself 3000 ms later, so once started the
 * loop keeps running until the view is destroyed; a second start would double the rate.
 */
private Handler bannerHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
        // Moving to the next item fires onPageSelected, which re-highlights the matching dot.
        myviewpager.setCurrentItem(myviewpager.getCurrentItem()+1);
        bannerHandler.sendEmptyMessageDelayed(0, 3000);

    }
};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.shouye, container,false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图重建时 getBannerImgList 会重新开始轮播
        bannerHandler.removeCallbacksAndMessages(null);
    }

    private void initView(View view) {
        imageLoader=ImageLoader.getInstance();
        // Configures the ImageLoader singleton with default settings before the banner and news
        // adapters receive it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        gson=new Gson();
        pullToRefreshListView=(PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        // Inflated without a parent; it becomes the list header that holds the grid, the banner
        // pager and the dot row.
        View headerView=LayoutInflater.from(getActivity()).inflate(R.layout.shouye_item_headview, null);
        myLv = pullToRefreshListView.getRefreshableView();
        // The header is added before any adapter is set on the list, which older ListView versions
        // require. The news adapter is only set later, in getNewsList's success callback.
        myLv.addHeaderView(headerView);
        myGv=(MyGridView) headerView.findViewById(R.id.myGv);
        setGridViewData();
        // The grid's order comes from setGridViewData and must stay in step with the position
        // checks in onItemClick.
        myGv.setAdapter(new MyGridViewAdapter(list, getActivity()));
        myGv.setOnItemClickListener(this);
        myviewpager=(ViewPager) headerView.findViewById(R.id.myviewpager);
        viewpage_dian=(LinearLayout) headerView.findViewById(R.id.viewpage_dian);
        // Banner loading starts once per view creation. On success it also starts the 3000 ms
        // advance loop.
        getBannerImgList();
        
        myviewpager.setOnPageChangeListener(new OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // Every page change, whether from a swipe or from bannerHandler, re-highlights the
                // matching dot.
                updateIntroAndDot();
                
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }
        });
        
        // Asks for an initial pull-down refresh. The listener registered below is what runs
        // getNewsList for it.
        pullToRefreshListView.doPullRefreshing(true, 100);
        // Pull-up and scroll loading are turned off because only the first page of news is
        // requested.
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(false);
        pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (getActivity() == null) return; // 已离开页面
                getNewsList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }
        });
    }
    
    
    //底部显示加载时间
    protected void setLastUpdateTime() {
        // Formats the current time with AbDateUtil.dateFormatMDHM for the header's last-updated
        // label. It is called only after a non-empty news load.
        String text = AbDateUtil.getCurrentDate(AbDateUtil.dateFormatMDHM);
        pullToRefreshListView.setLastUpdatedLabel(text);
    }
    
    //得到列表的新闻消息数据
    private void getNewsList() {
        // A fresh list on each call; the success callback replaces it with the parsed response.
        newsbeanList=new ArrayList<NewMarketBean>();
        reqMap = new HashMap<String, String>();
        // Always requests page 1 with 5 items. The code value "4" is sent as given.
        reqMap.put("pageNumber", "1");
        reqMap.put("pageSize", "5");
        reqMap.put("code", "4");
        // The first argument names the server action. Gson turns the bean into the JSON body that
        // is posted.
        baseReqBean = new BaseReqBean(
                "com.alrizo.onesteel.service.client.NewsMarketAction$getNewMarketList",
                reqMap);
        try {
            ServerAdaptor.getInstance(getActivity()).doPostAction(false,
                pd, "",gson.toJson(baseReqBean),
                new ServiceSyncListener() {
                    @Override
                    public void onSuccess(ActionResponse returnObject) {
                        // Skips the response if the fragment was detached in the meantime, since
                        // the code below needs getActivity().
                        if (getActivity() == null) return;
                        // The response data is turned into a string and parsed as a JSON array of
                        // NewMarketBean; the TypeToken supplies the generic list type that Gson
                        // cannot infer.
                        newsbeanList = gson.fromJson(returnObject.getData().toString(),  
                               new TypeToken<List<NewMarketBean>>(){}.getType());
                        
                        // On an empty result only a toast is shown and the refresh header is completed.
                        if (newsbeanList.isEmpty()) {
                            Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                            pullToRefreshListView.onPullDownRefreshComplete();
                        } else {
                            // Each successful refresh builds a new adapter, which replaces the
                            // previous list contents.
                            newsListAdapter = new NewMarketAdapter(newsbeanList,
                                    getActivity(),imageLoader);
                            myLv.setAdapter(newsListAdapter);
                            // The refresh header is completed here, in the empty branch and in onError.
                            pullToRefreshListView.onPullDownRefreshComplete();
                            pullToRefreshListView.onPullUpRefreshComplete();
                            // No further pages are offered because paging is disabled above.
                            pullToRefreshListView.setHasMoreData(false);
                            setLastUpdateTime();
                            // Set again on every successful load, replacing the previous listener.
                            myLv.setOnItemClickListener(new OnItemClickListener() {
    
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                                    // getItemAtPosition accounts for the header: position 0 yields
                                    // the header's null data, and position 1 yields the first news
                                    // item.
                                    NewMarketBean bean=(NewMarketBean) parent.getItemAtPosition(position);
                                    if (bean == null) {
                                        return; // 列表头
                                    }
                                    Intent it=new Intent(getActivity(),NewMarketDetailAct.class);
                                    it.putExtra("id", bean.getId());
                                    startActivity(it);
                                    
                                }});
                        }
                    }

                    @Override
                    public void onError(ActionResponse returnObject) {
                        if (getActivity() == null) return;
                        // Shows the server's message and completes the refresh, so the header does
                        // not stay in its refreshing state.
                        Toast.makeText(getActivity(), returnObject.getMessage(), Toast.LENGTH_SHORT).show();
                        pullToRefreshListView.onPullDownRefreshComplete();
                    }

                });
        } catch (AppException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick(View v) {
    }
    
    /**
     * The entry order defines grid positions 0 to 7, which onItemClick maps one by one to
     * activities.
     */
    private void setGridViewData() {
        list=new ArrayList<GridViewBean>();
        list.add(new GridViewBean("会员中心", R.drawable.icon_zhongxin));
        list.add(new GridViewBean("圆钢", R.drawable.icon_yuangang));
        list.add(new GridViewBean("冷板", R.drawable.icon_lengban));
        list.add(new GridViewBean("指定钢厂", R.drawable.icon_zhiding ));
        list.add(new GridViewBean("找货", R.drawable.icon_zhaohuo));
        list.add(new GridViewBean("最新行情", R.drawable.icon_hangqing));
        list.add(new GridViewBean("大宗采购", R.drawable.icon_caigou));
        list.add(new GridViewBean("壹钢服务", R.drawable.icon_fuwu));
        
    }

    /**
     * Handles grid clicks only. Positions 0 to 7 each open one activity, following the order in
     * setGridViewData; any other position does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if(position==0){
            Intent it=new Intent(getActivity(),HyzxAct.class);
            startActivity(it);
        }else if(position==1){
            Intent it=new Intent(getActivity(),YuanGangAct.class);
            startActivity(it);
        }else if(position==2){
            Intent it=new Intent(getActivity(),LengBanAct.class);
            startActivity(it);
        }else if(position==3){
            Intent it=new Intent(getActivity(),ZdgcAct.class);
            startActivity(it);
        }else if(position==4){
            Intent it=new Intent(getActivity(),ZhaoHuoAct.class);
            startActivity(it);
        }else if(position==5){
            Intent it=new Intent(getActivity(),ZxhqAct.class);
            startActivity(it);
        }else if(position==6){
            Intent it=new Intent(getActivity(),NewDzcgAct.class);
            startActivity(it);
        }else if(position==7){
            Intent it=new Intent(getActivity(),YgServiceAct.class);
            startActivity(it);
        }
        
        
    }
    
    //得到banner图片的地址
    private void getBannerImgList() {
        // Reset to empty first, so it stays empty if the request yields nothing.
        bannerList=new ArrayList<BannerImageBean>();
        reqMap = new HashMap<String, String>();
        // The banner request sends an empty parameter map.
        baseReqBean = new BaseReqBean(
                "com.alrizo.onesteel.service.client.BanerAction$getBanerList",
                reqMap);
        try {
            ServerAdaptor.getInstance(getActivity()).doPostAction(false,
                pd, "",gson.toJson(baseReqBean),
                new ServiceSyncListener() {
                    @Override
                    public void onSuccess(ActionResponse returnObject) {
                        if (getActivity() == null) return;
                        bannerList = gson.fromJson(returnObject.getData().toString(),  
                                new TypeToken<List<BannerImageBean>>(){}.getType());
                        // An empty result leaves the pager without an adapter, adds no dots and
                        // starts no advance loop.
                        if (!bannerList.isEmpty()) {
                            viewpagersize = bannerList.size();
                            // The dots must exist before updateIntroAndDot runs below; otherwise
                            // it has nothing to enable.
                            initDots();
                            bannerAdapter = new BannerImgAdapter(getActivity(),bannerList,imageLoader);
                            myviewpager.setAdapter(bannerAdapter);
                            // Starts near the middle of the int range at an exact multiple of the
                            // banner count, so the item modulo the size is 0 and the first image
                            // and dot show. For example, with 4 banners, 1073741823 % 4 = 3, so
                            // the start item is 1073741820, and swiping works in both directions.
                            myviewpager.setCurrentItem(Integer.MAX_VALUE / 2- (Integer.MAX_VALUE / 2 % bannerList.size()));
                            // Starts the self-reposting advance loop; onDestroyView removes its
                            // pending message.
                            bannerHandler.sendEmptyMessageDelayed(0, 3000);
                            // Marks the starting page's dot directly instead of waiting for a
                            // page-change callback.
                            updateIntroAndDot();
                        }
                    }

                    @Override
                    public void onError(ActionResponse returnObject) {
                        
                    }

                });
        } catch (AppException e) {
            e.printStackTrace();
        }
    }
    //设置圆点切换
    private  void  updateIntroAndDot(){
        // Maps the pager's virtual item to a banner index. For example, with 4 banners, item
        // 1073741821 gives 1073741821 % 4 = 1, which is the second dot.
        int currentPage=myviewpager.getCurrentItem()%bannerList.size();
        for (int i = 0; i < viewpage_dian.getChildCount(); i++) {
            View childview=viewpage_dian.getChildAt(i);
            // Exactly one dot, the one for the current page, is enabled; all the others are
            // disabled.
            childview.setEnabled(i==currentPage);
        }
    }
    //得到轮播图之后设置圆点
    private void initDots() {
        // Adds one dot per banner, each 15 by 15 pixels, with a 5 pixel left margin on every dot
        // except the first.
        for (int i = 0; i <bannerList.size(); i++) {
            View view=new View(getActivity());
            LayoutParams params=new LayoutParams(15, 15);
            if(i!=0){
                params.leftMargin=5;
            }
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.selector_dot);
            viewpage_dian.addView(view);
        }
    }
    
    
    
}
