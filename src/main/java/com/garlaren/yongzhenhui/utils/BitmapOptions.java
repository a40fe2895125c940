/*
 * Bitmap helpers for image loading. Per-type size presets, partly picked by a screen-width bucket,
 * feed the DisplayImageOptions built by getOption. Other routines decode files with downsampling
 * and EXIF rotation, decode byte arrays or streams, and draw text as a 300x300 black-and-white QR
 * bitmap. Decoding routines turn OutOfMemoryError and most failures into a null return. Every
 * method is static and none keeps state.
 */
package com.garlaren.yongzhenhui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.utils.bitmap.DisplayImageOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 配置图片参数类
 * 
 */
public class BitmapOptions {
	/**
	 * 图片处理参数类型，对应getParamByType返回的参数
	 */
	public static final int TYPE_SHORT = 100;
	
	public static final int TYPE_CUT = 101;
	
	public static final int TYPE_MATRIX = 102;

	public static final int TYPE_SHORT_CUT = 103;
	
	/**
	 * 程序所区分的屏幕宽度及其对应类型
	 */
	private static final int WIDTH_480 = 480;
	private static final int WIDTH_720 = 720;
	private static final int WIDTH_800 = 800;
	private static final int WIDTH_1080 = 1080;
	private static final int TYPE_480= 0;
	private static final int TYPE_720 = 1;
	private static final int TYPE_800 = 2;
	private static final int TYPE_1080 = 3;
	
	/**
	 * 下面是默认指定的图片类型
	 */
	public static final int DEFAULT_USER_BANNER = 3000;
	public static final int DEFAULT_USER_PROPAGANDA = 3001;
	public static final int DEFAULT_USER_GOODS = 3002;
	public static final int DEFAULT_USER_LARGE_AD = 3003;
	public static final int DEFAULT_USER_SMALL_AD = 3004;
	public static final int DEFAULT_GOODS_LIST = 3005;
	public static final int DEFAULT_ADVERT_LIST = 3006;

	/**
	 * Maps a processing type to a fixed string; for example TYPE_SHORT_CUT gives "_1e_1c_", and
	 * any unknown type gives an empty string.
	 */
	public static String getParamByType(int type){
		String retString = "";
		switch (type) {
		case TYPE_SHORT:
			retString += "_1e_";
			break;
		case TYPE_CUT:
			retString += "_1c_";
			break;
		case TYPE_MATRIX:
			retString += "_2e_";
			break;
		case TYPE_SHORT_CUT:
			retString += "_1e_1c_";
			break;

		default:
			break;
		}
		return retString;
	}
	
