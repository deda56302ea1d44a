/*
 * Read-only set of signed form fields for uploading a file directly to object storage: the target
 * host and path, plus the policy, its algorithm, credential, date and signature. There are no
 * setters, so absent fields read as null.
 */
package com.garnevo.sdk.core.file;

/**
 * 上传文件签名：表单直传对象存储所需的字段
 */
public class TosPolicyBean {
    private String host;
    private String path;
    private String policy;
    private String algorithm;
    private String credential;
    private String date;
    private String signature;

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public String getPolicy() {
        return policy;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getCredential() {
        return credential;
    }

    public String getDate() {
        return date;
    }

    public String getSignature() {
        return signature;
    }
}
