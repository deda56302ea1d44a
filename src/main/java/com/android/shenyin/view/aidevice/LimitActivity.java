/*
 * Lets the user pick a day on a calendar, starting from the date in the "date" extra or from
 * today. The choice is posted on the event bus as "seach_record_by_date" with a yyyy-MM-dd string,
 * and the screen closes.
 */
package com.android.shenyin.view.aidevice;

import android.text.TextUtils;
import android.util.Log;
import android.widget.CalendarView;

import androidx.annotation.NonNull;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;

import app.event.EventMessage;

import app.binding.LimitBinding;

import org.greenrobot.eventbus.EventBus;

public class LimitActivity extends BaseActivity {
    public LimitBinding binding;

    @Override
    public void initViews() {
        binding = (LimitBinding) inflateBinding(R.layout.activity_limit);
        updateTitleBar(getString(R.string.view_tv_limit_1), true);

        String selectedDate = getIntent().getStringExtra("date");
        if (TextUtils.isEmpty(selectedDate)) {
            binding.calendarView.setDefaultSelectedToday();
        } else {
            // 解析字符串 "yyyy-MM-dd"
            String[] parts = selectedDate.split("-");
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);
            binding.calendarView.setDefaultSelectedDate(year, month, day);
        }
        binding.calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months start at 0, hence the +1; month 0 and day 5 become "01" and
                // "05".
                String selectedDate = year + "-" + padTwoDigits(month + 1) + "-" + padTwoDigits(dayOfMonth);
                Log.i(tag, "selectedDate--"+selectedDate);
                EventBus.getDefault().post(EventMessage.getInstance("seach_record_by_date", selectedDate));
                LimitActivity.this.finish();
            }
        });
    }

    /**
     * Pads single digits with a leading zero: 7 gives "07", and 12 stays "12".
     */
    public final String padTwoDigits(int num) {
        return num < 10 ? "0" + num : "" + num;
    }
}
