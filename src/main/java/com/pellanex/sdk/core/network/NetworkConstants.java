/*
 * Holds fixed HTTP, WebSocket and API base addresses and the endpoint URLs built on them. One
 * override domain, read from a system property when the class loads, can replace any of those
 * bases inside a URL that callers pass through withCustomDomain.
 */
package com.pellanex.sdk.core.network;

import android.text.TextUtils;

/**
 * 网络基础配置
 */
public class NetworkConstants {

    public static final String HTTP_BASE_URL = "https://ainf.tis.cn-beijing.volces.com";
    public static final String WEBSOCK_BASE_URL = "wss://ainf.tis.cn-beijing.volces.com";
    public static final String API_BASE_URL = "https://api.starburst.example";

    /**
     * 自定义域名（如 http://127.0.0.1:8080），设置后替换上面三个域名，路径不变。
     * 默认取系统属性 shenyin.server，未设置时使用代码中的域名。
     */
    public static String CUSTOM_DOMAIN = System.getProperty("shenyin.server");

    // 标签接口
    public static String FEED_TAG_URL = HTTP_BASE_URL + "/tis/ai/interest/tag/get";

    // 推荐文案
    public static String FEED_CONTENT_URL = HTTP_BASE_URL + "/tis/ai/interest/content/get";

    /**
     * 按 CUSTOM_DOMAIN 替换地址中的域名
     */
    public static String withCustomDomain(String url) {
        // An unset property or an empty string leaves every URL untouched, so the fixed bases
        // apply.
        if (TextUtils.isEmpty(CUSTOM_DOMAIN)) {
            return url;
        }
        return url.replace(HTTP_BASE_URL, CUSTOM_DOMAIN)
                .replace(WEBSOCK_BASE_URL, CUSTOM_DOMAIN)
                .replace(API_BASE_URL, CUSTOM_DOMAIN);
    }
}
