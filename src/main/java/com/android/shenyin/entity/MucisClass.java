/*
 * Holds six values as plain fields behind matching getters and setters, with no validation,
 * conversion or defaults of its own, so an unset string reads back null and an unset ord reads
 * back 0.
 */
package com.android.shenyin.entity;

public class MucisClass{

    private String createTime;
    /**
     * Kept as a String rather than a boolean, so whatever text is set is stored and returned
     * unchanged.
     */
    private String enable;
    private String id;
    private String name;
    private int ord;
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
