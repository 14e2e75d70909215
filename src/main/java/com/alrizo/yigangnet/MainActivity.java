package com.alrizo.yigangnet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.cpzx.fragment.CpzxFragment;
import com.alrizo.yigangnet.gwc.fragment.GwcFragment;
import com.alrizo.yigangnet.hyzx.fragment.HyzxFragment;
import com.alrizo.yigangnet.shouye.fragment.ShouyeFragment;

/**
 * 主页面：首页、产品中心、购物车、会员中心四个标签页
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private static final String[] TAGS = { "shouye", "cpzx", "gwc", "hyzx" };
	private final Fragment[] fragments = new Fragment[4];
	private RadioGroup rg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Constants.addActivity(this);
		FragmentManager fm = getSupportFragmentManager();
		// 页面重建时沿用系统恢复的碎片
		for (int i = 0; i < 4; i++) {
			fragments[i] = fm.findFragmentByTag(TAGS[i]);
		}
		if (fragments[0] == null) {
			fragments[0] = new ShouyeFragment();
			fragments[1] = new CpzxFragment();
			fragments[2] = new GwcFragment();
			fragments[3] = new HyzxFragment();
			FragmentTransaction ft = fm.beginTransaction();
			for (int i = 0; i < 4; i++) {
				ft.add(R.id.id_content, fragments[i], TAGS[i]);
			}
			ft.commit();
		}
		rg = (RadioGroup) findViewById(R.id.rg);
		rg.setOnCheckedChangeListener(this);
		showTab(tabIndex(rg.getCheckedRadioButtonId()));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 切换标签时关闭产品中心的筛选面板
		sendBroadcast(new Intent("closeSlidingLayer"));
		showTab(tabIndex(checkedId));
	}

	private int tabIndex(int checkedId) {
		if (checkedId == R.id.cpzxRb) {
			return 1;
		} else if (checkedId == R.id.gwcRb) {
			return 2;
		} else if (checkedId == R.id.hyzxRb) {
			return 3;
		}
		return 0;
	}

	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < 4; i++) {
			if (i == index) {
				ft.show(fragments[i]);
			} else {
				ft.hide(fragments[i]);
			}
		}
		ft.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constants.removeActivity(this);
	}
}
