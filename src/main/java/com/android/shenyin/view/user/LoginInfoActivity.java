/*
 * Shows one login record passed in the "data" extra and lets the user remove it. Removal sends a
 * DELETE to url_delete_record with the record id appended, then closes on success.
 * LoginManagerActivity, which opens this screen, reloads its list in onResume, so the removed
 * entry disappears on return.
 */
package com.android.shenyin.view.user;

import android.view.View;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.LoginRecord;

import app.binding.LoginInfoBinding;

import okhttp3.Response;

public class LoginInfoActivity extends BaseActivity {
    public LoginInfoBinding binding;
    public LoginRecord.ListBean record;

    @Override
    public void initViews() {
        binding = (LoginInfoBinding) inflateBinding(R.layout.activity_login_info);
        // The caller must supply a LoginRecord.ListBean under "data"; LoginManagerActivity does
        // this from its list.
        record = (LoginRecord.ListBean) getIntent().getSerializableExtra("data");
        updateTitleBar(record.getDeviceName() , true);

        binding.tvDeviceId.setText(record.getDeviceName());       //设备名
        binding.tvDeviceTime.setText(record.getDeviceId());
        binding.tvDeviceName.setText(record.getUpdateTime());

        binding.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(getString(R.string.view_tv_login_info_1));
                // The record id is appended to the URL and the body is an empty string.
                OkHttpManager.getInstance().deleteRequest(HttpConfig.url_delete_record + record.getId(), "", new BaseCallBack<String>() {
                    @Override
                    public void onSuccess(String entity) {
                        showToast(getString(R.string.view_tv_login_info_2));
                        dismissLoading();
                        finish();

                    }

                    @Override
                    public void onResponse(Response response) {

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        showToast(errorMsg);
                        dismissLoading();
                    }
                });
            }
        });
    }
}
