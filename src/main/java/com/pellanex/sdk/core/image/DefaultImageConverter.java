/*
 * Converts a source image file into a headed RGB565 file at the size given in the config, and
 * reports the outcome through the callback. convert logs the request, validates the IDs, paths and
 * callback through the inherited checkParameters, and then runs the conversion. The whole call
 * runs synchronously on the caller's thread, so the callback also fires on that thread.
 */
package com.pellanex.sdk.core.image;

import util.Logger;

import com.pellanex.sdk.core.feed.utils.ImageConverter;

import logging.BuilderLogger;

import java.io.IOException;

/**
 * 默认的图片转换器实现
 * 将图片转换为包含 header 的原始 RGB565 格式
 *
 * RGB565 格式说明:
 * - 每像素 16 位: R5-G6-B5
 *
 * 线程模型:
 * - 在调用线程中同步执行 (不额外创建线程)
 * - 回调在调用线程中执行
 * - 调用方负责线程切换
 */
public class DefaultImageConverter extends BaseImageConverter {

    private static final String TAG = "DefaultImageConverter";

    /**
     * 按配置的目标宽高转换为 RGB565
     *
     * @param srcPath 源图片路径
     * @param targetPath 目标路径
     * @param config 转换配置
     * @throws IOException 转换失败时抛出
     */
    private void convertToRgb565(String srcPath, String targetPath, ImageConvertConfig config)
            throws IOException {
        // Width and height come straight from the config with no checks here. A null config
        // therefore fails with a NullPointerException, which convert catches and reports as error
        // 2001.
        ImageConverter.convertRgb565WithHeader(
            srcPath,
            targetPath,
            config.targetWidth,
            config.targetHeight
        );
    }

    @Override
    public void convert(String materialId, String srcPath, String targetPath,
                        ImageConvertConfig config, ImageConvertCallback callback) {
        BuilderLogger.appendAndLog(new StringBuilder("convert image: ")
            .append(materialId)
            .append(", from ")
            .append(srcPath)
            .append(" to "),
            targetPath,
            TAG);

        // config is not passed to the check, so a null config gets past it. When the check returns
        // false, convert returns here without calling either onSuccess or onFailure itself.
        if (!checkParameters(materialId, srcPath, targetPath, callback)) {
            return;
        }

        try {
            convertToRgb565(srcPath, targetPath, config);
            // onSuccess runs only if the conversion returned normally. An exception thrown by
            // onSuccess is caught below and also reported through onFailure.
            callback.onSuccess(materialId, targetPath);
        } catch (Exception e) {
            Logger.logDebugTag(TAG, "convert failed.");
            // Any exception is mapped to code 2001. If the exception has no message, the text
            // becomes "转换失败: null".
            callback.onFailure(materialId, 2001, "转换失败: " + e.getMessage());
        }
    }

}
