/*
 * Lists voice roles for the AI speaker and saves the one the user picks. The list always starts
 * with one fixed role built locally. Roles from the SDK's speaker query are appended on the UI
 * thread, skipping any copy of that fixed role, and the adapter then marks the role stored under
 * "key_role". A click selects the role in the adapter, sends it to the SDK and stores it as JSON
 * under the same key, so the next visit shows it selected.
 */
package com.android.shenyin.view.aidevice;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import adapter.SpeakerAdapter;

import com.android.shenyin.R;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.ble.BleManager;
import com.pellanex.sdk.api.ISpeakerListCallback;
import com.pellanex.sdk.req.VcSpeaker;

import app.binding.SwitchRolesBinding;

import util.AppStorageManager;
import app.util2.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SwitchRolesActivity extends BaseActivity {

    public SwitchRolesBinding binding;

    public SpeakerAdapter speakerAdapter;

    /**
     * Backs the adapter, so a click position indexes it directly; index 0 is the fixed role.
     */
    public List<VcSpeaker> speakerList = new ArrayList<>();


    @Override
    public void initViews() {
        binding = (SwitchRolesBinding) inflateBinding(R.layout.activity_switch_roles);
        updateTitleBar(getString(R.string.view_tv_switch_roles_1), true);
        speakerAdapter = new SpeakerAdapter(activityContext);
        binding.rolesList.setAdapter(speakerAdapter);
        BleManager.getInstance().getCurrentBleDevice().getBleAddress();
        VcSpeaker vs1 = new VcSpeaker();
        vs1.setId("zh_female_vv_uranus_bigtts");
        vs1.setRole("playboy_xiaotu");
        vs1.setType("default");
        vs1.setName("小兔");
        speakerList.add(vs1);
        //第一个固定是小兔
        AiApiMananger.getInstance().getSdkApi().getVcSpeeker(new ISpeakerListCallback() {
            @Override
            public void onResult(List<VcSpeaker> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for(VcSpeaker item:list){
                            // The fixed role is dropped by its role string so it appears only
                            // once, at the top.
                            if(!item.getRole().equals("playboy_xiaotu")){
                                speakerList.add(item);
                            }
                        }
                        Log.i(tag,"getVcSpeeker--"+JsonUtils.toJson(speakerList));
                        speakerAdapter.setSpeakers(speakerList);
                        VcSpeaker llmRole = AppStorageManager.getInstance().getSpeaker("key_role");
                        // Highlights the role that the click handler below saved.
                        speakerAdapter.setSelectedRole(llmRole.getRole());
                    }
                });

            }
        });

        binding.rolesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VcSpeaker s = speakerList.get(position);
                speakerAdapter.setSelectedRole(s.getRole());
                AiApiMananger.getInstance().getSdkApi().setAiSpeaker(s);
                // Stored as JSON under the same key that is read on the next load.
                AppStorageManager.getInstance().putString("key_role", JsonUtils.toJson(s));
            }
        });

    }

}
