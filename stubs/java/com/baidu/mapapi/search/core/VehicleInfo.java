/* Stand-in for the Baidu search SDK's VehicleInfo: the bus line a transit step rides. */
package com.baidu.mapapi.search.core;

public class VehicleInfo {
    private final String mTitle;
    private final int mPassStationNum;

    public VehicleInfo(String title, int passStationNum) {
        mTitle = title;
        mPassStationNum = passStationNum;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getPassStationNum() {
        return mPassStationNum;
    }
}
