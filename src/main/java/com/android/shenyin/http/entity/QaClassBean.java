/*
 * Mutable holder of five strings and one int, with getters and setters that pass values through
 * unchanged.
 */
package com.android.shenyin.http.entity;

/**
 * 问答分类
 */
public class QaClassBean {

    private String id;
    private String name;
    /**
     * Reads 0 when it was never set, since it is a primitive int.
     */
    private int ord;
    /**
     * Kept as a String rather than a boolean, so whatever text was stored comes back as is and
     * nothing here interprets it.
     */
    private String enable;
    private String createTime;
    private String updateTime;

    public String getCreateTime() {
        return createTime;
    }

    public String getEnable() {
        return enable;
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

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEnable(String enable) {
        this.enable = enable;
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

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
