/*
 * Models one direction of a bus line: its code, name, direction id and stops, stored in that
 * direction's travel order. getStations gives the stops in up-direction order, while indexOf
 * searches the stored order. toString labels the line for list adapters.
 */
package main.smart.bus.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 线路的一个方向：lineId 0 上行，1 下行（stations 按本方向顺序，getStations 按上行顺序，地图按 lineId 换向）
 */
public class LineBean {
    private String lineCode;
    private String lineName;
    private int lineId;
    private List<StationBean> stations = new ArrayList<StationBean>();

    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public List<StationBean> getStations() {
        // For lineId 1 a reversed copy is returned, so a down line stored C, B, A reads A, B, C,
        // and changes to the copy leave the stored list untouched; any other id returns the stored
        // list itself.
        if (lineId != 1) return stations;
        List<StationBean> up = new ArrayList<StationBean>(stations);
        Collections.reverse(up);
        return up;
    }

    public void setStations(List<StationBean> stations) {
        this.stations = stations;
    }

    /** 站点在本方向的序号，不经过时为 -1 */
    public int indexOf(String stationName) {
        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).getStationName().equals(stationName)) return i;
        }
        return -1;
    }

    /** 列表显示：线路名 起点→终点 */
    @Override
    public String toString() {
        // With no stops only the name is shown; otherwise the first and last stored stops, which
        // are this direction's start and end.
        if (stations.isEmpty()) return lineName;
        return lineName + "  " + stations.get(0).getStationName() + "→" + stations.get(stations.size() - 1).getStationName();
    }
}
