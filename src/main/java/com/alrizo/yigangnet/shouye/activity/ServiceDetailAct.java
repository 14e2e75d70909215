/*
 * Shows one service detail. The intent extra "id" is posted to the server, and the reply's title,
 * creation time and user name fill text views while its HTML body fills a WebView. When the extra
 * is absent no request is sent.
 */
package com.alrizo.yigangnet.shouye.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseActivity;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;
import com.alrizo.yigangnet.shouye.bean.rsp.ServiceDetailRspBean;

import java.util.HashMap;

public class ServiceDetailAct extends BaseActivity {
	private View contentView;
	private String id = "";
	private TextView titleTv,timeUpTv,byuserTv;
	private WebView contentWv;
	private ServiceDetailRspBean detailRspBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.service_detail, null);
		mainLayout.addView(contentView, params);
		initView();
	}

	private void initView() {
		// null when the extra is missing, which skips getDetail below.
		id = getIntent().getStringExtra("id");
		setLeftImage(R.drawable.jiantou);
		setTitleText("服务详情");
		titleTv = (TextView) contentView.findViewById(R.id.titleTv);
		timeUpTv = (TextView) contentView.findViewById(R.id.timeUpTv);
		byuserTv = (TextView) contentView.findViewById(R.id.byuserTv);
		contentWv = (WebView) contentView.findViewById(R.id.contentWv);
		// Only zoom and JavaScript are enabled here; viewport and overview settings keep the
		// WebView defaults.
		contentWv.getSettings().setBuiltInZoomControls(true);
		contentWv.getSettings().setJavaScriptEnabled(true);
		if (id != null) {
			getDetail(id);
		}
	}

	private void getDetail(String id) {
		reqMap = new HashMap<>();
		reqMap.put("id", id);
		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.SteelServiceAction$getNewMarkeInfo",
				reqMap);
		try {
			ServerAdaptor.getInstance(this).doPostAction(true, pd,
					"加载中,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							// Gson yields null for empty or JSON-null data, in which case the
							// views are left blank.
							detailRspBean = gson.fromJson(returnObject
									.getData().toString(),
									ServiceDetailRspBean.class);
							if (detailRspBean != null) {
								showDetail(detailRspBean);
							}
						}

						@Override
						public void onError(ActionResponse returnObject) {
							Toast.makeText(ServiceDetailAct.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	private void showDetail(ServiceDetailRspBean detailRspBean) {
		titleTv.setText(detailRspBean.getTitle());
		timeUpTv.setText(detailRspBean.getCreateTime());
		byuserTv.setText(detailRspBean.getUserName());
		// Loads the HTML as UTF-8 text, with about:blank as base, so relative links have no server
		// address.
		contentWv.loadDataWithBaseURL("about:blank", detailRspBean.getContent(), "text/html", "utf-8", null);
	}
}
