/*
 * Entry screen for getting an image. It reads the crop size, the no-crop flag and the delete and
 * look flags from the intent, hides the header over a transparent background, and shows one of
 * three option dialogs. A gallery pick (request 1) or a camera shot (request 2) ends with the
 * image at CropImagePath.UPLOAD_IMAGE_PATH, and CropImageActivity is then started (request 3) with
 * the same size and no-crop extras. An OK crop result is passed straight back to the caller with
 * its data. The look and delete options finish at once with RESULT_LOOK or RESULT_DELETE, and most
 * failures go through setFailure.
 */
package com.garlaren.yongzhenhui.global.crop;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.dialog.YZHDialog;
import com.garlaren.yongzhenhui.utils.FileUtil;
import com.garlaren.yongzhenhui.utils.LogUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;

import java.io.File;
import java.net.URI;

public class CropImageMainActivity extends BaseActivity {
	
	private final static String LOG_TAG = "CropImageMainAvtivity";
	
	private int mWidth = 300;
	private int mHeight = 300;
	/**
	 * Set when the user picks an option that starts another screen or already ends with a failure.
	 * Each dialog's cancel listener calls setFailure only while this is still false.
	 */
	private boolean mItemChosen = false;
	
	private boolean isNotCrop = false;
	
	/**
	 * Extra keys and result codes for the delete and look options. The values 2 and 3 do not clash
	 * with RESULT_OK (-1) or RESULT_CANCELED (0).
	 */
	public static final String NEED_DELETE = "need_delete";
	public static final String NEED_LOOK = "need_look";
	public static final int RESULT_DELETE = 2;
	public static final int RESULT_LOOK = 3;
	
	private boolean isNeedDelete = false;
	private boolean isNeedLook = false;
	
