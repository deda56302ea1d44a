/*
 * Receives the outcome of a conversion, keyed by the materialId given to convert.
 */
package com.pellanex.sdk.core.image;

/**
 * 图片转换结果
 */
public interface ImageConvertCallback {
    void onSuccess(String materialId, String targetPath);

    void onFailure(String materialId, int code, String msg);
}
