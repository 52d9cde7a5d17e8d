/*
 * Describes one menu or advert entry. It holds a title, an icon reference whose meaning depends on
 * iconType, a web address, a local file path, a drawable resource id and an optionally loaded
 * bitmap.
 */
package main.smart.bus.bean;

import android.graphics.Bitmap;

/**
 * 菜单项或广告项：标题、图标(iconType "0" 相对名称, "1" 绝对地址)、网页地址、本地路径。
 */
public class InterfaceBean {
    private String title;
    private String icon;
    private String iconType;
    /**
     * Defaults to an empty string rather than null, so a bean never given a web address still
     * returns a non-null value.
     */
    private String webURL = "";
    private String path;
    /**
     * Drawable resource id; it stays 0 until set.
     */
    private int drawable;
    private Bitmap bmp;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }
}
