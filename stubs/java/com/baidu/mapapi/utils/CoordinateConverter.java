/* Stand-in for the Baidu map SDK's CoordinateConverter: GPS (WGS-84) to BD-09 by the public formula (WGS-84 -> GCJ-02 -> BD-09). */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {GPS}

    private LatLng mCoord;

    /**
     * The argument is ignored, so every coordinate is converted as if it came from GPS; the SDK's
     * CoordType also has COMMON, and the SDK converts from the type passed to from.
     */
    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        mCoord = coord;
        return this;
    }

    public LatLng convert() {
        double lat = mCoord.latitude, lng = mCoord.longitude;
        double a = 6378245.0, ee = 0.00669342162296594323;
        double dLat = shift(lng - 105.0, lat - 35.0, true), dLng = shift(lng - 105.0, lat - 35.0, false);
        double rad = lat / 180.0 * Math.PI, magic = 1 - ee * Math.sin(rad) * Math.sin(rad), sq = Math.sqrt(magic);
        lat += dLat * 180.0 / (a * (1 - ee) / (magic * sq) * Math.PI);
        lng += dLng * 180.0 / (a / sq * Math.cos(rad) * Math.PI);
        double xp = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xp);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xp);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    private static double shift(double x, double y, boolean lat) {
        double r = (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        if (lat) {
            r += -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
            r += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
            return r + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        }
        r += 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        return r + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
    }
}
