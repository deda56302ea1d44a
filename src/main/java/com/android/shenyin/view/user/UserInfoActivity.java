/*
 * Profile screen. Every resume fetches the current user from the token-check endpoint, caches it
 * in AppStorageManager and the userInfo field, then binds name, sex, country, id and avatar. Taps
 * open editors for avatar, nickname, sex or country, or copy the user id to the clipboard.
 * userInfo stays null until the first fetch succeeds, so the branches that need it do nothing
 * before then.
 */
package com.android.shenyin.view.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.view.user.set.SetAvaterActivity;
import com.android.shenyin.view.user.set.SetNickNameActivity;
import com.android.shenyin.view.user.set.SetSexActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.binding.ActivityUserInfoBinding;

import util.AppStorageManager;

import okhttp3.Response;

public class UserInfoActivity extends BaseActivity {
    public ActivityUserInfoBinding binding;
    public UserInfo userInfo;

    @Override
    public void initViews() {
        binding = (ActivityUserInfoBinding) inflateBinding(R.layout.activity_user_info);
        updateTitleBar(getString(R.string.view_tv_user_info_1), true);
        binding.avatarRow.setOnClickListener(UserInfoActivity.this);
        binding.nicknameRow.setOnClickListener(UserInfoActivity.this);
        binding.sexRow.setOnClickListener(UserInfoActivity.this);
        binding.useridRow.setOnClickListener(UserInfoActivity.this);
        binding.useridText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_go_setavater) {
            startActivity(new Intent(activityContext, SetAvaterActivity.class));
        } else if (v.getId() == R.id.btn_go_setcontury && userInfo != null) {
            Intent i = new Intent(activityContext, CountryActivity.class);
            i.putExtra("type", 1);
            i.putExtra("countryId", userInfo.getCountryId());
            startActivity(i);
        } else if (v.getId() == R.id.btn_go_setsex && userInfo != null) {
            Intent i = new Intent(activityContext, SetSexActivity.class);
            // The current gender string from the server is handed to the editor.
            i.putExtra("gender", userInfo.getGender());
            startActivity(i);
        } else if (v.getId() == R.id.btn_go_setnickname) {
            startActivity(new Intent(activityContext, SetNickNameActivity.class));
        } else if (v.getId() == R.id.tv_userid && userInfo != null) {
            ClipboardManager clipboard = (ClipboardManager) activityContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the id as plain text and confirms with a short toast.
            ClipData clipData = ClipData.newPlainText("userid text", userInfo.getId());
            clipboard.setPrimaryClip(clipData);
            Toast.makeText(activityContext, "复制成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched on each resume, so returning from an editor shows the server's current values.
        OkHttpManager.getInstance().getRequest(HttpConfig.url_check_token, new BaseCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                // Caching, the field update and the view binding all run together on the UI
                // thread. The cache is what UserActivity reads in its own onResume.
                UserInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppStorageManager.getInstance().saveUserInfo(result);
                        userInfo = result;
                        bindUserInfoViews();
                    }
                });
            }

            // On failure the previous userInfo and views are left as they were.
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }

    public final void bindUserInfoViews() {
        if (userInfo != null) {
            binding.usernameText.setText(userInfo.getUserName());

            // Gender "1" shows txt_set_sex_1, and any other non-empty value except "2" (for
            // example "0") shows txt_set_sex_2. An empty value or "2" shows view_tv_user_info_2.
            if (!TextUtils.isEmpty(userInfo.getGender()) && !userInfo.getGender().equals("2")) {
                binding.sexText.setText(getString(userInfo.getGender().equals("1") ? R.string.txt_set_sex_1 : R.string.txt_set_sex_2));
            } else {
                binding.sexText.setText(R.string.view_tv_user_info_2);
            }

            binding.countryText.setText(userInfo.getCountryName());
            binding.useridText.setText(userInfo.getId());

            // As in UserActivity, the avatar is loaded as a circle only when a URL is present.
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                RequestOptions options = new RequestOptions();
                RequestOptions circleCrop = RequestOptions.circleCropTransform();
                Glide.with(activityContext)
                        .load(userInfo.getAvatar())
                        .apply(circleCrop)
                        .into(binding.avatarImageSecond);
            }
        }
    }
}
