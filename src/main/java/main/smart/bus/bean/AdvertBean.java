/*
 * Holds one page's advert settings: a display mode that defaults to "0", a rotation delay in
 * seconds and the advert items.
 */
package main.smart.bus.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个页面的广告：显示方式("0" 图片)、轮播间隔(秒)和广告项。
 */
public class AdvertBean {
    private String showType = "0";
    private int delay;
    /**
     * Starts as an empty list, so readers get a list even if setList is never called.
     */
    private List<InterfaceBean> list = new ArrayList<>();

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public List<InterfaceBean> getList() {
        return list;
    }

    public void setList(List<InterfaceBean> list) {
        this.list = list;
    }
}
