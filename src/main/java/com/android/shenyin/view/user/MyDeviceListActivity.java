/*
 * Lists the user's devices by product name and opens DeviceInfoActivity with the tapped
 * DeviceBean. loadDevices runs on every resume, so the list refreshes after returning from a
 * device screen. devices and nameList are filled in the same order from one response, which keeps
 * row positions and devices aligned.
 */
package com.android.shenyin.view.user;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.adapter.MyDeviceAdapter;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.DeviceBean;

import app.binding.ActivityMyDeviceListBinding;

import app.util2.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Response;

public class MyDeviceListActivity extends BaseActivity {
    public ActivityMyDeviceListBinding binding;

    @Override
    public void initViews() {
        binding = (ActivityMyDeviceListBinding) inflateBinding(R.layout.activity_my_device_list);
        updateTitleBar(getString(R.string.view_tv_my_device_list_1) , true);
        // Adapter mode 0 here, while the login-record list uses mode 1 of the same adapter.
        adapter = new MyDeviceAdapter(this , 0);
        binding.deviceList.setAdapter(adapter);
        binding.deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activityContext , DeviceInfoActivity.class);
                // Reads devices at the tapped position; this relies on devices and nameList being
                // filled in the same order.
                intent.putExtra("device", (Serializable) devices.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Parallel lists: devices holds the beans and nameList the labels the adapter shows, both
     * indexed by row position.
     */
    public ArrayList<DeviceBean> devices;
    public ArrayList<String> nameList = new ArrayList<>();
    public MyDeviceAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        loadDevices();
    }

    /**
     * Requests the device list and rebuilds both parallel lists on the UI thread.
     */
    public final void loadDevices(){
        OkHttpManager.getInstance().getRequest(HttpConfig.url_device_list, new BaseCallBack<ArrayList<DeviceBean>>() {
            @Override
            public void onSuccess(ArrayList<DeviceBean> entity) {
                Log.i("device_list",  JsonUtils.toJson(entity));
                // Reset before the UI update, so a null response leaves an empty device list
                // instead of the previous one.
                devices = new ArrayList<>();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nameList = new ArrayList<>();
                        // A null response gives an empty name list, and the adapter then shows no
                        // rows.
                        if (entity != null){
                            devices = entity;
                            for (DeviceBean item : entity){
                                // Devices with an empty product name show the placeholder
                                // "unknow"; all others show their product name.
                                String name = "unknow";
                                if (!TextUtils.isEmpty(item.getProductName())){
                                    String mac =  item.getDeviceId();
                                    String[] vs = mac.split(":");
                                    if (vs.length == 6){
                                        String mac5 = vs[4];
                                        String mac6 = vs[5];
                                    }
                                    name = item.getProductName();
                                }
                                nameList.add(name);
                            }

                        }
                        // Names reach the adapter in the same order as devices, so click positions
                        // stay valid.
                        adapter.setDevices(nameList);
                    }
                });
            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onFailure(String errorMsg) {
                // Failures are logged, then shown as a toast on the UI thread; the current list is
                // left as it was.
                Log.e("device_list", "load failed: " + errorMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyDeviceListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
