/*
 * Plain bean for one city, filled both from the server's city list and from the local city table,
 * whose columns match these fields one to one.
 */
package main.smart.common.bean;

/**
 * 可切换的城市及其服务器。
 */
public class SwitchCity {
    /**
     * Primary key of the local city table; it is also the value sent as the cityCode request
     * parameter once the city is selected.
     */
    private int cityCode;
    private String cityName;
    private String ip;
    private String goServerPort;
    private String url;
    /**
     * The map centre coordinates are kept as text as received; they are not parsed to numbers.
     */
    private String centerX;
    private String centerY;
    /**
     * Read with optString on download, so a city without this field gets "" instead of failing the
     * whole list.
     */
    private String cityHelp;

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getGoServerPort() {
        return goServerPort;
    }

    public void setGoServerPort(String goServerPort) {
        this.goServerPort = goServerPort;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCenterX() {
        return centerX;
    }

    public void setCenterX(String centerX) {
        this.centerX = centerX;
    }

    public String getCenterY() {
        return centerY;
    }

    public void setCenterY(String centerY) {
        this.centerY = centerY;
    }

    public String getCityHelp() {
        return cityHelp;
    }

    public void setCityHelp(String cityHelp) {
        this.cityHelp = cityHelp;
    }
}
