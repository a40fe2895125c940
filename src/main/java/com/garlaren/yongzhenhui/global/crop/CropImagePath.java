/*
 * One fixed file path for the image waiting to be cropped; loading the class creates its parent
 * folders.
 */
package com.garlaren.yongzhenhui.global.crop;

import com.garlaren.yongzhenhui.utils.FileUtil;

import java.io.File;

/**
 * 拍照、选图后待裁剪图片的存放路径
 */
public class CropImagePath {

	public static final String UPLOAD_IMAGE_PATH = FileUtil.SDCARDPATH + "/yzh/upload_image.jpg";

	static {
		new File(UPLOAD_IMAGE_PATH).getParentFile().mkdirs();
	}
}
