/*
 * Lets the user pick a home-screen background. The grid opens with the currently saved background
 * marked as selected, then fills asynchronously from the server's background list. A tap saves
 * that entry through AppStorageManager and closes the screen.
 */
package com.android.shenyin.view.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.adapter.HomeBgAdapter;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.HomeBgBean;

import app.binding.SetHomeBgBinding;

import util.AppStorageManager;

import java.util.List;

import okhttp3.Response;

public class SetHomeBgActivity extends BaseActivity {
    public SetHomeBgBinding binding;
    public HomeBgAdapter adapter;
    public List<HomeBgBean> list;

    @Override
    public void initViews() {
        binding = (SetHomeBgBinding) inflateBinding(R.layout.activity_set_home_bg);
        updateTitleBar(getString(R.string.txt_home_2), true);
        adapter = new HomeBgAdapter(this);
        adapter.setSelectedBean(AppStorageManager.getInstance().getHomeBg());
        binding.gridView.setAdapter(adapter);
        OkHttpManager.getInstance().getRequest(HttpConfig.url_home_bg_list, new BaseCallBack<List<HomeBgBean>>() {
            @Override
            public void onSuccess(List<HomeBgBean> resultList) {
                // Kept in a field because the click handler indexes into this same list by grid
                // position.
                list = resultList;
                // The adapter update touches views, so it is posted to the UI thread.
                runOnUiThread(() -> adapter.setBgList(list));
            }

            @Override
            public void onFailure(String error) {
                // A failed fetch only shows the error text. The grid stays empty.
                runOnUiThread(() -> Toast.makeText(SetHomeBgActivity.this, error, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Response response) {
            }
        });
        binding.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped entry as the new background, then closes the screen.
                AppStorageManager.getInstance().saveHomeBg(list.get(position));
                finish();
            }
        });
    }
}
