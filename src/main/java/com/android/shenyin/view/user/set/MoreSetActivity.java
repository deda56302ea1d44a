/*
 * Settings screen with a persisted toggle, a link to PermissionMangerActivity and three account
 * actions. The btn_loginout and btn_logout actions each ask for confirmation through
 * PermissionDialog and call url_sign_out or url_sign_away only when the user agrees. On success
 * they clear the stored token and restart at LoginActivity with the back stack dropped.
 * btn_change_account just opens LoginActivity on top of the current stack.
 */
package com.android.shenyin.view.user.set;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.view.user.LoginActivity;
import com.android.shenyin.view.user.PermissionMangerActivity;

import app.binding.MoreSetBinding;

import util.AppStorageManager;

import okhttp3.Response;

import app.popup.PermissionDialog;

public class MoreSetActivity extends BaseActivity {
    /**
     * Assigned in initViews; the listeners registered there read views through it.
     */
    public MoreSetBinding binding;

    @Override
    public void initViews() {
        binding = (MoreSetBinding) inflateBinding(R.layout.activity_more_set);

        updateTitleBar(getString(R.string.view_tv_more_set_1), true);
        // Four views share this activity as their click listener; onClick dispatches them by view
        // id.
        binding.b.setOnClickListener(this);
        binding.c.setOnClickListener(this);
        binding.d.setOnClickListener(this);
        binding.a.setOnClickListener(this);

        // Initial state comes from the user-scoped boolean stored under "key_record_edit"; each
        // change is written straight back, so there is no separate save step.
        binding.f.setChecked(AppStorageManager.getInstance().getUserBoolean("key_record_edit"));
        binding.f.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppStorageManager.getInstance().putUserBoolean("key_record_edit", isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.btn_go_permission) {
            // Opened on top of this screen without finishing it, so going back returns here.
            Intent intent = new Intent(activityContext, PermissionMangerActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_loginout) {
            // The dialog callback reports the user's choice; only true sends the request, and
            // false does nothing further.
            PermissionDialog dialog = new PermissionDialog(getString(R.string.view_tv_more_set_2), getString(R.string.view_tv_more_set_3), new PermissionDialog.ResultCallback() {
                @Override
                public void onResult(boolean b) {
                    if (b) {
                        // Sign-out here sends no parameters, unlike the SMS-code variant in
                        // GetCodeActivity.
                        OkHttpManager.getInstance().getRequest(HttpConfig.url_sign_out, new BaseCallBack<String>() {
                            @Override
                            public void onSuccess(String data) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The token is cleared only after the server confirms, so
                                        // a failed call leaves the stored session as it was and
                                        // shows an error toast instead.
                                        AppStorageManager.getInstance().saveToken("");
                                        Intent intent = new Intent(activityContext, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//去掉回退栈的页面并销毁
                                        startActivity(intent);
                                        finishAffinity();
                                    }
                                });

                            }

                            @Override
                            public void onFailure(String error) {
                                // The failure toast is the string resource with the server's error
                                // text appended; the screen stays open.
                                showToast(getString(R.string.view_tv_more_set_4) + error);
                            }

                            @Override
                            public void onResponse(Response response) {

                            }
                        });
                    }
                }
            });
            // Both confirmation dialogs are shown under the same fragment tag.
            dialog.show(getSupportFragmentManager(), "outlogin");

        } else if (v.getId() == R.id.btn_logout) {
            PermissionDialog dialog = new PermissionDialog(getString(R.string.view_tv_more_set_2), getString(R.string.view_tv_more_set_5), new PermissionDialog.ResultCallback() {
                @Override
                public void onResult(boolean b) {
                    if (b) {
                        // Same flow as the btn_loginout branch, with a different confirmation text
                        // and the url_sign_away endpoint.
                        OkHttpManager.getInstance().getRequest(HttpConfig.url_sign_away, new BaseCallBack<String>() {
                            @Override
                            public void onSuccess(String data) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppStorageManager.getInstance().saveToken("");
                                        Intent intent = new Intent(activityContext, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//去掉回退栈的页面并销毁
                                        startActivity(intent);
                                        finishAffinity();
                                    }
                                });

                            }

                            @Override
                            public void onFailure(String error) {
                                showToast(getString(R.string.view_tv_more_set_6) + error);
                            }

                            @Override
                            public void onResponse(Response response) {

                            }
                        });
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "outlogin");
        } else if (v.getId() == R.id.btn_change_account) {
            // No flags and no finish, so this screen stays in the back stack and the stored token
            // is left untouched.
            Intent intent = new Intent(activityContext, LoginActivity.class);
            startActivity(intent);
        }
    }
}
