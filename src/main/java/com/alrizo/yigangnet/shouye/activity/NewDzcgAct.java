/*
 * Lets the user submit a steel purchase request. Five text fields must each be non-empty after
 * trimming. The request is then posted with the stored user name and phone, and the screen closes
 * on success. On creation it also fetches a banner list and shows the first entry's image at the
 * top. Two other buttons start a phone call intent and a chat URI. Each request rebuilds the
 * inherited shared fields reqMap and baseReqBean before posting, so only one request body is held
 * at a time.
 */
package com.alrizo.yigangnet.shouye.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseActivity;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;
import com.alrizo.yigangnet.shouye.bean.BannerImageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewDzcgAct extends BaseActivity {
	private View contentView;
	private EditText pinmingEt,caiZhiEt, guigeEt, gangchangEt, xqlEt;
	private Button commitBtn,bohaoBtn,kefu;
	private ImageView topIv;
	/**
	 * Starts as an empty bean and is replaced by the first banner only when the server returns a
	 * non-empty list.
	 */
	private BannerImageBean bannerImageBean = new BannerImageBean();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent, then added to the inherited mainLayout, so every view must be
		// looked up through contentView rather than the activity.
		contentView = View.inflate(this, R.layout.new_dzcg, null);
		mainLayout.addView(contentView, params);
		initView();
	}

	private void initView() {
		setLeftImage(R.drawable.jiantou);
		setTitleText("壹钢网");
		imageLoader = ImageLoader.getInstance();
		// Configures the global ImageLoader singleton with defaults; this must happen before
		// getBanner's callback calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Shows a stub while loading and the same failure drawable for an empty URI or an error.
		// Images are cached in memory only, never on disk, and RGB_565 uses half the memory per
		// pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.shibai)
				.showImageOnFail(R.drawable.shibai).cacheInMemory(true)
				.cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		pinmingEt = (EditText) contentView.findViewById(R.id.pinmingEt);
		caiZhiEt = (EditText) contentView.findViewById(R.id.caiZhiEt);
		guigeEt = (EditText) contentView.findViewById(R.id.guigeEt);
		gangchangEt = (EditText) contentView.findViewById(R.id.gangchangEt);
		xqlEt = (EditText) contentView.findViewById(R.id.xqlEt);
		commitBtn = (Button) contentView.findViewById(R.id.commitBtn);
		// All three buttons share this activity as their listener and are told apart in onClick by
		// identity.
		commitBtn.setOnClickListener(this);
		bohaoBtn = (Button) contentView.findViewById(R.id.bohaoBtn);
		bohaoBtn.setOnClickListener(this);
		kefu = (Button) contentView.findViewById(R.id.kefu);
		kefu.setOnClickListener(this);
		topIv = (ImageView) contentView.findViewById(R.id.topIv);
		// Called last so that imageLoader, options and topIv are all set before the banner
		// response can arrive.
		getBanner();
	}

	@Override
	public void onClick(View v) {
		// The base handling runs first, then this method reacts only to its own three buttons.
		super.onClick(v);
		if (v.equals(commitBtn)) {
			// Fields are checked in form order, and spaces alone count as empty because of the
			// trim. The first empty field gets a toast and focus and stops the chain, so
			// commitInfo runs only when all five are filled.
			if (TextUtils.isEmpty(pinmingEt.getText().toString().trim())) {
				Toast.makeText(this, "请输入品名", Toast.LENGTH_SHORT).show();
				pinmingEt.requestFocus();
			}else if (TextUtils.isEmpty(caiZhiEt.getText().toString().trim())) {
				Toast.makeText(this, "请输入材质", Toast.LENGTH_SHORT).show();
				caiZhiEt.requestFocus();
			} else if (TextUtils.isEmpty(guigeEt.getText().toString().trim())) {
				Toast.makeText(this, "请输入规格", Toast.LENGTH_SHORT).show();
				guigeEt.requestFocus();
			} else if (TextUtils.isEmpty(gangchangEt.getText().toString()
					.trim())) {
				Toast.makeText(this, "请输入钢厂", Toast.LENGTH_SHORT).show();
				gangchangEt.requestFocus();
			} else if (TextUtils.isEmpty(xqlEt.getText().toString().trim())) {
				Toast.makeText(this, "请输入需求量", Toast.LENGTH_SHORT).show();
				xqlEt.requestFocus();
			} else {
				commitInfo();
			}
		} else if (v.equals(bohaoBtn)) {
			// 用intent启动拨打电话
			Intent intent = new Intent(Intent.ACTION_CALL);
			// ACTION_CALL places the call directly instead of opening the dialer, which on Android
			// needs the CALL_PHONE permission.
			intent.setData(Uri.parse("tel:10000000000"));
			startActivity(intent);
		}else if(v.equals(kefu)){
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=100000000";
			// If no installed app handles this URI scheme, startActivity throws
			// ActivityNotFoundException, which becomes a toast instead of a crash.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));  
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "未安装聊天软件", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Posts an empty parameter map with the progress dialog off and no message, so the banner
	 * loads silently.
	 */
	private void getBanner() {
		reqMap = new HashMap<>();
		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.BanerAction$getbuyerList",
				reqMap);
		try {
			ServerAdaptor.getInstance(this).doPostAction(false, pd, "",
					gson.toJson(baseReqBean), new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							// Parses the data's string form as a JSON array. A null result becomes
							// an empty list so the isEmpty check cannot fail.
							List<BannerImageBean> bannerList = gson.fromJson(
									returnObject.getData().toString(),
									new TypeToken<List<BannerImageBean>>() {
									}.getType());
							if (bannerList == null) {
								bannerList = new ArrayList<BannerImageBean>();
							}
							if (!bannerList.isEmpty()) {
								bannerImageBean = bannerList.get(0);
								// The relative file path is appended to the server base URL; for
								// example, a path "/a.jpg" loads SERVER_URL + "/a.jpg".
								String imageUrl = Constants.SERVER_URL
										+ bannerImageBean.getAvatarFile();
								imageLoader.displayImage(imageUrl, topIv,
										options);
							}
						}

						@Override
						public void onError(ActionResponse returnObject) {
							Toast.makeText(NewDzcgAct.this,
									returnObject.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (AppException e) {
			// A failure to post is only printed; the banner stays on the ImageView's default
			// content and the user sees no message.
			e.printStackTrace();
		}
	}

	/**
	 * Trims the fields again in the same way as the validation, so the server receives exactly the
	 * values that passed the check.
	 */
	private void commitInfo() {
		reqMap = new HashMap<>();
		reqMap.put("name", pinmingEt.getText().toString().trim());
		reqMap.put("material", caiZhiEt.getText().toString().trim());
		reqMap.put("specification", guigeEt.getText().toString().trim());
		reqMap.put("department", gangchangEt.getText().toString().trim());
		reqMap.put("demand", xqlEt.getText().toString().trim());
		reqMap.put("users", Constants.FULLNAME);
		reqMap.put("phone", Constants.PHONE);
		baseReqBean = new BaseReqBean(
				"com.alrizo.onesteel.service.client.NeedAction$setNeedInfo",
				reqMap);
		try {
			// Passing true shows the inherited progress dialog with the given message while the
			// request runs.
			ServerAdaptor.getInstance(this).doPostAction(true, pd,
					"正在提交信息,请稍后...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							Toast.makeText(NewDzcgAct.this,
									returnObject.getMessage(), Toast.LENGTH_SHORT).show();
							// The screen closes only on success; on error it stays open with the
							// input intact so the user can resubmit.
							finish();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							Toast.makeText(NewDzcgAct.this,
									returnObject.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
}
