/*
 * Loads images for ImageViews through a singleton. displayImage checks an LRU memory cache and
 * otherwise decodes on a three-thread pool, posting the result back to the main thread;
 * loadImageSync returns a bitmap directly. Both paths go through load, which reads all the bytes,
 * optionally downsamples them and caches only http sources. mTargets remembers the latest uri
 * asked for each ImageView, so a slow load for a reused view does not overwrite a newer image.
 */
package com.garlaren.yongzhenhui.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.garlaren.yongzhenhui.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Loads http(s)://, file:// and bare-path images off the main thread; remote
 * images are kept in a memory cache.
 */
public class ImageLoader {
    private static ImageLoader sInstance;
    /**
     * Three worker threads cap how many downloads and decodes run at once; further requests wait
     * in the pool's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let views that are no longer referenced drop out without explicit removal; each
     * value is the last uri requested for that view.
     */
    private final Map<ImageView, String> mTargets = new WeakHashMap<ImageView, String>();
    private final DisplayImageOptions mDefault = new DisplayImageOptions.Builder().cacheInMemory(true).build();
    /**
     * The budget is one eighth of the heap limit in bytes, and sizeOf counts each bitmap's byte
     * size. With a 256 MB limit, about 32 MB of bitmaps stay cached before the least recently used
     * are evicted.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ImageLoader() {
    }

    /**
     * The context argument is not read.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    public void displayImage(String uri, ImageView view) {
        displayImage(uri, view, mDefault);
    }

    public void displayImage(final String uri, final ImageView view, final DisplayImageOptions options) {
        // Recorded before any early return, so an empty or cached request also supersedes a load
        // still pending for the same view.
        mTargets.put(view, uri);
        if (TextUtils.isEmpty(uri)) {
            // An empty uri shows imageForEmptyUri, or clears the image when that id is 0.
            setImage(view, null, options.imageForEmptyUri);
            return;
        }
        // A hit is set synchronously; only bitmaps from http uris are ever stored, so file images
        // always go through the pool.
        Bitmap cached = mCache.get(uri);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri, options);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread; if the view was asked for a different uri in
                        // the meantime, this result is dropped, though load has already cached it.
                        if (uri.equals(mTargets.get(view))) {
                            setImage(view, bitmap, options.imageOnFail);
                        }
                    }
                });
            }
        });
    }

    /** On the main thread an uncached image gets at most 2 s; a late one is cached for the next call. */
    public Bitmap loadImageSync(final String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Bitmap cached = mCache.get(uri);
        // A cache hit returns at once; off the main thread a miss is loaded inline on the calling
        // thread.
        if (cached != null || Looper.myLooper() != Looper.getMainLooper()) {
            return cached != null ? cached : load(uri, mDefault);
        }
        try {
            // A timeout, an interruption or a failed task all reach the catch and give null.
            return mExecutor.submit(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    return load(uri, mDefault);
                }
            }).get(2, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    private static void setImage(ImageView view, Bitmap bitmap, int fallbackRes) {
        // A null bitmap with no fallback still reaches setImageBitmap(null), which clears whatever
        // the view showed.
        if (bitmap == null && fallbackRes != 0) {
            view.setImageResource(fallbackRes);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    private Bitmap load(String uri, DisplayImageOptions options) {
        try {
            InputStream in = uri.startsWith("http") ? new URL(uri).openStream()
                    : new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole source is buffered so it can be decoded twice, once for bounds and once
            // for pixels.
            FileUtil.copy(in, bytes);
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            if (options.width > 0 && options.height > 0) {
                // The first pass only fills outWidth and outHeight, without allocating pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                // Uses the smaller ratio so neither side falls below the target: a 2000x1000 image
                // with a 400x400 target gives min(5, 2) = 2 and decodes at 1000x500. BitmapFactory
                // rounds a sample size that is not a power of two down to one that is.
                opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / options.width, opts.outHeight / options.height));
                opts.inJustDecodeBounds = false;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            // Cached by uri only for http sources; local files are read again on each request.
            if (bitmap != null && options.cacheInMemory && uri.startsWith("http")) {
                mCache.put(uri, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
