/*
 * Shopping cart screen. It loads the current user's cart from the server and shows either an
 * empty-cart layout or a cart layout with a list, address and phone fields, and a confirm button.
 * The cart loads in onCreateView and again in every onResume, so the first display sends two
 * loads. It also reloads when the fragment becomes visible again and on a "refreshShopCar"
 * broadcast, while a "nodata" broadcast swaps in the empty layout directly. Confirming checks the
 * list and address, sums item prices and posts an order; on success it clears the list and opens
 * the orders screen. Both requests go through ServerAdaptor with a progress dialog.
 */
package com.alrizo.yigangnet.gwc.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.common.MyListView;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;
import com.alrizo.yigangnet.hyzx.activity.Wodedingdan;
import com.alrizo.yigangnet.shouye.adapter.ShopCarAdapter;
import com.alrizo.yigangnet.shouye.bean.ShoppingBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GwcFragment extends Fragment implements View.OnClickListener{

	private MyListView order_listview;
	  private Map<String, String> reqMap;
	  private Gson gson;
	  private BaseReqBean baseReqBean;
	  /**
	   * Passed to doPostAction, which shows its own dialog in place of this value, so the requests
	   * leave this field unchanged.
	   */
	  protected ProgressDialog pd;
	  private ShopCarAdapter adapter;
	  /**
	   * Replaced by each successful load; the confirm button only exists after a load with items,
	   * so onClick sees it set.
	   */
	  private List<ShoppingBean> shoppingList;
	  private LinearLayout mainLayout;
	  private Button sureBtn;
	  private LinearLayout layout;
	  private EditText shdzEt;
	  private EditText shhmEt;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gwc_fragment, container, false);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		mainLayout=(LinearLayout) view.findViewById(R.id.mainLayout);
		IntentFilter intentFilter = new IntentFilter("refreshShopCar");
		// Both receivers are registered on the activity and removed from it in onDestroy.
		getActivity().registerReceiver(refreshReceiver, intentFilter);
		IntentFilter intentFilter1 = new IntentFilter("nodata");
		getActivity().registerReceiver(nodataReceiver, intentFilter1);
		gson=new Gson();
		getShopCarList();
			
	}
	
	 private BroadcastReceiver refreshReceiver =new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast triggers a full reload from the server, not just a redraw.
				getShopCarList();
				
			}};
		private BroadcastReceiver nodataReceiver =new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				// Shows the empty layout straight away, with no server request.
				View messageView = View.inflate(getActivity(), R.layout.no_goods, null);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				mainLayout.removeAllViews();
				mainLayout.addView(messageView, layoutParams);
					
			}};
	private void getShopCarList(){
		// Sets the shared flag to "1" on every load, before the request is sent.
		Constants.SHOPCAROPENTYPE="1";
		reqMap = new HashMap<String, String>();
		  reqMap.put("userId", Constants.USERID);
		  // The request names the server action to run and carries only the user id.
		  baseReqBean = new BaseReqBean("com.alrizo.onesteel.service.client.ShoppingCartAction$getShopping", reqMap);
		  try {
		   ServerAdaptor.getInstance(getActivity()).doPostAction(true, pd, "数据加载中,请稍后...", gson.toJson(baseReqBean), new ServiceSyncListener() {

		    @Override
		    public void onSuccess(ActionResponse returnObject) {
		    	// The callback can arrive after the fragment is detached, when getActivity() is
		    	// null and inflating would fail.
		    	if (getActivity() == null) return;
		    	// The response data is turned back into text and parsed as a JSON array of
		    	// ShoppingBean.
		    	shoppingList=gson.fromJson(returnObject.getData().toString(),new TypeToken<List<ShoppingBean>>() {}.getType());
		    	if(shoppingList.isEmpty()){
		    		View messageView = View.inflate(getActivity(), R.layout.no_goods, null);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					mainLayout.removeAllViews();
					mainLayout.addView(messageView, layoutParams);
		    	}else {
		    		// The cart layout is inflated again on every load, so the view fields always
		    		// point at the newest copies.
		    		mainLayout.removeAllViews();
		    		 View gouwuche=View.inflate(getActivity(), R.layout.gouwuche, null);
		    		 shdzEt=(EditText) gouwuche.findViewById(R.id.shdzEt);
		    		 shhmEt=(EditText) gouwuche.findViewById(R.id.shhmEt);
		    		 sureBtn=(Button) gouwuche.findViewById(R.id.sureBtn);
		    		 // The fragment handles clicks itself; onClick tells the button apart by
		    		 // equality with this reference.
		    		 sureBtn.setOnClickListener(GwcFragment.this);
		    		 order_listview=(MyListView) gouwuche.findViewById(R.id.order_listview);
		    		 layout=(LinearLayout) gouwuche.findViewById(R.id.layout);
					LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					mainLayout.addView(gouwuche,layoutParams1);
					// Shown here on every non-empty load and hidden again by a successful order.
					layout.setVisibility(View.VISIBLE);
					adapter = new ShopCarAdapter(getActivity(),shoppingList);
					order_listview.setAdapter(adapter);
		    	}
			    
		    }

		    
		    /**
		    * 要显示失败信息的调用这个方法
		    */
		    @Override
		    public void onError(ActionResponse returnObject) {
		     if (getActivity() == null) return;
		     Toast.makeText(getActivity(), returnObject.getMessage(), Toast.LENGTH_SHORT).show();

		    }
		   });
		  } catch (AppException e) {
		   e.printStackTrace();
		  }
	}
	@Override
	public void onClick(View v) 
	{
		if(v.equals(sureBtn))
		{
			// Checks run in order: an empty cart first, then a blank address after trimming. The
			// phone number is not checked.
			if(shoppingList.isEmpty())
			{
				Toast.makeText(getActivity(), "您的购物车中还没有商品", Toast.LENGTH_SHORT).show();
			}
			else if(TextUtils.isEmpty(shdzEt.getText().toString().trim()))
			{
				Toast.makeText(getActivity(), "请输入送货地址", Toast.LENGTH_SHORT).show();
			}
			else
			{
				commitOrder();
			}
			
		}
		
		
	}
	private void commitOrder(){
		// Adds up getSinglePrice of each item. For example, "12.5" and "7.5" give 20.0, sent as
		// "20.0". A price that is not a number throws NumberFormatException.
		double total=0;
		for(ShoppingBean bean:shoppingList){
			total+=Double.parseDouble(bean.getSinglePrice());
			
		}
		reqMap = new HashMap<String, String>();
		  reqMap.put("userId", Constants.USERID);
		  reqMap.put("address", shdzEt.getText().toString().trim());
		  reqMap.put("totalValue", total+"");
		  reqMap.put("phone", shhmEt.getText().toString().trim());
		  baseReqBean = new BaseReqBean("com.alrizo.onesteel.service.client.OrderAction$setOrder", reqMap);
		  try {
			  ServerAdaptor.getInstance(getActivity()).doPostAction(true, pd, "订单提交中,请稍后...", gson.toJson(baseReqBean), new ServiceSyncListener() {

		    @Override
		    public void onSuccess(ActionResponse returnObject) {
		    	if (getActivity() == null) return;
		    	Toast.makeText(getActivity(), returnObject.getMessage(), Toast.LENGTH_SHORT).show();
		    	// The list is cleared so a later confirm reports an empty cart, and the cart area
		    	// is hidden before the orders screen opens.
		    	shoppingList.clear();
		    	adapter.notifyDataSetChanged();
		    	layout.setVisibility(View.GONE);
		    	Intent it =new Intent(getActivity(),Wodedingdan.class);
		    	startActivity(it);
		    }

		    
		    @Override
		    public void onError(ActionResponse returnObject) {
		     if (getActivity() == null) return;
		     Toast.makeText(getActivity(), returnObject.getMessage(), Toast.LENGTH_SHORT).show();

		    }
		   });
		  } catch (AppException e) {
		   e.printStackTrace();
		  }
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Uses the same activity the receivers were registered on; unregistering a receiver that
    	// is not registered throws.
    	getActivity().unregisterReceiver(refreshReceiver);
    	getActivity().unregisterReceiver(nodataReceiver);
    }
    @Override
    public void onResume() {
    	super.onResume();
    		// Reloads on every resume, including the first one right after onCreateView.
    		getShopCarList();
    	
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	// Reloads only when the fragment is shown again, not when it is hidden.
    	if(!hidden){
    		getShopCarList();
    	}
    }
}
