/*
 * Searches cloud records in two ways. Typing in the box schedules a name search 800 ms after the
 * last change, and a "seach_record_by_date" EventMessage brings a date. Both go through
 * loadRecordList, which fetches page 1, keeps the entries whose name contains the key and gives
 * them to the adapter on the UI thread. searchSeq numbers each request so only the newest reply
 * replaces the list. Tapping a row opens ServiceRecordDetailActivity with that record;
 * btn_choselimit opens LimitActivity with the current date.
 */
package com.android.shenyin.view.aidevice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

import app.adapter.VoiceRecordAdapter;
import app.binding.SearchBinding;
import app.event.EventMessage;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.VocieRecordList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 搜索云端记录：按名称（停止输入 800 毫秒后）或按日期（LimitActivity 选择）查询
 */
public class ServiceRecordSeachActivity extends BaseActivity {

    public SearchBinding binding;
    public VoiceRecordAdapter adapter;
    /**
     * The item click reads from this list by position, so it must stay in step with what the
     * adapter shows; both are set together.
     */
    public List<VocieRecordList.ListBean> records = new ArrayList<>();

    /**
     * Message code of the delayed name search, used both to cancel and to recognize it.
     */
    public final int searchMessageWhat = 101;
    /**
     * Holds the last date received by event, which is passed on to LimitActivity. Name searches do
     * not use it.
     */
    public String date;
    /**
     * Grows by one with each request; the reply whose number still matches is the only one
     * applied.
     */
    private int searchSeq;

    @Override
    public void event(EventMessage event) {
        super.event(event);
        if (event.getMessage().equals("seach_record_by_date")) {
            date = event.getContent();
            // A date search uses an empty key, and contains("") is true for every name, so all
            // records of that date with a non-null name are shown.
            loadRecordList(date, "");
        }
    }

    @Override
    public void initViews() {
        binding = (SearchBinding) inflateBinding(R.layout.activity_record_seach);
        updateTitleBar("", false);
        adapter = new VoiceRecordAdapter(this);
        binding.historyList.setAdapter(adapter);
        binding.historyList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(activityContext, ServiceRecordDetailActivity.class);
            // The cast works because VocieRecordList.ListBean implements Serializable.
            intent.putExtra("data", (Serializable) records.get(position));
            startActivity(intent);
        });
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change cancels the pending search. Typing "a", "ab", "abc" quickly gives
                // one search, for "abc", 800 ms after the last key. Emptying the box cancels and
                // schedules nothing, so the list keeps its last results.
                handler.removeMessages(searchMessageWhat);
                if (s.length() == 0) return;
                Message msg = new Message();
                msg.what = searchMessageWhat;
                msg.obj = s.toString();
                handler.sendMessageDelayed(msg, 800);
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

    /**
     * 取该日期（空为全部）的云端记录，名称含 key 的留下
     */
    public final void loadRecordList(String date, String key) {
        // Example: requests 1 and 2 are in flight and reply 1 arrives last; its seq 1 no longer
        // equals searchSeq 2, so it is dropped.
        final int seq = ++searchSeq;
        // Only page 1 is fetched, so matching records on later pages are not searched. The date is
        // appended without URL encoding.
        OkHttpManager.getInstance().getRequest(HttpConfig.url_get_voice_record_list + "/1?date=" + date, new BaseCallBack<VocieRecordList>() {
            @Override
            public void onSuccess(VocieRecordList data) {
                List<VocieRecordList.ListBean> list = new ArrayList<>();
                // Filtering runs on OkHttp's thread before switching to the UI thread. Records
                // with a null name never match.
                for (VocieRecordList.ListBean bean : data.getList()) {
                    if (bean.getName() != null && bean.getName().contains(key)) {
                        list.add(bean);
                    }
                }
                runOnUiThread(() -> {
                    if (seq != searchSeq) return;
                    records = list;
                    adapter.setRecords(records);
                });
            }

            @Override
            public void onFailure(String error) {
                // Failures are not checked against searchSeq, so an older request's error is still
                // shown.
                showToast(error);
            }

            @Override
            public void onResponse(Response response) {
            }
        });
    }

    /**
     * Built with no explicit looper while the activity is being constructed, so its messages are
     * handled on that thread, the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == searchMessageWhat) {
                // A name search is always run over all dates, whatever date was picked last.
                loadRecordList("", (String) msg.obj);
            }
        }
    };
}
