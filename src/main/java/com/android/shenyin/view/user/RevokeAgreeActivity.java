/*
 * Shows a confirmation screen for revoking agreement. Its confirm button opens the
 * verification-code screen with a type value that marks this flow.
 */
package com.android.shenyin.view.user;

import android.content.Intent;
import android.view.View;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.view.user.set.GetCodeActivity;

import app.binding.RevokeAgreeBinding;

public class RevokeAgreeActivity extends BaseActivity {
    public RevokeAgreeBinding binding;

    @Override
    public void initViews() {
        binding = (RevokeAgreeBinding) inflateBinding(R.layout.activity_revoke_agree);
        updateTitleBar(getString(R.string.view_tv_revoke_1),true);
        binding.btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Runs the base handling first and then acts only on the confirm button. The code screen
        // is started with "type" set to 3 and this screen stays on the back stack.
        if(view.getId()== R.id.btn_sure){
            Intent intent = new Intent(activityContext, GetCodeActivity.class);
            intent.putExtra("type",3);
            startActivity(intent);
        }
    }
}
