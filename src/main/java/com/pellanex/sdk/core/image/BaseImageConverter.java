/*
 * Base for pluggable image converters: a subclass implements convert and can call checkParameters
 * first to reject bad paths, reporting the failure through the callback.
 */
package com.pellanex.sdk.core.image;

import android.text.TextUtils;

import java.io.File;

/**
 * 把图片转换为耳机可显示的格式，App 可通过 StarBurstSdk.setImageConverter 替换
 */
public abstract class BaseImageConverter {

    public abstract void convert(String materialId, String srcPath, String targetPath,
                                 ImageConvertConfig config, ImageConvertCallback callback);

    /**
     * 参数不合法时回调 onFailure(2000) 并返回 false
     */
    protected boolean checkParameters(String materialId, String srcPath, String targetPath, ImageConvertCallback callback) {
        // Only the first problem found is reported, and a missing source wins over an empty
        // target. materialId is not checked and is only passed on to the callback.
        String error = null;
        if (TextUtils.isEmpty(srcPath) || !new File(srcPath).exists()) {
            error = "source not found: " + srcPath;
        } else if (TextUtils.isEmpty(targetPath)) {
            error = "target path is empty";
        }
        if (error != null) {
            if (callback != null) {
                callback.onFailure(materialId, 2000, error);
            }
            return false;
        }
        return true;
    }
}
