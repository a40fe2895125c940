/*
 * File helpers for the app's caches and for copying and writing files. Cache paths hang off the
 * application context's cache directory, with an "image" subfolder. getCacheSize and
 * deleteDirectory walk a tree depth first, and prepareDir recreates the image folder after a
 * delete. copy is the shared stream loop used by copyFiles and by other classes.
 */
package com.garlaren.yongzhenhui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.Formatter;

import com.garlaren.yongzhenhui.base.YZHApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Computed once, when the class loads, from the external storage root.
     */
    public static final String SDCARDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String getAppCachePath() {
        // Needs YZHApplication.applicationContext to be set before the first call.
        return YZHApplication.applicationContext.getCacheDir().getAbsolutePath();
    }

    public static String getImageCachePath() {
        return getAppCachePath() + File.separator + "image";
    }

    /**
     * listFiles gives null for a plain file or for an unreadable or missing path, so those count
     * their own length, which is 0 when missing. A folder sums its children recursively, so a
     * folder holding files of 100 and 250 bytes gives 350.
     */
    public static long getCacheSize(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getCacheSize(child.getPath());
        }
        return size;
    }

    public static String calculateSizeToString(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Children are deleted before their folder because File.delete fails on a non-empty directory;
     * failures are not reported.
     */
    public static void deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        dir.delete();
    }

    /** Re-creates the cache directories. */
    public static void prepareDir() {
        // mkdirs also creates the cache folder above it if needed and does nothing when the folder
        // already exists.
        new File(getImageCachePath()).mkdirs();
    }

    /** Replaces dst; every caller passes overwrite true. */
    public static void copyFiles(String src, String dst, boolean overwrite) {
        // Missing parent folders are created first so FileOutputStream can open the target; an
        // existing file is truncated.
        new File(dst).getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                copy(new FileInputStream(src), out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Writes all of in to out, then closes in. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1;) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static void writeImage(Bitmap bitmap, String path, int quality) {
        // quality is the JPEG quality passed to Bitmap.compress, from 0 to 100; errors are only
        // logged, so the caller learns nothing of a failed write.
        new File(path).getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
