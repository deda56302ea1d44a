/*
 * Offers a not-logged-in screen whose only action is a tap on the message text, which opens the
 * login screen and closes this one.
 */
package com.android.shenyin.view.user;

import android.content.Intent;
import android.view.View;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;

import app.binding.NotLoggedBinding;

public class NotLoggedActivity extends BaseActivity {
   public NotLoggedBinding binding;

    @Override
    public void initViews() {
        binding = (NotLoggedBinding) inflateBinding(R.layout.activity_not_logged);
       updateTitleBar("",false);
        binding.messageText.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activityContext, LoginActivity.class));
                // Finishing here drops this screen from the back stack, so pressing back on the
                // login screen does not return to it.
                finish();
            }
        });
    }
}
