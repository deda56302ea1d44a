/*
 * Mutable holder of the target width and height that convert receives.
 */
package com.pellanex.sdk.core.image;

/**
 * 图片转换的目标尺寸
 */
public class ImageConvertConfig {
    public int targetWidth;
    public int targetHeight;
}
