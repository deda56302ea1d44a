/*
 * UI helpers for formatting durations, converting dp to pixels and naming cloud record types.
 */
package app.util2;

import android.content.Context;

import com.android.shenyin.R;

import java.util.Locale;

/**
 * 界面用的小工具：时长格式化、dp 换算、记录类型名称
 */
public final class UiUtils {

    /**
     * 毫秒转 "mm:ss"，满一小时为 "HH:mm:ss"
     */
    public static String formatDuration(long millis) {
        // Negative input clamps to 0. 3725000 ms is 3725 s, which gives "01:02:05"; 65000 ms gives
        // "01:05".
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int dpToPx(float dp, Context context) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which
        // becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 云端记录类型 present 录音、translate 翻译、phone 通话的名称，与记录详情页标题相同
     */
    public static String getRecordDetailLabel(String type, Context context) {
        if ("present".equals(type)) {
            return context.getString(R.string.view_tv_record_detail_1);
        } else if ("translate".equals(type)) {
            return context.getString(R.string.view_tv_record_detail_2);
        } else if ("phone".equals(type)) {
            return context.getString(R.string.view_tv_record_detail_3);
        }
        // An unknown or null type gives an empty label.
        return "";
    }
}
