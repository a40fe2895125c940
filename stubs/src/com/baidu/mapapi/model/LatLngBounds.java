// Stand-in for the Baidu map bounds: the box around the included points.
package com.baidu.mapapi.model;

/**
 * Unlike the Baidu class, which exposes public northeast and southwest fields, this stub keeps its
 * corners private, and only getCenter reads them.
 */
public class LatLngBounds {
    private final LatLng mSouthwest;
    private final LatLng mNortheast;

    LatLngBounds(LatLng southwest, LatLng northeast) {
        mSouthwest = southwest;
        mNortheast = northeast;
    }

    public LatLng getCenter() {
        return new LatLng((mSouthwest.latitude + mNortheast.latitude) / 2,
                (mSouthwest.longitude + mNortheast.longitude) / 2);
    }

    public static class Builder {
        private double mMinLat = Double.MAX_VALUE, mMinLng = Double.MAX_VALUE;
        private double mMaxLat = -Double.MAX_VALUE, mMaxLng = -Double.MAX_VALUE;

        public Builder include(LatLng point) {
            mMinLat = Math.min(mMinLat, point.latitude);
            mMinLng = Math.min(mMinLng, point.longitude);
            mMaxLat = Math.max(mMaxLat, point.latitude);
            mMaxLng = Math.max(mMaxLng, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(mMinLat, mMinLng), new LatLng(mMaxLat, mMaxLng));
        }
    }
}
