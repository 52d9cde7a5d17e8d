/* Stand-in for the Baidu location SDK's BDLocation: a latitude and longitude. */
package com.baidu.location;

public class BDLocation {
    private double mLat, mLng;

    public double getLatitude() {
        return mLat;
    }

    public void setLatitude(double lat) {
        mLat = lat;
    }

    public double getLongitude() {
        return mLng;
    }

    public void setLongitude(double lng) {
        mLng = lng;
    }
}
