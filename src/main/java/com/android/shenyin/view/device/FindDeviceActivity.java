/*
 * Screen for locating the connected headset: it shows the device name and toggles the SDK's
 * find-device mode from the left find button. Starting needs confirmation in a PermissionDialog,
 * and only a positive answer marks the button selected, spins the scan icon and sends
 * findDevice(true). Pressing again while finding stops the animation and sends findDevice(false),
 * and leaving the screen sends false as well. isFinding is the state shared between the click
 * handler, stopFinding and the dialog callback.
 */
package com.android.shenyin.view.device;

import android.animation.ObjectAnimator;
import android.view.View;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.ble.BleManager;
import com.android.sy.ai.sdk.SySdk;
import com.welmedex.ai.cmd.down.DownstreamCommand;

import app.binding.FindDeviceBinding;

import app.popup.PermissionDialog;

public class FindDeviceActivity extends BaseActivity {

    private FindDeviceBinding findDeviceBinding;

    private boolean isFinding;

    /**
     * Created once in setupAnimator and reused; pause and resume keep the icon's angle between
     * find sessions.
     */
    private ObjectAnimator rotateAnimator;
    private DownstreamCommand.FindHeadSetMode headSetMode;

    @Override
    public void initViews() {
        findDeviceBinding = (FindDeviceBinding)inflateBinding(R.layout.activity_find_device);
        updateTitleBar(getString(R.string.view_tv_find_device_1), true);
        // Must run before any click, because setRotationRunning dereferences rotateAnimator
        // without a null check.
        setupAnimator();
        findDeviceBinding.btnFindLeft.setOnClickListener(this);
        findDeviceBinding.btnFindRight.setOnClickListener(this);

        // Assumes a current BLE device exists; both its address and its displayed name are read
        // from it.
        String mac = BleManager.getInstance().getCurrentBleDevice().getBleAddress();
        String[] macs = mac.split(":");
        if (macs.length == 6){
            String left = macs[4];
            String right = macs[5];
        }

        findDeviceBinding.tvDeviceName.setText(BleManager.getInstance().getCurrentBleDevice().getBleName());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_findL) {
            if (isFinding){
                stopFinding();
                // stopFinding has already cleared isFinding, so this sends false; calling it
                // before stopFinding would send true.
                SySdk.getInstance().getApi().getDeviceApi().findDevice(isFinding);
            }else{
                PermissionDialog findDialog = new PermissionDialog(getString(R.string.view_tv_find_device_2), getString(R.string.view_tv_find_device_3), new PermissionDialog.ResultCallback() {
                    @Override
                    public void onResult(boolean b) {
                        // A dismissal or negative answer leaves isFinding false and sends nothing
                        // to the device.
                        if (b){
                            findDeviceBinding.btnFindLeft.setSelected(true);
                            setRotationRunning(true);
                            isFinding = true;

                            SySdk.getInstance().getApi().getDeviceApi().findDevice(isFinding);
                        }
                    }
                });
                findDialog.show(getSupportFragmentManager(), "finddevice");
            }

        }
    }

    @Override
    public void onDestroy() {
        if (rotateAnimator != null) rotateAnimator.cancel();
        super.onDestroy();
        // Sent whether or not a find was running, so the device is never left in find mode after
        // the screen closes.
        SySdk.getInstance().getApi().getDeviceApi().findDevice(false);
    }


    private void stopFinding(){
        findDeviceBinding.btnFindLeft.setSelected(false);
        setRotationRunning(false);
        isFinding = false;
    }

    private void setRotationRunning(boolean isPlaying) {
        if (isPlaying) {
            // A paused animator resumes from its current angle; start() is used only the first
            // time, or after the animator has stopped.
            if (rotateAnimator.isPaused()) rotateAnimator.resume();
            else rotateAnimator.start();
        } else {
            rotateAnimator.pause();
        }
    }

    public void setupAnimator() {
        // 定义从0度到360度的旋转动画
        rotateAnimator = ObjectAnimator.ofFloat(findDeviceBinding.icScan, "rotation", 0f, 360f);
        rotateAnimator.setDuration(2000); // 2秒内完成一圈
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        // 控制旋转速度：匀速旋转
        rotateAnimator.setInterpolator(input -> input);
    }
}
