package com.android.shenyin.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

import java.util.Calendar;

/**
 * CalendarView limited to dates up to today, with a default selection set from code.
 */
public class LimitCalendarView extends CalendarView {

    public LimitCalendarView(Context context) {
        this(context, null);
    }

    public LimitCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxDate(System.currentTimeMillis());
    }

    public void setDefaultSelectedToday() {
        setDate(System.currentTimeMillis(), false, true);
    }

    /** month is 1-based, as in "yyyy-MM-dd". */
    public void setDefaultSelectedDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        setDate(Math.min(calendar.getTimeInMillis(), getMaxDate()), false, true);
    }
}
