/*
 * Feeds a pager with banner pages that can be swiped without end. Each page inflates item_banner
 * and loads Constants.SERVER_URL plus the bean's avatarFile into its ImageView through the
 * ImageLoader the caller passes in. The pager adds each page to the container and later removes
 * it. Because positions wrap over the list, the list must hold at least one bean before the pager
 * asks for a page.
 */
package com.alrizo.yigangnet.shouye.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.shouye.bean.BannerImageBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页轮播图适配器。页数取Integer.MAX_VALUE以便无限滑动，第position页显示第position % size张图。
 */
public class BannerImgAdapter extends PagerAdapter {
	private Context context;
	private List<BannerImageBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public BannerImgAdapter(Context context, List<BannerImageBean> list,
			ImageLoader imageLoader) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		// Shows ic_stub while an image loads and shibai when the URI is empty or the load fails;
		// images are kept in the memory cache.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.shibai)
				.showImageOnFail(R.drawable.shibai).cacheInMemory(true)
				.build();
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the inflated view itself, so comparing references is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.item_banner, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		// Position wraps over the list: with 3 beans, page 7 shows bean 7 % 3 = 1. An empty list
		// makes this a division by zero, which throws ArithmeticException.
		BannerImageBean bean = list.get(position % list.size());
		imageLoader.displayImage(Constants.SERVER_URL + bean.getAvatarFile(),
				imageView, options);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
