/*
 * Holds one live vehicle as reported by the bus position service: its code, plate number and
 * coordinates.
 */
package main.smart.bus.bean;

/**
 * 实时车辆：车辆编号、车牌号与 GPS 坐标
 */
public class BusBean {
    private String busCode;
    private String busNum;
    /**
     * Latitude and longitude are kept as strings here, unlike the double fields of StationBean, so
     * they must be parsed before use as numbers.
     */
    private String lat;
    private String lng;

    public String getBusCode() {
        return busCode;
    }

    public void setBusCode(String busCode) {
        this.busCode = busCode;
    }

    public String getBusNum() {
        return busNum;
    }

    public void setBusNum(String busNum) {
        this.busNum = busNum;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