	@Override
	public void addViewIntoContent() {
		if (getIntent() != null) {
			mWidth = getIntent().getIntExtra("width", 300);
			mHeight = getIntent().getIntExtra("height", 300);
			isNotCrop = getIntent().getBooleanExtra("donotCrop", false);
			
			isNeedDelete = getIntent().getBooleanExtra(NEED_DELETE, false);
			
			isNeedLook = getIntent().getBooleanExtra(NEED_LOOK, false);
		}
		needHeader(false);
		setBaseBg(ResourcesUtil.getColor(R.color.transparent));
		// Delete takes priority over look, so with both flags set the four-option dialog is shown.
		if (isNeedDelete) {
			showCropImageDialogDL();
		} else if (isNeedLook) {
			showCropImageDialogL();
		} else {
			showCropImageDialog();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showCropImageDialogL() {
		// Three options at positions 0 to 2: look, gallery and camera. The switch below assumes
		// R.array.selects_pic_words_l lists them in that order.
		YZHDialog dialog = new YZHDialog(this, 0, R.array.selects_pic_words_l, null, 201);
		
		dialog.setOwnerActivity(this);
		dialog.setItemClickListener(new YZHDialog.DialogItemOnClick() {
			@Override
			public void onItemClick(int position, String btnText) {
				Intent intent;
				switch (position) {
					case 0:// 查看大图
						// Finishes with RESULT_LOOK and no data. mItemChosen is not set on this
						// path.
						setResult(RESULT_LOOK);
						finish();
						break;
					case 1:// 选择图片
						mItemChosen = true;
						intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// Request code 1 is handled in onActivityResult as the gallery result.
						startActivityForResult(intent, 1);
						break;
					case 2:// 拍照
						mItemChosen = true;
						intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the photo straight to UPLOAD_IMAGE_PATH, so request 2
						// checks that file instead of reading the returned intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CropImagePath.UPLOAD_IMAGE_PATH)));
						startActivityForResult(intent, 2);
						break;
					default:
						break;
				}
				dialog.dismiss();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling without a chosen option, for example with the back key, ends the
				// activity as cancelled so that the transparent screen does not stay open with no
				// dialog.
				if (!mItemChosen) {
					LogUtil.d(LOG_TAG, "canceled crop by user, exit");
					setFailure();
				}
				
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@SuppressWarnings("deprecation")
	private void showCropImageDialogDL() {
		// The same options as the look dialog, plus delete at position 3, which finishes with
		// RESULT_DELETE.
		YZHDialog dialog = new YZHDialog(this, 0, R.array.selects_pic_words_dl, null, 201);
		
		dialog.setOwnerActivity(this);
		dialog.setItemClickListener(new YZHDialog.DialogItemOnClick() {
			@Override
			public void onItemClick(int position, String btnText) {
				Intent intent;
				switch (position) {
					case 0:// 查看大图
						setResult(RESULT_LOOK);
						finish();
						break;
					case 1:// 选择图片
						mItemChosen = true;
						intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, 1);
						break;
					case 2:// 拍照
						mItemChosen = true;
						intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CropImagePath.UPLOAD_IMAGE_PATH)));
						startActivityForResult(intent, 2);
						break;
					case 3:// 删除
						setResult(RESULT_DELETE);
						finish();
						break;
					default:
						break;
				}
				dialog.dismiss();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!mItemChosen) {
					LogUtil.d(LOG_TAG, "canceled crop by user, exit");
					setFailure();
				}
				
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/** 显示操作dialog */
	@SuppressWarnings("deprecation")
	private void showCropImageDialog() {
		// Default dialog with gallery, camera and cancel at positions 0 to 2. Cancel sets
		// mItemChosen before setFailure, so a later cancel callback skips a second setFailure.
		YZHDialog dialog = new YZHDialog(this, 0, R.array.selects_pic_words, null, 201);
		
		dialog.setOwnerActivity(this);
		dialog.setItemClickListener(new YZHDialog.DialogItemOnClick() {
			@Override
			public void onItemClick(int position, String btnText) {
				Intent intent;
				switch (position) {
					case 0:// 选择图片
						mItemChosen = true;
						intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, 1);
						break;
					case 1:// 拍照
						mItemChosen = true;
						intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CropImagePath.UPLOAD_IMAGE_PATH)));
						startActivityForResult(intent, 2);
						break;
					case 2:// 取消
						mItemChosen = true;
						setFailure();
						break;
					default:
						break;
				}
				dialog.dismiss();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!mItemChosen) {
					LogUtil.d(LOG_TAG, "canceled crop by user, exit");
					setFailure();
				}
				
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent;
		// Routes by request code: 1 is the gallery pick, 2 the camera shot and 3 the crop screen.
		// Any other code is ignored.
		switch (requestCode) {
			case 1:// 选择图片
				if (resultCode == RESULT_OK && data != null) {
					Uri mImageUri = data.getData();
					// 获取图片路径
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// Resolves the content URI to a file path through the MediaStore DATA column.
					// When the query returns no cursor, the URI is read as a file URI in the
					// branch below.
					Cursor cursor = getContentResolver().query(mImageUri, filePathColumn, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String picturePath = cursor.getString(columnIndex);
						File f = new File(picturePath);
						if (f.exists()) {
							// Copies the picked file to UPLOAD_IMAGE_PATH, the only path
							// CropImageActivity loads from.
							FileUtil.copyFiles(picturePath, CropImagePath.UPLOAD_IMAGE_PATH, true);
							intent = new Intent();
							intent.setClass(CropImageMainActivity.this, CropImageActivity.class);
							intent.putExtra("width", mWidth);
							intent.putExtra("height", mHeight);
							intent.putExtra("donotCrop", isNotCrop);
							startActivityForResult(intent, 3);
							cursor.close();
						} else {
							cursor.close();
							// A path with no file behind it shows a toast and finishes without
							// calling setResult, so Android reports RESULT_CANCELED to the caller.
							ToastUtil.showCustomViewToast(this, R.string.not_find_image);
							finish();
						}
					} else {
						// java.io.File(URI) accepts only absolute file: URIs and throws
						// IllegalArgumentException for any other scheme.
						URI mImageFileUri = URI.create(data.getData().toString()); // 这个就是选择的图片的路径
						File f = new File(mImageFileUri);
						if (f != null && f.exists()) {
							FileUtil.copyFiles(f.getAbsolutePath(), CropImagePath.UPLOAD_IMAGE_PATH, true);
							intent = new Intent();
							intent.setClass(CropImageMainActivity.this, CropImageActivity.class);
							intent.putExtra("width", mWidth);
							intent.putExtra("height", mHeight);
							intent.putExtra("donotCrop", isNotCrop);
							startActivityForResult(intent, 3);
						} else {
							ToastUtil.showCustomViewToast(this, R.string.not_find_image);
							finish();
						}
					}
					
				} else {
					setFailure();
				}
				break;
			case 2:// 拍照
				if (resultCode == RESULT_OK) {
					File f = new File(CropImagePath.UPLOAD_IMAGE_PATH);
					if (f.exists()) {
						intent = new Intent();
						intent.setClass(CropImageMainActivity.this, CropImageActivity.class);
						intent.putExtra("width", mWidth);
						intent.putExtra("height", mHeight);
						intent.putExtra("donotCrop", isNotCrop);
						startActivityForResult(intent, 3);
					} else {
						setFailure();
					}
					
				} else {
					setFailure();
				}
				break;
			case 3:// 裁剪图片
				// Hands CropImageActivity's intent, which carries the cropImagePath extra,
				// unchanged to this activity's caller.
				if (resultCode == RESULT_OK && data != null) {
					
					setResult(RESULT_OK, data);
					finish();
					
				} else {
					setFailure();
				}
				break;
			default:
				break;
		}
		
	}
	
	/** 退出 */
	public void setFailure() {
		// Returns RESULT_CANCELED with no data and closes the screen. The dialogs' cancel handling
		// and failed or empty results all use it.
		setResult(RESULT_CANCELED);
		finish();
	}
}
