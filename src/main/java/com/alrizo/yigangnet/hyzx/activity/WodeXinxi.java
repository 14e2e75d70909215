/*
 * Shows the signed-in user's profile as read-only text. onCreate inflates the layout into the base
 * activity's mainLayout, then initView copies the name, company, mobile, landline, address and
 * steel fields from static Constants values into the matching TextViews.
 */
package com.alrizo.yigangnet.hyzx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.BaseActivity;
import com.alrizo.yigangnet.common.Constants;

/**
 * 我的信息
 */
public class WodeXinxi extends BaseActivity{
	private View contentView;
	private TextView xingming;
	private TextView danwei;
	private TextView shoujihao;
	private TextView gudingdianhua;
	private TextView dizhi;
	private TextView yueyonggangliang;
	private TextView changyonggangzhong;
	private ImageView touxiang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.wodexinxi, null);
		mainLayout.addView(contentView, params);
		initView();
	}

	/**
	 * Runs once from onCreate after contentView is inflated, so each findViewById looks inside it.
	 * The Constants values are copied at that moment, and a later change to them does not show
	 * until the activity is created again.
	 */
	private void initView() {
		setLeftImage(R.drawable.jiantou);
		setTitleText("我的信息");
		xingming = (TextView) contentView.findViewById(R.id.xingming);
		xingming.setText(Constants.FULLNAME);
		danwei = (TextView) contentView.findViewById(R.id.danwei);
		danwei.setText(Constants.COMPANYNAME);
		shoujihao = (TextView) contentView.findViewById(R.id.shoujihao);
		shoujihao.setText(Constants.PHONE);
		gudingdianhua = (TextView) contentView.findViewById(R.id.gudingdianhua);
		gudingdianhua.setText(Constants.TELEPHONE);
		dizhi = (TextView) contentView.findViewById(R.id.dizhi);
		dizhi.setText(Constants.ADDRESS);
		yueyonggangliang = (TextView) contentView.findViewById(R.id.yueyonggangliang);
		yueyonggangliang.setText(Constants.COVERAGESTEELS);
		changyonggangzhong = (TextView) contentView.findViewById(R.id.changyonggangzhong);
		changyonggangzhong.setText(Constants.COMMONSTEELS);
		touxiang = (ImageView) contentView.findViewById(R.id.touxiang);
	}
}
