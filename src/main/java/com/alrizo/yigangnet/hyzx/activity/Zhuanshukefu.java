/*
 * Shows a contact screen whose phone icon dials the number stored in Constants.SERVICEUSERS.
 */
package com.alrizo.yigangnet.hyzx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.BaseActivity;
import com.alrizo.yigangnet.common.Constants;

/**
 * 专属客服
 */
public class Zhuanshukefu extends BaseActivity {
	private View contentView;
	private ImageView dhIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.zhuanshukefu, null);
		mainLayout.addView(contentView, params);
		initView();
	}
	private void initView() {
		setLeftImage(R.drawable.jiantou);
		setTitleText("专属客服");
		dhIv=(ImageView) contentView.findViewById(R.id.dhIv);
		dhIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String number=Constants.SERVICEUSERS;
				// ACTION_CALL places the call directly instead of opening the dialer, and Android
				// requires the CALL_PHONE permission for it.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));
				startActivity(intent);
				
			}
		});
	}
}
