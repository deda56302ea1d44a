package com.welmedex.ai.utils;

import kotlin.Metadata;

import java.util.Calendar;

@Metadata(d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0007\u00a8\u0006\u0005"}, d2 = {"Lcom/welmedex/ai/utils/DateTimeUtils;", "", "()V", "getCurrentDateTime", "", "release"}, k = 1, mv = {1, 9, 0}, xi = 48)
public final class DateTimeUtils {
    @org.jetbrains.annotations.NotNull()
    public static final com.welmedex.ai.utils.DateTimeUtils INSTANCE = new com.welmedex.ai.utils.DateTimeUtils();
    
    private DateTimeUtils() {
        super();
    }
    
    /**
     * 当前时间，格式为 yyyy-MM-dd_HH-mm-ss
     */
    @android.annotation.SuppressLint(value = {"DefaultLocale"})
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getCurrentDateTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return year + "-"
                + String.format("%02d", month) + "-"
                + String.format("%02d", day) + "_"
                + String.format("%02d", hour) + "-"
                + String.format("%02d", minute) + "-"
                + String.format("%02d", second);
    }
}
