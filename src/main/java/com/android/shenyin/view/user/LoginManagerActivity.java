/*
 * Lists the account's login records by device name and opens LoginInfoActivity for the tapped one.
 * The list is fetched in onResume rather than initViews. That way it reloads after returning from
 * LoginInfoActivity, where a record may have been removed. records and the adapter's names are
 * built from the same response in the same order, so a row position maps directly to a record.
 */
package com.android.shenyin.view.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.adapter.MyDeviceAdapter;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.LoginRecord;

import app.binding.LoginManagerBinding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class LoginManagerActivity extends BaseActivity {
    public LoginManagerBinding binding;
    public MyDeviceAdapter adapter;

    /**
     * Stays at 1 in this code, so only the first page of records is requested.
     */
    public int page = 1;
    public List<LoginRecord.ListBean> records;

    @Override
    public void initViews() {
        binding = (LoginManagerBinding) inflateBinding(R.layout.activity_login_manager);
        updateTitleBar(getString(R.string.view_tv_login_manage_1) , true);
        adapter = new MyDeviceAdapter(this , 1);
        binding.myLoginList.setAdapter(adapter);
        binding.myLoginList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activityContext , LoginInfoActivity.class);
                // The position indexes records, which lines up because the adapter's names were
                // built from that list in order.
                intent.putExtra("data", (Serializable) records.get(position));
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page number is appended directly to the record URL.
        OkHttpManager.getInstance().getRequest(HttpConfig.url_login_record + page, new BaseCallBack<LoginRecord>() {
            @Override
            public void onSuccess(LoginRecord entity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> nameList = new ArrayList<>();
                        // records and the adapter update together on the UI thread, so the click
                        // handler never sees a list that differs from the rows shown.
                        records = entity.getList();
                        for (LoginRecord.ListBean item : entity.getList()){
                            nameList.add(item.getDeviceName());
                        }
                        adapter.setDevices(nameList);
                    }
                });
            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onFailure(String errorMsg) {
                // The failure toast is prefixed with a localized message.
                showToast(getString(R.string.view_tv_login_manage_2) + errorMsg);
            }
        });
    }
}
