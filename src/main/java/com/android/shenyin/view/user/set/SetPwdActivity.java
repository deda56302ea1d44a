/*
 * Collects a new password and its confirmation, each with a show or hide toggle, and after local
 * checks hands the password to GetCodeActivity with type 2, then closes.
 */
package com.android.shenyin.view.user.set;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;

import app.binding.SetPwdBinding;

public class SetPwdActivity extends BaseActivity {
    public SetPwdBinding pwdBinding;

    @Override  public void initViews() {
        pwdBinding = (SetPwdBinding) inflateBinding(R.layout.activity_set_pwd);
        updateTitleBar(getString(R.string.view_tv_set_pwd_1),true);

        // onClick tells these views apart by their view id.
        pwdBinding.ivBack.setOnClickListener( this);
        pwdBinding.ivEye.setOnClickListener( this);
        pwdBinding.tvTitle.setOnClickListener( this);

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The selected state doubles as the visibility flag: selected shows plain text through a
        // null transformation, unselected masks the text again.
        if (view.getId() == R.id.btn_pwd_show_hind) {
            pwdBinding.ivBack.setSelected(!pwdBinding.ivBack.isSelected());
            pwdBinding.etPassword.setTransformationMethod(pwdBinding.ivBack.isSelected() ? null : PasswordTransformationMethod.getInstance());
            // Puts the cursor back at the end of the text after the display changes.
            pwdBinding.etPassword.setSelection(pwdBinding.etPassword.getText().length());

        } else if (view.getId() == R.id.btn_pwd_show_hind2) {
            pwdBinding.ivEye.setSelected(!pwdBinding.ivEye.isSelected());
            pwdBinding.etConfirm.setTransformationMethod(pwdBinding.ivEye.isSelected() ? null : PasswordTransformationMethod.getInstance());
            pwdBinding.etConfirm.setSelection(pwdBinding.etConfirm.getText().length());
        } else if (view.getId() == R.id.btnSure) {
            String password = pwdBinding.etPassword.getText().toString().trim();
            String confirm = pwdBinding.etConfirm.getText().toString().trim();

            // Both fields need at least 6 characters after trimming; e.g. "abc12", with 5, is
            // rejected.
            if (password.length() < 6 || confirm.length() < 6) {
                showToast(getString(R.string.view_tv_set_pwd_2));
                return;
            }
            if (!password.equals(confirm)) {
                // 两次密码不一致
                showToast(getString(R.string.view_tv_set_pwd_3));
                return;
            }

            // 跳转到GetCodeActivity
            Intent intent = new Intent(activityContext, GetCodeActivity.class);
            // The password travels as an extra together with type 2; nothing is stored on this
            // screen.
            intent.putExtra("type", 2);
            intent.putExtra("pwd", password);
            startActivity(intent);
            // finish removes this screen, so going back from the code screen skips it.
            finish();
        }

    }
    
}
