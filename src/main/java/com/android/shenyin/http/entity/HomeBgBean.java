/*
 * Mutable holder of seven strings and one int, each read and written through a plain getter and
 * setter with no checks, copies or conversion.
 */
package com.android.shenyin.http.entity;

/**
 * 首页背景图
 */
public class HomeBgBean {

    private String id;
    private String productId;
    private String name;
    private String bgPath;
    /**
     * A primitive int, so an entry whose ord was never set reads 0; nothing in this class sorts by
     * it.
     */
    private int ord;
    /**
     * Both timestamps are kept as raw strings and never parsed here, so their format is whatever
     * the caller stored.
     */
    private String createTime;
    private String updateTime;
    /**
     * Stored as text with no format check, so a caller turning it into a color gets null or any
     * stored string as is.
     */
    private String themeColor;

    public String getBgPath() {
        return bgPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrd() {
        return ord;
    }

    public String getProductId() {
        return productId;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrd(int ord) {
        this.ord = ord;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
