/*
 * Holds the options that ImageLoader in the same package reads: a builder fills one instance whose
 * package-private fields choose memory caching, a decode target size and fallback drawables.
 */
package com.garlaren.yongzhenhui.utils.bitmap;

/**
 * ImageLoader options; images are cached in memory only, so the disk flags are accepted and ignored.
 */
public class DisplayImageOptions {
    boolean cacheInMemory;
    /**
     * width and height form a target decode size; ImageLoader downsamples only when both are above
     * 0.
     */
    int width;
    int height;
    /**
     * These two fields are drawable resource ids; 0 means none, and ImageLoader then sets a null
     * bitmap, which clears the view.
     */
    int imageForEmptyUri;
    int imageOnFail;

    public static class Builder {
        /**
         * build() returns this same instance, so calling a setter after build changes options that
         * were already handed out.
         */
        private final DisplayImageOptions mOptions = new DisplayImageOptions();

        public Builder cacheInMemory(boolean cache) {
            mOptions.cacheInMemory = cache;
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            return this;
        }

        public Builder cacheOnDisc(boolean cache) {
            return this;
        }

        public Builder setWidth(int width) {
            mOptions.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            mOptions.height = height;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            mOptions.imageForEmptyUri = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            mOptions.imageOnFail = resId;
            return this;
        }

        public DisplayImageOptions build() {
            return mOptions;
        }
    }
}
