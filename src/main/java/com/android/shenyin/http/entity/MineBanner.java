/*
 * One banner: an id, a cover value and a URL. The cover has no setter, so it keeps the value the
 * bean was built with.
 */
package com.android.shenyin.http.entity;

public class MineBanner {
    private String id;
    private String cover;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
