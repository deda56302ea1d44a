/*
 * Wraps one string id with a getter and a setter.
 */
package com.android.shenyin.http.entity;

public class FileUploadResult {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