	/**
	 * 根据获取到的图片长宽大小创建一个新的Bitmap
	 * 
	 * @param path
	 *            图片地址
	 * @param bitmapSizes
	 *            需要压缩大小 int[长，宽]
	 * @param degree
	 *            额外旋转角度
	 * @return
	 */
	public static Bitmap createNewBitmapAndCompressByFile(String path,
			int[] bitmapSizes, int degree) {
		/** 获取文件 */
		File file = new File(path);
		/** 获取文件大小 */
		long file_length = file.length();
		// One options object serves both passes, so the inSampleSize found in the bounds-only pass
		// carries into the real decode.
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		/** 重点 只读取图片的大小，不把图片加载进内存里 修改图片大小的时候需要这个参数的设置 */
		bitmapOptions.inJustDecodeBounds = true;
		/** 设置图片的Config */
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bitmapOptions.inDither = false;
		/** 获取原始图片的长宽 */
		BitmapFactory.decodeFile(path, bitmapOptions);
		/** 原始图片的长宽 */
		int bitmapWidth = bitmapOptions.outWidth;
		// The scale below uses integer division, with bitmapSizes[1] against width and [0] against
		// height. For a 3000x2000 image and sizes {500,800}, 3000/800=3 and 2000/500=4, so 4 is
		// used. BitmapFactory rounds non-power-of-two sample sizes down, and a zero size entry
		// throws ArithmeticException.
		int bitmapHeight = bitmapOptions.outHeight;

		/** 最终需要的图片 */
		Bitmap newBitmap = null;
		/** 对于结尾处的一个算法判断 */
		long jpegQuality = 100;
		/** 取两个方向中较大的压缩率作为压缩基准 */
		int scale = (bitmapWidth / bitmapSizes[1]) > (bitmapHeight / bitmapSizes[0]) ? bitmapWidth
				/ bitmapSizes[1] : bitmapHeight / bitmapSizes[0];
		/** 如果压缩率大于1 则需要压缩 */
		if (scale > 1) {
			// 设置压缩参数
			bitmapOptions.inSampleSize = scale;

		} else
			scale = 1;
		// 修改inJustDecodeBounds 重新读取原始Bitmap
		bitmapOptions.inJustDecodeBounds = false;
		// 判断文件是否存在，并赋值。
		InputStream inputStream = null;
		try {
			// A missing file returns null before any pixels are decoded.
			inputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			inputStream = null;
			return newBitmap;
		}
		try {
			newBitmap = BitmapFactory.decodeStream(inputStream, null,
					bitmapOptions);
			
			int bitmapDegree = getBitmapDegree(path);
	        if(newBitmap != null && (degree != 0 || bitmapDegree != 0)){
	        	// The extra angle and the EXIF angle are added modulo 360. For example 90 plus 270
	        	// gives 0, and the bitmap still goes through rotateBitmapByDegree.
	        	if(degree != 0)
					degree = (degree+bitmapDegree)%360;
					else
					  degree = bitmapDegree;
				newBitmap = rotateBitmapByDegree(newBitmap, degree);
	        }
		} catch (OutOfMemoryError error) {
			// Running out of memory while decoding or rotating yields null instead of an error.
			newBitmap = null;
			System.gc();
		}

		if (jpegQuality != 100) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			newBitmap.compress(Bitmap.CompressFormat.JPEG, (int) jpegQuality,
					baos);
			byte[] bytes_t = baos.toByteArray();
			if (bytes_t.length < file_length)
				newBitmap = BitmapFactory.decodeByteArray(bytes_t, 0,
						bytes_t.length);
		}

