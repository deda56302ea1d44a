/*
 * Shows a help screen that fetches question categories for the current language code, lists them
 * in a horizontal RecyclerView and loads the questions of the first category automatically.
 * Tapping a category marks it selected, reloads questions for it and scrolls to the bottom;
 * tapping a question appends it to the answer list. The fields categories and questions hold the
 * last loaded lists, and the click listeners index into them by position. Two buttons either open
 * the feedback screen or post an EventBus message and close this screen.
 */
package com.android.shenyin.view.user;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.QaAdapter;
import app.adapter.QaClassAdapter;
import app.adapter.QaMsgAdapter;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.QaBean;
import com.android.shenyin.http.entity.QaClassBean;

import app.event.EventMessage;

import app.binding.ActivityHelpBinding;

import util.AppStorageManager;
import app.util2.AppState;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Response;

public class HelpActivity extends BaseActivity {
    // 使用 ActivityHelpBinding 来引用视图绑定的布局
    public ActivityHelpBinding helpBinding;

    public QaAdapter questionAdapter;

    public QaMsgAdapter answerAdapter;

    public QaClassAdapter categoryAdapter;

    /**
     * Null until the category request succeeds; category taps read it by position.
     */
    public ArrayList<QaClassBean> categories;

    /**
     * Replaced only when a question response carries a non-null list, so question taps index into
     * the most recently loaded list.
     */
    public List<QaBean.ListBean> questions;

    @Override
    public void initViews() {
        helpBinding =  (ActivityHelpBinding)inflateBinding(R.layout.activity_help);
        updateTitleBar(getString(R.string.view_tv_help_1),true);

        // The greeting reads the user name from AppStorageManager's stored user info once, when
        // the views are built.
        helpBinding.alias.setText("Hi，"+ AppStorageManager.getInstance().getUserInfo().getUserName());
        helpBinding.btnGoFeedback.setOnClickListener(this);
        helpBinding.btnGoKf.setOnClickListener(this);

        LinearLayoutManager hManager = new LinearLayoutManager(activityContext,LinearLayoutManager.HORIZONTAL,false);
        helpBinding.listClassify.setLayoutManager(hManager);
        categoryAdapter = new QaClassAdapter(activityContext);
        helpBinding.listClassify.setAdapter(categoryAdapter);


        questionAdapter= new QaAdapter(HelpActivity.this);
        answerAdapter= new QaMsgAdapter(HelpActivity.this);
        helpBinding.listQa.setAdapter(questionAdapter);
        helpBinding.qaMsg.setAdapter(answerAdapter);



        // 获取问题分类
        OkHttpManager.getInstance().getRequest(HttpConfig.url_get_qa_list +"?languageCode="+ AppState.languageCodes[AppState.retryCount] , new BaseCallBack<ArrayList<QaClassBean>>() {
            // The language code is picked by indexing AppState.languageCodes with
            // AppState.retryCount, the same lookup fetchQuestions uses.
            @Override
            public void onSuccess(ArrayList<QaClassBean> jsonResult) {
                categories = jsonResult;
                runOnUiThread(() -> {
                    categoryAdapter.setClasses(jsonResult);
                });
                // The adapter is updated first in every case; with a null or empty result the
                // automatic load of the first category's questions is skipped.
                if(jsonResult!=null&&jsonResult.size()>0) {
                    fetchQuestions(jsonResult.get(0));
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(getString(R.string.view_tv_help_2) + msg);
            }

            @Override
            public void onResponse(Response response) {

            }
        });

        categoryAdapter.setClickListener(new QaClassAdapter.QaClassClickListener() {
            @Override
            public void onItemClick(int position) {
                // Selection is updated before the request so the highlight changes at once, and
                // the scroll that follows is posted so it runs after the pending layout pass.
                categoryAdapter.setSelectedPosition(position);

                // Reads the categories list stored by the first request, so the tapped position
                // matches the order the adapter was given.
                fetchQuestions(categories.get(position));
                // question 展示到底部
               helpBinding.scrollview.post(() -> helpBinding.scrollview.fullScroll(View.FOCUS_DOWN));
            }
        });
        helpBinding.listQa.setOnItemClickListener((parent, view, position, id) -> {

            // Each tap passes the tapped question bean to answerAdapter.addMessage.
            answerAdapter.addMessage(questions.get(position));


        });
    }

    public final void fetchQuestions(QaClassBean categoryId) {

        // The URL appends "1" to url_get_qa before the query, then adds categoryId and the
        // language code.
        OkHttpManager.getInstance().getRequest(HttpConfig.url_get_qa+"1"+"?categoryId="+categoryId.getId()+"&languageCode="+ AppState.languageCodes[AppState.retryCount] , new BaseCallBack<QaBean>() {
            @Override
            public void onSuccess(QaBean jsonResult) {
                runOnUiThread(() -> {
                    // A null list leaves the previous questions and adapter contents in place.
                    if (jsonResult.getList() != null) {
                        questions=jsonResult.getList();
                        questionAdapter.setItems(questions);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                showToast(getString(R.string.view_tv_help_2) + msg);
            }
            @Override
            public void onResponse(Response response) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.btn_go_feedback){
            startActivity(new Intent(activityContext,FeedBackActivity.class));
        }else if(v.getId()==R.id.btn_go_kf){
            // Posts a "home_kefu" EventMessage on the default EventBus and then closes this
            // screen.
            EventBus.getDefault().post(EventMessage.getInstance("home_kefu"));
            finish();

        }
    }
}
