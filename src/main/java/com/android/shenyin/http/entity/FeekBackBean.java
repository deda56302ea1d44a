/*
 * Holds one feedback entry: type, description, contact phone, images and creation time. Every
 * field but createTime has a setter, so createTime stays null on a bean built with new and filled
 * through setters.
 */
package com.android.shenyin.http.entity;

import java.util.List;

public class FeekBackBean {
    private String type;
    private String description;
    private String phone;
    private List<String> images;
    private String createTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * The list is stored by reference, not copied, so later changes to the caller's list show up
     * here.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getCreateTime() {
        return createTime;
    }
}
