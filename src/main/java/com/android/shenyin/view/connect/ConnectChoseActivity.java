/*
 * Offers a choice of connection method; choosing device search opens the device search screen and
 * finishes this one, so going back skips the chooser.
 */
package com.android.shenyin.view.connect;

import android.content.Intent;
import android.view.View;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;

import app.binding.ConnectChoiceBinding;

public class ConnectChoseActivity extends BaseActivity {
    public ConnectChoiceBinding choiceBinding;

    @Override
    public void initViews() {
        choiceBinding = inflateBinding(R.layout.activity_connect_chose);
        // Uses an empty title, with false as the second argument to updateTitleBar.
        updateTitleBar("", false);
        choiceBinding.connectTypeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_seach_device) {
            startActivity(new Intent(activityContext, SeachDeviceActivity.class));
            finish();
        }
    }
}
