/*
 * Crop screen that loads the image at CropImagePath.UPLOAD_IMAGE_PATH, scaled to fit the screen,
 * and shows it in a CropImageView. The crop width, height and no-crop flag come from the intent
 * extras. The user can rotate, cancel or save. Saving writes the cropped bitmap as a JPEG on an
 * AsyncTask and then returns the file path in the "cropImagePath" extra with RESULT_OK, while
 * cancel returns RESULT_CANCELED. The decoded bitmap is kept in mBitmap so that onDestroy can
 * recycle it.
 */
package com.garlaren.yongzhenhui.global.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.utils.BitmapOptions;
import com.garlaren.yongzhenhui.utils.FileUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.io.File;

public class CropImageActivity extends BaseActivity {
	
	@ViewInject(R.id.crop_buttom_content)
	private RelativeLayout mButtomContent;
	
	private CropImageView mCropImage;
	private Bitmap mBitmap;
	
	/**
	 * Default crop size of 300 by 300, used whenever the intent has no width or height extra.
	 */
	private int mWidth = 300;
	private int mHeight = 300;
	
	private boolean isNotCrop = false;
	
	@Override
	public void addViewIntoContent() {
		
		if (getIntent() != null) {
			mWidth = getIntent().getIntExtra("width", 300);
			mHeight = getIntent().getIntExtra("height", 300);
			isNotCrop = getIntent().getBooleanExtra("donotCrop", false);
		}
		
		View mainView = View.inflate(this, R.layout.crop_image_layout, null);
		mBaseContent.addView(mainView);
		// Injection takes mainView as its root, so it must run after the layout is inflated and
		// before mButtomContent is used below.
		ViewUtils.inject(this, mainView);
		cropImage();
		needHeader(false);
		// An alpha of 242 out of 255 leaves the bottom bar slightly see-through over the image.
		mButtomContent.getBackground().setAlpha(242);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The isRecycled check keeps recycle from running on a bitmap that was already freed.
		if (mBitmap != null) {
			if (!mBitmap.isRecycled()) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}
	}
	
	@Override
	@OnClick({ R.id.save,R.id.cancel,R.id.rotate })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.save:
				// 保存图片
				new AsyncTask<Integer, Integer, Boolean>() {
					@Override
					protected Boolean doInBackground(Integer... params) {
						
						FileUtil.writeImage(mCropImage.getCropImage(), FileUtil.SDCARDPATH + "/yzh/crop_image" + ".jpg", 90);// 90是默认质量压缩，为了减小图片存储大小。
						return true;
					}
					
					@Override
					protected void onPostExecute(Boolean result) {
						
						// Runs on the UI thread only after doInBackground has returned, so the
						// caller receives the path after the write call has finished.
						Intent mIntent = new Intent();
						mIntent.putExtra(
								"cropImagePath",
								FileUtil.SDCARDPATH + File.separator + "/yzh/crop_image" + ".jpg");
						setResult(RESULT_OK, mIntent);
						finish();
					}
				}.execute(0);
				break;
			
			case R.id.cancel:
				setResult(RESULT_CANCELED);
				finish();
				break;
			
			case R.id.rotate:
				mCropImage.setRotate(90f);
				break;
			
			default:
				break;
		}
		
	}
	
	private void cropImage() {
		mCropImage = (CropImageView) findViewById(R.id.cropImg);
		// Decodes the file within a box of the screen width by the screen height less 100, so the
		// view gets a screen-sized bitmap instead of the full photo.
		mBitmap = BitmapOptions.createNewBitmapAndCompressByFile(CropImagePath.UPLOAD_IMAGE_PATH, new int[] { ResourcesUtil.getScreenWidth(), ResourcesUtil.getScreenHeight() - 100 }, 0);
		Drawable drawable = new BitmapDrawable(getResources(), mBitmap);
		mCropImage.setDrawable(drawable, mWidth, mHeight, isNotCrop);
	}
	
}
