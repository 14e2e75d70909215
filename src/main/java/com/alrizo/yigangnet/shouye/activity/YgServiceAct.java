/*
 * Loads a market-service list from the server into a ListView and opens a detail screen for the
 * tapped entry. onCreate adds the yg_service layout, and initView finds the list and calls
 * getServiceData once. The success callback builds a new YgServiceAdapter from the parsed list.
 * Tapping an item passes its id to ServiceDetailAct.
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
import com.alrizo.yigangnet.shouye.adapter.YgServiceAdapter;
import com.alrizo.yigangnet.shouye.bean.YgServiceBean;

import java.util.HashMap;
import java.util.List;

public class YgServiceAct extends BaseActivity implements AdapterView.OnItemClickListener {

	private View contentView;
	private ListView listView;
	private List<YgServiceBean> list;
	private YgServiceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.yg_service, null);// 整个布局

		mainLayout.addView(contentView, params);

		initView();
	}

	private void initView() {
		setLeftImage(R.drawable.jiantou);
		setTitleText("壹钢网");

		listView = (ListView) contentView.findViewById(R.id.listView);

		getServiceData();
	}

	private void getServiceData() {
		// This action takes no parameters, so an empty map is sent.
		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.SteelServiceAction$getNewMarketList",
				new HashMap<String, Object>());

		try {
			ServerAdaptor.getInstance(this).doPostAction(true, pd,
					"加载中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							list = gson.fromJson(returnObject.getData()
									.toString(),
									new TypeToken<List<YgServiceBean>>() {
									}.getType());

							// An empty result only shows a toast. No adapter or click listener is
							// attached, so the list stays blank and taps do nothing.
							if (list.isEmpty()) {
								Toast.makeText(YgServiceAct.this, "暂无数据",
										Toast.LENGTH_SHORT).show();
							} else {
								adapter = new YgServiceAdapter(
										YgServiceAct.this, list);
								listView.setAdapter(adapter);

								// The item listener is registered only after data has arrived, so
								// onItemClick never runs against a list without an adapter.
								listView.setOnItemClickListener(YgServiceAct.this);
							}
						}

						// On an error the message is shown and the list keeps its previous state.
						@Override
						public void onError(ActionResponse returnObject) {
							Toast.makeText(YgServiceAct.this, returnObject.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (AppException e) {
			// If the request cannot be sent, the exception is only logged and the list stays
			// empty.
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The bean is read back through the parent's adapter, so the position maps directly to the
		// matching entry of the parsed list.
		YgServiceBean bean = (YgServiceBean) parent.getItemAtPosition(position);

		Intent it = new Intent(this, ServiceDetailAct.class);
		it.putExtra("id", bean.getId());
		startActivity(it);
	}

}
