/*
 * Reads a QR code from a photo. The user takes one with the camera or picks one from the gallery,
 * and onActivityResult turns the returned image into a bitmap, hands its pixels to ZXing's
 * QRCodeReader and returns the decoded text. Any failure along that path, from a missing image to
 * no code found, ends in a "scan failed" toast with the activity left open. Only a success sets
 * RESULT_OK and finishes.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 扫一扫：拍照或从相册选图后识别二维码，识别结果以Bundle{"result"}返回
 */
public class MipcaActivityCapture extends BaseActivity {

	/**
	 * Request codes that tell onActivityResult which branch produced the image.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	@Override
	public void addViewIntoContent() {
		View mainView = View.inflate(this, R.layout.activity_mipca_capture, null);
		setLeftDrawable(R.drawable.back_selector);
		setTitle(R.string.scan);
		mBaseContent.addView(mainView);
		ViewUtils.inject(this);
	}

	@Override
	@OnClick({ R.id.left_image, R.id.tv_scan_camera, R.id.tv_scan_album })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.tv_scan_camera:
			// 不指定输出文件（file:// 不能交给相机），相机以"data"返回缩略图
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			break;
		case R.id.tv_scan_album:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or picker returns quietly, without the failure toast.
		if (resultCode != RESULT_OK) {
			return;
		}
		String text = null;
		try {
			Bitmap bitmap;
			if (requestCode == REQUEST_CAMERA) {
				// This is the camera's small preview bitmap; if the extras are missing, the
				// exception is caught below and counts as a failed scan.
				bitmap = (Bitmap) data.getExtras().get("data");
			} else {
				// Two passes. The first, with inJustDecodeBounds, reads only the size. The second
				// decodes pixels with inSampleSize set to the longer side divided by 1600, but at
				// least 1: 4000x3000 gives 2 and decodes about 2000x1500, while 1200x900 gives 0,
				// raised to 1, so it decodes at full size. Each pass opens the URI afresh because
				// the first one consumes its stream.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				decode(data.getData(), opts);
				// 大图先缩小，避免内存不足
				opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 1600);
				opts.inJustDecodeBounds = false;
				bitmap = decode(data.getData(), opts);
			}
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// One ARGB int per pixel in row order, the layout RGBLuminanceSource takes; a w by h
			// bitmap needs w*h entries.
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			// HybridBinarizer turns the luminance into black and white before decoding; when no
			// code is found the reader throws, so text stays null.
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (text == null) {
			ToastUtil.showCenterToast(this, ResourcesUtil.getString(R.string.scan_failed), Toast.LENGTH_SHORT);
			return;
		}
		// The decoded text is returned to the caller under the key "result".
		Bundle bundle = new Bundle();
		bundle.putString("result", text);
		setResult(RESULT_OK, new Intent().putExtras(bundle));
		finish();
	}

	/**
	 * Opens the content URI, decodes it with the given options and closes the stream even when
	 * decoding throws; with inJustDecodeBounds set it returns null and only fills opts.outWidth
	 * and opts.outHeight.
	 */
	private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}
}
