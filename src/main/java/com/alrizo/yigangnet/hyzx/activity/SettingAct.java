package com.alrizo.yigangnet.hyzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.BaseActivity;

import java.io.File;
import java.util.Locale;

/**
 * 设置：清除缓存、使用帮助、用户反馈、关于我们
 */
public class SettingAct extends BaseActivity {
	private View contentView;
	private RelativeLayout rl_qkhc; // 清除缓存
	private TextView cachesize; // 缓存大小
	private ImageView img;
	private RelativeLayout rl_bangzhu, rl_feedback, rl_aboutus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.setting, null);
		mainLayout.addView(contentView, params);
		setTitleText("设置");
		setLeftImage(R.drawable.jiantou);
		rl_qkhc = (RelativeLayout) contentView.findViewById(R.id.rl_qkhc);
		cachesize = (TextView) contentView.findViewById(R.id.cachesize);
		img = (ImageView) contentView.findViewById(R.id.img);
		rl_bangzhu = (RelativeLayout) contentView.findViewById(R.id.rl_bangzhu);
		rl_feedback = (RelativeLayout) contentView.findViewById(R.id.rl_feedback);
		rl_aboutus = (RelativeLayout) contentView.findViewById(R.id.rl_aboutus);
		rl_qkhc.setOnClickListener(this);
		rl_bangzhu.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_aboutus.setOnClickListener(this);
		cachesize.setText(formatSize(cacheSize()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(rl_qkhc)) {
			clear(getCacheDir());
			clear(getExternalCacheDir());
			Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show();
			cachesize.setText(formatSize(cacheSize()));
		} else if (v.equals(rl_bangzhu)) {
			startActivity(new Intent(this, UsinghelpAct.class));
		} else if (v.equals(rl_feedback)) {
			startActivity(new Intent(this, FeedbackAct.class));
		} else if (v.equals(rl_aboutus)) {
			startActivity(new Intent(this, AboutUsAct.class));
		}
	}

	private long cacheSize() {
		return size(getCacheDir()) + size(getExternalCacheDir());
	}

	/** 文件或目录（递归）的字节数 */
	private static long size(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long total = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				total += size(child);
			}
		}
		return total;
	}

	/** 删除目录里的内容，目录本身保留 */
	private static void clear(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			clear(child);
			child.delete();
		}
	}

	private static String formatSize(long bytes) {
		double kb = bytes / 1024.0;
		if (kb < 1024) {
			return String.format(Locale.US, "%.2fKB", kb);
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return String.format(Locale.US, "%.2fMB", mb);
		}
		return String.format(Locale.US, "%.2fGB", mb / 1024);
	}
}
