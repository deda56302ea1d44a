package com.pellanex.sdk.core.auth;

/**
 * 业务签名所用的时间戳，随 sign 一起放在每个请求的 timestamp 头中
 */
public class AliAgentImpl {
    public static String sGetSignTimestamp = "";
}
