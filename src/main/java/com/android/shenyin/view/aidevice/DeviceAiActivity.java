/*
 * Shows the screen for one AI device from the "device" intent extra and switches between two
 * layouts: the eight feature sections, or a header icon that leads to firmware updates. initViews
 * picks the layout from BleManager's authentication and connection state, and event bus messages
 * for this device change it later. When the device is authenticated and connected, initViews also
 * reads the firmware version through the SDK and passes it to requestOtaCheck, which changes the
 * header icon if the server returns an update. The feature buttons open their activities, and the
 * two translation screens open only once audio recording is allowed.
 */
package com.android.shenyin.view.aidevice;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.shenyin.R;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.entity.OtaBean;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.DeviceBean;
import com.android.shenyin.subtitle.SubtitleActivity;
import com.android.shenyin.view.device.OtaActivity;
import com.android.sy.ai.sdk.callback.IOnBleSendDataCallBack;
import com.bumptech.glide.Glide;

import app.event.EventMessage;

import app.binding.ToolsFragmentBinding;

import app.subtitle.SubtitleGuidePopup;

import util.AppStorageManager;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceAiActivity extends BaseActivity {
    public ToolsFragmentBinding binding;
    /**
     * Runs on the main thread. It returns early when a device is connected whose address differs
     * from mDevice's MAC; with no connected device the message is still processed. It relies on
     * mDevice having been set in initViews.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventMessage message) {
        //不是当前连接设备直接return
        if(BleManager.getInstance().getCurrentBleDevice()!=null&&!BleManager.getInstance().getCurrentBleDevice().getBleAddress().equals(mDevice.getMac())){
            return;
        }
        switch (message.getMessage()) {
            case "connect_state_change"://连接状态改变
                Log.i(tag, "CONNECTSTATE_CHANGE--"+message.getContent());
                String state=message.getContent();
                // The content string "4" selects the header icon layout, the same one shown after
                // authentication; any other state value restores the feature sections.
                if(!state.equals("4")){
                    showFeatureViews();
                }else {
                    showAuthButton();
                }
                break;
            case "ble_authentication"://鉴权完成
                showAuthButton();
                break;
        }
    }
    /**
     * The device this screen shows, read in initViews; its MAC is compared with the connected
     * device's address both there and in the event handler.
     */
    public DeviceBean mDevice;
    @Override
    public void initViews() {
        binding=(ToolsFragmentBinding) inflateBinding(R.layout.activity_device_ai);
        // The extra must hold a DeviceBean, since the next line dereferences mDevice.
        mDevice=(DeviceBean) getIntent().getSerializableExtra("device");
        updateTitleBar(mDevice.getProductName(),true);
        if(!TextUtils.isEmpty(mDevice.getImage())){
            Glide.with(activityContext).load(mDevice.getImage()).into(binding.deviceImage);
        }
        baseBinding.headerLayout.setBackgroundColor(getResources().getColor(R.color.black));
        binding.btnGoChat.setOnClickListener(this);
        binding.btnGoRecorder.setOnClickListener(this);
        binding.btnCallRecord.setOnClickListener(this);
        binding.btnChatTranslate.setOnClickListener(this);
        binding.btnSiTranslate.setOnClickListener(this);
        binding.btnTextTranslate.setOnClickListener(this);
        binding.btnHistory.setOnClickListener(this);
        binding.btnGoSubtitle.setOnClickListener(this);
        binding.btnMore.setOnClickListener(this);
        // All three conditions must hold: BleManager reports authentication, some device is
        // connected, and that device's address equals mDevice's MAC; otherwise the feature
        // sections are shown.
        if(BleManager.getInstance().isAuthentication()&&BleManager.getInstance().getCurrentBleDevice()!=null&&BleManager.getInstance().getCurrentBleDevice().getBleAddress().equals(mDevice.getMac())){
            showAuthButton();
            //检测固件更新
            AiApiMananger.getInstance().getSdkApi().getDeviceVersion(new IOnBleSendDataCallBack() {
                @Override
                public void onCallback(Object data) {
                    // The SDK returns the version as an untyped Object, cast here to String;
                    // requestOtaCheck skips the check when it is null or empty.
                    String deviceVersion=(String) data;
                    Log.d(tag,"deviceVersion--"+deviceVersion);
                    requestOtaCheck(deviceVersion);
                }
            });
        }else {
            showFeatureViews();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_go_chat) {
            startActivity(new Intent(activityContext, AiChatActivity.class));
        } else if (view.getId() == R.id.btn_go_recoder) {
            startActivity(new Intent(activityContext, RecordActivity.class));
        }else if (view.getId() == R.id.btn_call_record) {
            startActivity(new Intent(activityContext, CallRecordActivity.class));
        } else if (view.getId() == R.id.base_head_right_ic) {
            if(!BleManager.getInstance().isAuthentication()){
                Toast.makeText(activityContext,getString(R.string.view_tv_kf_3),Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(new Intent(activityContext,OtaActivity.class));
        } else if (view.getId() == R.id.btn_chat_translate) {
            // Without the recording permission the request is made and this tap ends here, so the
            // translation screen opens only on a tap made while the permission is held.
            if(!checkRecordPermission()){
                return;
            }
            startActivity(new Intent(activityContext, ChatTranslateActivity.class));
        } else if (view.getId() == R.id.btn_si_translate) {
            if(!checkRecordPermission()){
                return;
            }
            startActivity(new Intent(activityContext, SITranslateActivity.class));
        } else if (view.getId() == R.id.btn_text_translate) {
            startActivity(new Intent(activityContext, TextTranslateActivity.class));
        } else if (view.getId() == R.id.btn_history) {
            startActivity(new Intent(activityContext, HistoricalRecordsActivity.class));
        } else if (view.getId() == R.id.btn_go_subtitle) {
            // The stored user flag decides whether to go straight to subtitles; while it is false
            // the guide popup is shown first, and its start action opens the same screen.
            if(AppStorageManager.getInstance().getUserBoolean("key_show_tipsubtitle")){
                startActivity(new Intent(activityContext, SubtitleActivity.class));
            }else {
                //实时字幕弹窗
                new SubtitleGuidePopup(DeviceAiActivity.this,baseBinding.headerLayout)
                        .setStartListener(new SubtitleGuidePopup.StartListener() {
                            @Override
                            public void onStart() {
                                startActivity(new Intent(activityContext, SubtitleActivity.class));
                            }
                        });
            }
        } else if (view.getId() == R.id.btn_go_speeker) {
            startActivity(new Intent(activityContext, SETActivity.class));
        }
    }

    /**
     * Returns true when RECORD_AUDIO is already granted; otherwise it starts the system permission
     * request with request code 100, shows a toast and returns false.
     */
    public final boolean checkRecordPermission() {
        // 检查录音权限
        if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
            showToast(getString(R.string.view_tv_device_ai_2));
            return false;
        }
        return true;
    }
    /**
     * Asks the version-check service about this device number and its current version; a non-null
     * OtaBean from onSuccess switches the header icon to the update image.
     */
    public final void requestOtaCheck(String sourceVersion) {
        if (TextUtils.isEmpty(sourceVersion)) {
            // 没有版本号不检查
            return;
        }
        String deviceNo = AiApiMananger.getInstance().getSdkApi().getDn();
        // Values go into the query as they are; for example, device number ABC and version 1.0.2
        // produce url_check_version followed by "?deviceId=ABC&sourceVersion=1.0.2".
        String urlCheck = HttpConfig.url_check_version + "?deviceId=" + deviceNo + "&sourceVersion=" + sourceVersion;
        OkHttpManager.getInstance().getRequest(urlCheck, new BaseCallBack<OtaBean>() {
            // Failures and the raw response are ignored, so the icon keeps its current image.
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onSuccess(OtaBean bean) {
                // The icon change is posted to the UI thread because views may only be touched
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bean != null) {
                            baseBinding.rightIcon.setImageResource(R.drawable.ic_mine_6_1);
                        }
                    }
                });

            }
        });
    }
    /**
     * All eight sections become visible and the header icon is hidden with its click listener
     * removed, so the OTA branch of onClick cannot be reached from the icon.
     */
    public final void showFeatureViews() {
        binding.layoutFeatureOne.setVisibility(View.VISIBLE);
        binding.layoutFeatureTwo.setVisibility(View.VISIBLE);
        binding.layoutFeatureThree.setVisibility(View.VISIBLE);
        binding.layoutFeatureFour.setVisibility(View.VISIBLE);
        binding.layoutFeatureFive.setVisibility(View.VISIBLE);
        binding.layoutFeatureSix.setVisibility(View.VISIBLE);
        binding.layoutFeatureSeven.setVisibility(View.VISIBLE);
        binding.layoutFeatureEight.setVisibility(View.VISIBLE);
        baseBinding.rightIcon.setVisibility(View.GONE);
        baseBinding.rightIcon.setOnClickListener(null);
    }
    /**
     * Reverses showFeatureViews and routes icon taps to the authentication-checked OTA branch of
     * onClick. Setting ic_mine_6 replaces the update image if requestOtaCheck set it earlier.
     */
    public final void showAuthButton() {
        binding.layoutFeatureOne.setVisibility(View.GONE);
        binding.layoutFeatureTwo.setVisibility(View.GONE);
        binding.layoutFeatureThree.setVisibility(View.GONE);
        binding.layoutFeatureFour.setVisibility(View.GONE);
        binding.layoutFeatureFive.setVisibility(View.GONE);
        binding.layoutFeatureSix.setVisibility(View.GONE);
        binding.layoutFeatureSeven.setVisibility(View.GONE);
        binding.layoutFeatureEight.setVisibility(View.GONE);


        baseBinding.rightIcon.setVisibility(View.VISIBLE);
        baseBinding.rightIcon.setImageResource(R.drawable.ic_mine_6);
        baseBinding.rightIcon.setOnClickListener(this);
    }


}
