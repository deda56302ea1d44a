/*
 * Shows saved recordings filtered by a date from the event bus or by a typed keyword, with
 * swipe-to-delete and tap-to-open. Keyword search is debounced through a Handler: each text change
 * cancels the pending search message and queues a new one 800 ms later, so a search runs only
 * after typing stops. Both filters replace the records field and pass it to the adapter.
 */
package com.android.shenyin.view.aidevice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import app.adapter.RecordAdapter2;
import app.binding.SearchBinding;
import app.event.EventMessage;
import app.popup.PermissionDialog;
import util.AppStorageManager;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.SyRecordBean;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class RecordSeachActivity extends BaseActivity {

    public SearchBinding binding;
    public RecordAdapter2 adapter;
    /**
     * The list last given to the adapter; item taps index into it, so each filter must update both
     * together.
     */
    public ArrayList<SyRecordBean> records;

    /**
     * Identifies the queued debounce message, so a new keystroke can cancel exactly that message.
     */
    public final int searchMessageWhat = 101;
    /**
     * The last date received by event; it is passed on when the limit screen is opened.
     */
    public String date;

    @Override
    public void event(EventMessage event) {
        super.event(event);
        if (event.getMessage().equals("seach_record_by_date")) {

            date = event.getContent();
            records = AppStorageManager.getInstance().getRecordListByDate(date);
            Log.i(tag, "choseDate--" + date);
            // Reversed before display, so the stored order is shown back to front.
            Collections.reverse(records);
            adapter.setRecords(records);
        }
    }

    @Override
    public void initViews() {
        binding = (SearchBinding) inflateBinding(R.layout.activity_record_seach);
        updateTitleBar("", false);
        initList();
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A pending search is always cancelled first; clearing the field queues nothing
                // and leaves the current list on screen.
                handler.removeMessages(searchMessageWhat);
                if (s.length() == 0) return;

                Message msg = new Message();
                msg.what = searchMessageWhat;
                msg.obj = s.toString();
                // Example: typing "a" then "b" within 800 ms cancels the search for "a", so one
                // search for "ab" runs 800 ms after the last key.
                handler.sendMessageDelayed(msg, 800); // 800毫秒延迟
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        binding.searchIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_choselimit) {
            Intent intent = new Intent(activityContext, LimitActivity.class);
            intent.putExtra("date", date);
            startActivity(intent);
        }
    }

    public final void initList() {
        adapter = new RecordAdapter2(this);
        binding.historyList.setAdapter(adapter);
        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(RecordSeachActivity.this);
            deleteItem.setIcon(R.drawable.btn_delect);
            // The width is in pixels, so the button's physical size changes with screen density.
            deleteItem.setWidth(200);
            menu.addMenuItem(deleteItem);
        };

        binding.historyList.setMenuCreator(creator);
        binding.historyList.setOnMenuItemClickListener((position, menu, index) -> {
            new PermissionDialog(getString(R.string.view_tv_record_seach_1),
                    getString(R.string.view_tv_record_seach_2), result -> {
                if (result) {
                    // The record is looked up in the adapter's list at confirm time, then removed
                    // from storage and from the adapter so both stay in step.
                    SyRecordBean recordBean = adapter.getRecords().get(position);
                    AppStorageManager.getInstance().removeRecord(recordBean);
                    adapter.removeRecord(position);
                }
            }).show(getSupportFragmentManager(), "delect");
            return false;
        });
        binding.historyList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(activityContext, RecordDetailActivity.class);
            // Reads the records field, which must still hold the same list the adapter is showing.
            intent.putExtra("data", (Serializable) records.get(position));
            startActivity(intent);
        });
    }

    /**
     * Created with no looper argument, so it uses the looper of the thread building the activity,
     * and searches run on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == searchMessageWhat) {
                String key = (String) msg.obj;
                records = AppStorageManager.getInstance().searchRecords(key);
                adapter.setRecords(records);
            }
        }
    };

}
