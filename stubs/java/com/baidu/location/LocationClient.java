/* Stand-in for the Baidu location SDK's LocationClient: there is no location device here, so the last location is whatever was set on it. */
package com.baidu.location;

import android.content.Context;

public class LocationClient {
    private BDLocation mLast;

    public LocationClient(Context context) {
    }

    public void start() {
    }

    public void stop() {
    }

    public BDLocation getLastKnownLocation() {
        return mLast;
    }

    /** Stand-in only: the location the device would have reported. */
    public void setLastKnownLocation(BDLocation location) {
        mLast = location;
    }
}
