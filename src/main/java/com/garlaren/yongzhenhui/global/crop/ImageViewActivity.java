/*
 * Viewer that stacks the images listed in the "imagePathKey" extra vertically, each loaded through
 * ImageLoader, under a header with a back button.
 */
package com.garlaren.yongzhenhui.global.crop;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.util.ArrayList;

/**
 * 查看大图：依次显示"imagePathKey"中的图片（本地路径或网址），没有图片时提示并关闭
 */
public class ImageViewActivity extends BaseActivity {

	@ViewInject(R.id.ll_images)
	private LinearLayout mLlImages;

	@Override
	public void addViewIntoContent() {
		View mainView = View.inflate(this, R.layout.activity_image_view, null);
		setLeftDrawable(R.drawable.back_selector);
		setTitle(R.string.image_view);
		mBaseContent.addView(mainView);
		ViewUtils.inject(this);
		@SuppressWarnings("unchecked")
		ArrayList<String> paths = (ArrayList<String>) getIntent().getSerializableExtra("imagePathKey");
		// The return keeps the loop from running after finish, which only schedules the close.
		if (paths == null || paths.isEmpty()) {
			ToastUtil.showCustomViewToast(this, R.string.not_find_image);
			finish();
			return;
		}
		for (String path : paths) {
			ImageView imageView = new ImageView(this);
			// Lets each view's height follow its image's aspect ratio once the image loads.
			imageView.setAdjustViewBounds(true);
			// Added to the layout before loading starts, so each view is already in place when its
			// image arrives.
			mLlImages.addView(imageView);
			ImageLoader.getInstance(this).displayImage(path, imageView);
		}
	}

	@Override
	@OnClick({ R.id.left_image })
	public void onClick(View v) {
		// Only the back arrow is handled; any other click is ignored.
		if (v.getId() == R.id.left_image) {
			finish();
		}
	}
}
