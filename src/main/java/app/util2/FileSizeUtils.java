/*
 * Turns byte counts into readable text or into a number in a chosen unit, using binary steps of
 * 1024 from B up to TB. The two static methods are independent and keep no state.
 */
package app.util2;

import java.text.DecimalFormat;

public class FileSizeUtils {
    // 单位常量
    public static final long KB = 1024;
    /**
     * These are binary units: MB = 1,048,576, GB = 1,073,741,824 and TB = 1,099,511,627,776 bytes.
     * They are long arithmetic because KB is a long, so they do not overflow int.
     */
    public static final long MB = 1024 * KB;
    public static final long GB = 1024 * MB;
    public static final long TB = 1024 * GB;

    /**
     * 将文件大小转换为带单位的字符串
     * @param size 文件大小（字节）
     * @return 格式化后的字符串（如 "1.25 KB"）
     */
    public static String formatSize(long size) {
        // A negative size prints as "0 B" rather than as a negative value.
        if (size < 0) {
            return "0 B";
        }

        // Example: 1280 is below MB, so 1280 / 1024 = 1.25 gives "1.25 KB". Values below 1024
        // print as a whole number, such as "512 B". Anything of 1024 TB or more stays in TB.
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < KB) {
            return size + " B";
        } else if (size < MB) {
            return df.format((double) size / KB) + " KB";
        } else if (size < GB) {
            return df.format((double) size / MB) + " MB";
        } else if (size < TB) {
            return df.format((double) size / GB) + " GB";
        } else {
            return df.format((double) size / TB) + " TB";
        }
    }

    /**
     * 指定目标单位将字节转换为对应单位的数值
     * @param size 文件大小（字节）
     * @param unit 目标单位 ("B", "KB", "MB", "GB", "TB")
     * @return 转换后的数值
     * @throws IllegalArgumentException 当单位不支持时抛出
     */
    public static double convert(long size, String unit) {
        // The match ignores case, so "kb" works. A null unit throws NullPointerException from
        // toUpperCase.
        switch (unit.toUpperCase()) {
            case "B":
                return size;
            case "KB":
                return size / (double) KB;
            case "MB":
                return size / (double) MB;
            case "GB":
                return size / (double) GB;
            case "TB":
                return size / (double) TB;
            default:
                throw new IllegalArgumentException("不支持的单位: " + unit);
        }
    }
}