		return newBitmap;
	}
	
	/**
	  * 读取图片的旋转的角度
	  *
	  * @param path 图片绝对路径
	  * @return 图片的旋转角度
	  */
	public static int getBitmapDegree(String path) {
	 int degree = 0;
	 try {
	     // 从指定路径下读取图片，并获取其EXIF信息
	     ExifInterface exifInterface = new ExifInterface(path);
	     // 获取图片的旋转信息
	     int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
	             ExifInterface.ORIENTATION_NORMAL);
	     // Only the three pure rotations map to an angle. Mirrored or transposed orientations and
	     // unreadable files give 0.
	     switch (orientation) {
	         case ExifInterface.ORIENTATION_ROTATE_90:
	             degree = 90;
	             break;
	         case ExifInterface.ORIENTATION_ROTATE_180:
	             degree = 180;
	             break;
	         case ExifInterface.ORIENTATION_ROTATE_270:
	             degree = 270;
	             break;
	     }
	 } catch (IOException e) {
	     e.printStackTrace();
	 }
	 return degree;
	}
	
	/**
	  * 将图片按照某个角度进行旋转
	  *
	  * @param bm     需要旋转的图片
	  * @param degree 旋转角度
	  * @return 旋转后的图片
	  */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
	 Bitmap returnBm = null;
	
	 // 根据旋转角度，生成旋转矩阵
	 Matrix matrix = new Matrix();
	 matrix.postRotate(degree);
	 try {
	     // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
	     returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	     // createBitmap may hand back the source itself, for example an identity rotation of an
	     // immutable bitmap, and recycling it then would destroy the result.
	     if(bm != returnBm)
	     bm.recycle();
	 } catch (OutOfMemoryError e) {
	 }
	 // If the rotated copy could not be allocated, the original bitmap is returned unrotated and
	 // still usable.
	 if (returnBm == null) {
	     returnBm = bm;
	 }
	 
	 return returnBm;
	}
	/**
	 * 获得ImageLoader所配置的DisplayImageOptions参数
	 * 
	 * @param type
	 *            图片类型
	 * @return
	 */
	public static DisplayImageOptions getOption(int type) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		//默认存入内存缓存和硬盘缓存
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		//计算相应的图片宽高
		int[] size = getWhByType(type);
		// getWhByType always returns two entries, so this check always passes. Types without a
		// preset get width and height of 0.
		if(size!=null && size.length==2){
			builder.setWidth(size[0]);
			builder.setHeight(size[1]);
		}
		
		switch (type) {
		case DEFAULT_USER_BANNER:
			// Banners are kept only in the memory cache; every other type is cached in memory and
			// on disk.
			builder.cacheOnDisk(false);
			break;
		case DEFAULT_USER_PROPAGANDA:
			break;
		default:
			break;
		}

		return builder.build();
	}
	

	/**
	 * 
	 * 获取对应类型图片的宽高
	 * */
	public static final int[] getWhByType(int imageType){
		int[] retInteger = new int[2];
		int whType = getWhType();
		
		switch (imageType) {
		case DEFAULT_USER_BANNER:
			// getWhType returns 0 to 3, so the banner-height resource array needs at least four
			// entries. The width spans the whole screen.
			int[] bannerHeights = ResourcesUtil.getIntArray(R.array.user_banner_height);
			retInteger[0] = ResourcesUtil.getScreenWidth();
			retInteger[1] = bannerHeights[whType];
			break;
		case DEFAULT_USER_SMALL_AD:
			retInteger[0] = 300;
			retInteger[1] = 434;
			break;
		case DEFAULT_USER_GOODS:
			retInteger[0] = 290;
			retInteger[1] = 290;
			break;
		case DEFAULT_USER_LARGE_AD:
			retInteger[0] = 720;
			retInteger[1] = 1060;
			break;
		case DEFAULT_GOODS_LIST:
			retInteger[0] = 160;
			retInteger[1] = 160;
			break;
		case DEFAULT_ADVERT_LIST:
			retInteger[0] = 160;
			retInteger[1] = 230;
			break;
		// Types without a case here, including DEFAULT_USER_PROPAGANDA, keep {0, 0}.
		default:
			break;
		}
		return retInteger;
	}
	
	/**
	 * 获得当前分辨率
	 * */
	public static int getWhType(){
		int screenWidth = ResourcesUtil.getScreenWidth();
		int whType = TYPE_720;
		switch (screenWidth) {
		case WIDTH_480:
			whType = TYPE_480;
			break;
		case WIDTH_720:
			whType = TYPE_720;
			break;
		case WIDTH_800:
			whType = TYPE_800;
			break;
		case WIDTH_1080:
			whType = TYPE_1080;
			break;

		default:
			whType = TYPE_720;
			break;
		}
		// Exact widths pick their bucket, and other widths from 480 to 1080 fall back to TYPE_720.
		// These checks then clamp the ends: 600 gives 1, 1440 gives 3, and 320 gives 0.
		if(screenWidth>1080){
			whType = TYPE_1080;
		}else if(screenWidth<480){
			whType = TYPE_480;
		}
		return whType;
	}
	
	
	/**
	 * Decodes an encoded image held in memory. It returns null when the data cannot be decoded or
	 * memory runs out, and a null array ends in the Exception branch with null.
	 */
	public static Bitmap getBitmap(byte[] pic) {
		Bitmap image = null;
		InputStream in = null;

		try {
            in = new ByteArrayInputStream(pic);
            image = BitmapFactory.decodeStream(in);
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			return image;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return image;

	}
	
	/**
	 * Closes the given stream in every case, so callers must not read from it afterwards.
	 */
	public static Bitmap getBitmap(InputStream in) {
		Bitmap image = null;

		try {
			image = BitmapFactory.decodeStream(in);
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			return image;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return image;

	}
	/**
	 * Looks for a cached file named by ThDecode.sha1 over the data's bytes in the image cache
	 * path. If one exists, it decodes and returns that file instead of encoding.
	 */
	public static Bitmap create2DCode(String data){
		Bitmap bitmap = null;
		String imageCachePath = FileUtil.getImageCachePath();
		String name = imageCachePath+File.separator+ThDecode.sha1(data.getBytes());
		if(FileUtil.isFileExist(name)){
			bitmap = BitmapFactory.decodeFile(name);
			return bitmap;
		}

		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// Encodes at 300x300 with UTF-8 as the character set; an encoding failure returns
			// null.
			BitMatrix matrix = new QRCodeWriter().encode(data,
					BarcodeFormat.QR_CODE, 300, 300, hints);
			int width = 300;
			int height = 300;
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row at index y*width+x. Set modules become opaque
					// black and the rest opaque white.
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	
	
}
