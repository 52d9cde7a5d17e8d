/*
 * Holds a stop or route waypoint: its name and its latitude and longitude as doubles. It does not
 * override equals, so maps keyed by it compare instances, not names.
 */
package main.smart.bus.bean;

/**
 * 站点（也用作线路途经点）：名称与 GPS 坐标
 */
public class StationBean {
    private String stationName;
    private double lat;
    private double lng;

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
