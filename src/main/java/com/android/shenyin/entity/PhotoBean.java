/*
 * Pairs a local image path with an optional remote URL and a checked flag. Only the path is set by
 * the constructor, so url stays null and checked stays false until their setters run.
 */
package com.android.shenyin.entity;

public class PhotoBean {
    private String path;
    private String url;
    private boolean checked;

    public PhotoBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
