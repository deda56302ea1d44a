/*
 * Shows the user's past feedback in a list loaded by one GET to the feedback endpoint when the
 * screen is built. Only a non-empty reply swaps the empty-state text for the list, and failures
 * show the raw error text as a toast.
 */
package com.android.shenyin.view.user;

import android.view.View;

import app.adapter.FeedbackAdapter;
import app.binding.FeedbackRecorderBinding;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.FeekBackBean;

import java.util.ArrayList;

import okhttp3.Response;

/**
 * 意见反馈记录列表
 */
public class FeedbackRecoderActivity extends BaseActivity {

    public FeedbackRecorderBinding feedbackRecorderBinding;
    public FeedbackAdapter adapter;

    @Override
    public void initViews() {
        feedbackRecorderBinding = (FeedbackRecorderBinding) inflateBinding(R.layout.activity_feedback_recoder);
        String title = getString(R.string.view_tv_feedback_record_1);
        updateTitleBar(title, true);
        adapter = new FeedbackAdapter(this);
        feedbackRecorderBinding.listView.setAdapter(adapter);
        // FeedBackActivity posts new feedback to this same URL; here a GET reads it back as a
        // list.
        OkHttpManager.getInstance().getRequest(HttpConfig.url_feedback, new BaseCallBack<ArrayList<FeekBackBean>>() {
            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onSuccess(ArrayList<FeekBackBean> feedbackBeans) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With zero entries the visibility set by the layout is left unchanged,
                        // but the adapter still receives the empty list.
                        if (feedbackBeans.size() > 0) {
                            feedbackRecorderBinding.textView.setVisibility(View.GONE);
                            feedbackRecorderBinding.listView.setVisibility(View.VISIBLE);
                        }
                        adapter.setFeedbacks(feedbackBeans);
                    }
                });
            }

            @Override
            public void onFailure(String err) {
                showToast(err);
            }
        });
    }
}
