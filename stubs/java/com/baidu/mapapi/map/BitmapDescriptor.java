/* Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image, from a drawable resource or a bitmap. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int mResId;
    private final Bitmap mBitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        mResId = resId;
        mBitmap = bitmap;
    }

    /** Stand-in only: the drawable the image came from, 0 for a bitmap. */
    public int getResId() {
        return mResId;
    }
}
