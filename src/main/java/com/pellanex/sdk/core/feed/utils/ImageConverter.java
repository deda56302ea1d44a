/*
 * Decodes an image file and scales it to the exact target size without keeping the aspect ratio.
 * It then packs each pixel as RGB565 and writes the header and pixels in a single write.
 */
package com.pellanex.sdk.core.feed.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片转耳机屏幕用的 RGB565：头部为宽、高（各 2 字节小端），其后逐像素 2 字节小端 RGB565
 */
public class ImageConverter {

    public static void convertRgb565WithHeader(String srcPath, String targetPath, int width, int height) throws IOException {
        Bitmap src = BitmapFactory.decodeFile(srcPath);
        if (src == null) {
            throw new IOException("decode failed: " + srcPath);
        }
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] out = new byte[4 + pixels.length * 2];
        // Sizes above 65535 lose their high bits in the 2-byte header. Example: 240x240 writes F0
        // 00 F0 00 and gives a file of 4 + 240*240*2 = 115204 bytes.
        out[0] = (byte) width;
        out[1] = (byte) (width >> 8);
        out[2] = (byte) height;
        out[3] = (byte) (height >> 8);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Keeps the top 5 red, 6 green and 5 blue bits and drops alpha. Example: opaque red
            // 0xFFFF0000 gives 0xF800, stored as 00 F8.
            int rgb565 = ((p >> 8) & 0xF800) | ((p >> 5) & 0x07E0) | ((p >> 3) & 0x001F);
            out[4 + 2 * i] = (byte) rgb565;
            out[5 + 2 * i] = (byte) (rgb565 >> 8);
        }
        new File(targetPath).getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(targetPath)) {
            os.write(out);
        }
    }
}
