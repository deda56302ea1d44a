/*
 * Account hub screen. Five rows each open a separate screen for email, phone, password, profile or
 * login devices. onResume reloads the cached user from AppStorageManager and redraws the name,
 * phone and avatar, so changes saved by those screens appear on return. If nothing is cached, the
 * header keeps its layout defaults.
 */
package com.android.shenyin.view.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.view.user.set.SetAccountActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.binding.ActivityUserBinding;

import util.AppStorageManager;

public class UserActivity extends BaseActivity {
    public ActivityUserBinding binding;
    public UserInfo userInfo;

    @Override
    public void initViews() {
        binding = (ActivityUserBinding) inflateBinding(R.layout.activity_user);
        updateTitleBar(getString(R.string.view_tv_user_1), true);
        binding.btnGoSetEmail.setOnClickListener(this);
        binding.btnGoUserInfo.setOnClickListener(this);
        binding.btnGoSetPwd.setOnClickListener(this);
        binding.btnGoSetPhone.setOnClickListener(this);
        binding.btnGoLoginDevice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_go_setemail) {
            // Email and phone share SetAccountActivity, told apart by the second argument: 1 here
            // and 0 for the phone row.
            SetAccountActivity.start(activityContext, 1);
        } else if (v.getId() == R.id.btn_go_setphone) {
            SetAccountActivity.start(activityContext, 0);
        } else if (v.getId() == R.id.btn_go_setpwd) {
            Intent i = new Intent(activityContext, ForGetPwdActivity.class);
            // ForGetPwdActivity is opened with type 1 when reached from this menu.
            i.putExtra("type", 1);
            startActivity(i);
        } else if (v.getId() == R.id.btn_go_userinfo) {
            startActivity(new Intent(activityContext, UserInfoActivity.class));
        } else if (v.getId() == R.id.btn_go_login_device) {
            startActivity(new Intent(activityContext, LoginManagerActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume rather than once in initViews, so edits made in child screens show
        // up.
        userInfo = AppStorageManager.getInstance().getUserInfo();
        if (userInfo != null) {
            binding.tvUsername.setText(userInfo.getUserName());
            binding.tvUserPhone.setText(getString(R.string.view_tv_user_2) + userInfo.getPhone());
            // The avatar is loaded only when a URL is present. Otherwise the image view keeps what
            // the layout set.
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                RequestOptions options = new RequestOptions();
                RequestOptions circleCrop = RequestOptions.circleCropTransform();
                // circleCropTransform makes Glide draw the avatar as a circle.
                Glide.with(activityContext)
                        .load(userInfo.getAvatar())
                        .apply(circleCrop)
                        .into(binding.imgAvater);
            }
        }
    }
}
