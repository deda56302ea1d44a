/*
 * Serializes a list of tagged feed items into one byte array for the earbuds to display.
 * convertToBinary picks the charset from the current Bluetooth device config, writes a header,
 * then writes five length-prefixed strings per item through writeString, which does all the string
 * encoding.
 */
package com.pellanex.sdk.core.feed.utils;

import com.pellanex.sdk.core.feed.deviceconfig.BluetoothConfigManager;
import com.pellanex.sdk.core.feed.deviceconfig.DeviceConfig;
import com.pellanex.sdk.core.feed.model.ContentWithTag;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 新闻/段子转为耳机显示用的 bin 文件，字符串按耳机配置的文本编码（UTF-8 或 GBK），多字节整数小端：
 * [文件类型 1][条数 2]，每条 [标签id][标签名][内容id][标题][正文]，每个字符串前带 2 字节长度。
 */
public class TextBinConveter {

    private static final TextBinConveter INSTANCE = new TextBinConveter();

    public static TextBinConveter getInstance() {
        return INSTANCE;
    }

    /**
     * Header example: fileType 3 with 2 items gives bytes 03 02 00. Only the low 8 bits of
     * fileType and the low 16 bits of the count are kept.
     */
    public static byte[] convertToBinary(int fileType, List<ContentWithTag> contents) {
        Charset charset = BluetoothConfigManager.getInstance().getConfig().text.encoding == DeviceConfig.TextEncoding.GBK
                ? Charset.forName("GBK") : StandardCharsets.UTF_8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(fileType);
        out.write(contents.size());
        out.write(contents.size() >> 8);
        for (ContentWithTag item : contents) {
            writeString(out, item.getTagId(), charset);
            writeString(out, item.getTagName(), charset);
            writeString(out, item.getContent().getId(), charset);
            writeString(out, item.getContent().getTitle(), charset);
            writeString(out, item.getContent().getContent(), charset);
        }
        return out.toByteArray();
    }

    private static void writeString(ByteArrayOutputStream out, String text, Charset charset) {
        // A null string is written as length 0 with no bytes. The length is the encoded byte
        // count, so a Chinese character counts 2 in GBK and 3 in UTF-8.
        byte[] bytes = text == null ? new byte[0] : text.getBytes(charset);
        out.write(bytes.length);
        out.write(bytes.length >> 8);
        out.write(bytes, 0, bytes.length);
    }
}
