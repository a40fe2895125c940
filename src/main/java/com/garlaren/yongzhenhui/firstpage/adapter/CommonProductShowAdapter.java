/*
 * Pager adapter for a looping image carousel: it reports an enormous page count and maps each page
 * to an image URL by modulo. Each page gets a center-cropped ImageView whose image is loaded with
 * display options chosen from the image type.
 */
package com.garlaren.yongzhenhui.firstpage.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlaren.yongzhenhui.utils.BitmapOptions;
import com.garlaren.yongzhenhui.utils.bitmap.DisplayImageOptions;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;

import java.util.List;

/**
 * 循环轮播图适配器，第三个参数为BitmapOptions中的图片类型
 */
public class CommonProductShowAdapter extends PagerAdapter {

	private Context mContext;
	private List<String> mImageUrls;
	private DisplayImageOptions mOptions;

	public CommonProductShowAdapter(Context context, List<String> imageUrls, int imageType) {
		mContext = context;
		mImageUrls = imageUrls;
		// The option set is picked once here, so all pages share it.
		mOptions = BitmapOptions.getOption(imageType);
	}

	@Override
	public int getCount() {
		// An empty list reports no pages, which also keeps instantiateItem from taking a modulo by
		// zero; otherwise the count is effectively endless.
		return mImageUrls.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// With three URLs, page 7 shows 7 % 3 = 1, the second image, so the pages repeat in order.
		ImageLoader.getInstance(mContext).displayImage(mImageUrls.get(position % mImageUrls.size()), imageView, mOptions);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object returned by instantiateItem is the view itself, which matches the identity
		// test in isViewFromObject.
		container.removeView((View) object);
	}
}
