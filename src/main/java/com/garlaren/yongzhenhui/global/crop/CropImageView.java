/*
 * Draws a bitmap scaled to fit and centered, then outlines the crop region, which is the largest
 * centered area with the requested width-to-height ratio. getCropImage cuts that region from the
 * bitmap and scales it to the requested size, unless cropping is turned off. Rotation replaces the
 * bitmap, so later draws and crops use its new size.
 */
package com.garlaren.yongzhenhui.global.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪图片控件：图片居中显示，裁剪框为图片中央按宽高比取得的最大区域
 */
public class CropImageView extends View {

	private Bitmap mBitmap;
	private int mCropWidth;
	private int mCropHeight;
	private boolean mNotCrop;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight, boolean doNotCrop) {
		// The drawable must be a BitmapDrawable, or the cast throws.
		mBitmap = ((BitmapDrawable) drawable).getBitmap();
		mCropWidth = cropWidth;
		mCropHeight = cropHeight;
		mNotCrop = doNotCrop;
		invalidate();
	}

	public void setRotate(float degrees) {
		if (mBitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Builds a rotated copy; after a 90° turn a 400×300 bitmap becomes 300×400, and the crop
		// region is recomputed from that size.
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
		invalidate();
	}

	public Bitmap getCropImage() {
		if (mBitmap == null || mNotCrop) {
			return mBitmap;
		}
		Rect r = cropRect();
		Bitmap crop = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
		// The output is always cropWidth × cropHeight pixels, whatever the size of the source.
		return Bitmap.createScaledBitmap(crop, mCropWidth, mCropHeight, true);
	}

	/** 图片坐标中的裁剪区域 */
	private Rect cropRect() {
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		// Compares the two ratios by cross-multiplying: for a 400×300 bitmap and a 100×100 crop,
		// 40000 > 30000, so the width shrinks to 300 and the region becomes (50, 0, 350, 300).
		// Both crop sizes must be non-zero, since one of them is a divisor.
		if (w * mCropHeight > h * mCropWidth) {
			w = h * mCropWidth / mCropHeight;
		} else {
			h = w * mCropHeight / mCropWidth;
		}
		int left = (mBitmap.getWidth() - w) / 2;
		int top = (mBitmap.getHeight() - h) / 2;
		return new Rect(left, top, left + w, top + h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		// Taking the smaller factor keeps the whole bitmap inside the view: a 400×300 bitmap in an
		// 800×800 view gets scale 2, dx 0 and dy 100.
		float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		float dx = (getWidth() - mBitmap.getWidth() * scale) / 2;
		float dy = (getHeight() - mBitmap.getHeight() * scale) / 2;
		canvas.save();
		canvas.translate(dx, dy);
		canvas.scale(scale, scale);
		canvas.drawBitmap(mBitmap, 0, 0, mPaint);
		canvas.restore();
		if (mNotCrop) {
			return;
		}
		Rect r = cropRect();
		// Maps the bitmap-space region into view space with the same scale and offsets, so the box
		// lines up with the drawn image.
		RectF box = new RectF(dx + r.left * scale, dy + r.top * scale, dx + r.right * scale, dy + r.bottom * scale);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(3);
		canvas.drawRect(box, mPaint);
		// Restores the fill style on the shared paint so the next frame's bitmap draw does not run
		// in stroke mode.
		mPaint.setStyle(Paint.Style.FILL);
	}
}
