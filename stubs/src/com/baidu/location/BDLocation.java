// Stand-in for the Baidu location result.
package com.baidu.location;

/**
 * Unlike the Baidu class, which has a public constructor, this one can only be created from inside
 * its own package.
 */
public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final String mAddrStr;

    BDLocation(double latitude, double longitude, String addrStr) {
        mLatitude = latitude;
        mLongitude = longitude;
        mAddrStr = addrStr;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getAddrStr() {
        return mAddrStr;
    }
}
