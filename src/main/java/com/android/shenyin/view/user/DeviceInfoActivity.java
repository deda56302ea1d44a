/*
 * Shows the details of one device passed in through the launching Intent and lets the user unbind
 * it. initViews reads the DeviceBean extra and fills the address, name and version fields from it.
 * It also wires the unbind button to a confirmation dialog; approving sends a delete request for
 * that device id, and a successful reply closes the screen.
 */
package com.android.shenyin.view.user;

import android.util.Log;
import android.view.View;

import app.binding.DeviceInfoBinding;
import app.popup.PermissionDialog;
import app.util2.JsonUtils;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.DeviceBean;

import okhttp3.Response;

/**
 * 设备信息
 */
public class DeviceInfoActivity extends BaseActivity {

    public DeviceInfoBinding deviceInfoBinding;

    public DeviceBean device;

    @Override
    public void initViews() {
        deviceInfoBinding = (DeviceInfoBinding) inflateBinding(R.layout.activity_device_info);
        String title = getString(R.string.view_tv_device_info_1);
        updateTitleBar(title, true);

        // The caller must put a DeviceBean under the key device. If it is missing,
        // getSerializableExtra returns null and the calls on device below throw.
        device = (DeviceBean)getIntent().getSerializableExtra("device");
        Log.i(tag, "device--" + JsonUtils.toJson(device));

        deviceInfoBinding.macText.setText(device.getDeviceId());
        String[] macs = device.getDeviceId().split(":");
        String mac5, mac6;
        if (macs.length==6) {
            mac5 = macs[4];
            mac6 = macs[5];
        }
        // The name field gets the product name, not the id; the id already went into the address
        // field above.
        String deviceId = device.getProductName();
        deviceInfoBinding.nameText.setText(deviceId);

        // The first version field shows a fixed string, while the second is built from the device,
        // so a device version of 2.3 reads v2.3.
        deviceInfoBinding.yVerText.setText("v1.0.0");
        deviceInfoBinding.rVerText.setText("v"+device.getVersion());

        deviceInfoBinding.unbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionDialog tip = new PermissionDialog(getString(R.string.view_tv_device_info_2),
                        getString(R.string.view_tv_device_info_3), new PermissionDialog.ResultCallback() {
                    @Override
                    public void onResult(boolean agree) {
                        // Declining only closes the dialog and sends no request.
                        if (!agree) return;
                        // The device id goes into the query string of a DELETE with an empty body.
                        // On success the screen finishes; on failure the error text is appended to
                        // a fixed message in a toast.
                        OkHttpManager.getInstance().deleteRequest(HttpConfig.url_unbind_dev + "?deviceId=" + device.getDeviceId(),
                                "", new BaseCallBack<String>() {
                                    @Override
                                    public void onResponse(Response response) {

                                    }

                                    @Override
                                    public void onSuccess(String s) {
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(String err) {
                                        showToast(getString(R.string.view_tv_device_info_4) + err);
                                    }
                                });
                    }
                });
                tip.show(getSupportFragmentManager(), "tip");
            }
        });
    }
}
