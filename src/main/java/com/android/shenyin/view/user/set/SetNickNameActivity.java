/*
 * Lets the user change their display name. The trimmed text is URL-encoded into the username query
 * parameter of a putRequest call; on success the stored UserInfo gets the same name and the screen
 * closes, and on failure a toast shows the server message.
 */
package com.android.shenyin.view.user.set;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;

import app.binding.ActivitySetNickNameBinding;

import util.AppStorageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Response;

public class SetNickNameActivity extends BaseActivity {

    public ActivitySetNickNameBinding nickNameBinding;



    @Override  public void initViews() {
        nickNameBinding = (ActivitySetNickNameBinding) inflateBinding(R.layout.activity_set_nick_name);
        updateTitleBar(getString(R.string.view_tv_set_name_1),true);

        // This icon clears the text field rather than leaving the screen.
        nickNameBinding.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickNameBinding.nameEdit.setText("");
            }
        });

        nickNameBinding.setNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String edName = nickNameBinding.nameEdit.getText().toString().trim();
                // Whitespace-only input trims to empty and is rejected here.
                if (TextUtils.isEmpty(edName)) {
                    showToast(getString(R.string.view_tv_set_name_2));
                    return;
                }
                Log.e(tag, "edName--" + edName);
                String encodedName = null;
                try {
                    // Encoding makes spaces and non-ASCII characters fit the query string, e.g.
                    // "my name" becomes my+name. UTF-8 is a charset every Java runtime must
                    // support, so the catch is not expected to run.
                    encodedName = URLEncoder.encode(edName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                OkHttpManager.getInstance().putRequest(HttpConfig.url_updata_userinfo + "?username=" + encodedName, "" ,new BaseCallBack<String>() {
                    @Override
                    public void onSuccess(String fetchedUserInfo) {
                        showToast(getString(R.string.view_tv_set_name_4));
                        // The stored profile is patched locally with the unencoded name instead of
                        // being fetched again from the server.
                        UserInfo userInfo = AppStorageManager.getInstance().getUserInfo();
                        userInfo.setUserName(edName);
                        AppStorageManager.getInstance().saveUserInfo(userInfo);
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        SetNickNameActivity.this.showToast(getString(R.string.view_tv_set_name_3) + message);
                    }

                    @Override
                    public void onResponse(Response response) {

                    }
                });
            }
        });

    }
}
