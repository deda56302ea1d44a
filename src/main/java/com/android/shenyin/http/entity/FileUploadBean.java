/*
 * Mutable holder for one int and three strings, with getters and setters that store and return
 * values unchanged and check nothing; each string field reads null until it is set.
 */
package com.android.shenyin.http.entity;

public class FileUploadBean {
    /**
     * A primitive, so it reads 0 when it was never set rather than null.
     */
    private int expiresIn;
    private String objectKey;
    private String path;
    private String signedUrl;

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getPath() {
        return path;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSignedUrl(String signedUrl) {
        this.signedUrl = signedUrl;
    }
}
