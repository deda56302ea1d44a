/*
 * Screen for changing the phone or email on an account, or binding a phone, chosen by the integer
 * "type" extra that start() sets. The user types the new account, requests a code for it, then
 * submits both. The submission is a PUT with an empty body whose parameters travel in the query
 * string. On success checkToken reloads the user from the server, stores it, then restarts at
 * MainActivity for type 2 or closes this screen. A 60-second CountDownTimer limits code requests,
 * and a loading dialog stays up from submission until the last callback.
 */
package com.android.shenyin.view.user.set;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.android.shenyin.MainActivity;
import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;

import app.binding.ActivitySetAccountBinding;

import util.AppStorageManager;

import okhttp3.Response;

public class SetAccountActivity extends BaseActivity {
    public ActivitySetAccountBinding binding;

    /**
     * One tick per second over 60 seconds; the label shows whole seconds left.
     */
    public static final long COUNTDOWN_TOTAL = 60 * 1000;
    public static final long COUNTDOWN_INTERVAL = 1000;

    /**
     * Kept for onDestroy and replaced on each successful code request.
     */
    public CountDownTimer countDownTimer;

    /**
     * 0修改手机号码
     * 1修改邮箱
     * 2绑定手机号
     */
    public int type;

    /**
     * Puts the "type" extra that initViews reads; an intent without it makes the screen act as
     * type 0.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SetAccountActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Disables binding.a so no new code can be requested until onFinish enables it again; called
     * only from the code request's success callback on the UI thread.
     */
    public final void startCountDown() {
        binding.a.setEnabled(false);

        countDownTimer = new CountDownTimer(COUNTDOWN_TOTAL, COUNTDOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // e.g. 42 700 ms left truncates to "42 s".
                long secondsRemaining = millisUntilFinished / 1000;
                binding.a.setText(secondsRemaining + " s");
            }

            @Override
            public void onFinish() {
                binding.a.setEnabled(true);
                binding.a.setText(R.string.view_tv_set_account_13);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        // Null when no code was requested; cancelling stops ticks from writing into the views of a
        // destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void initViews() {
        binding = (ActivitySetAccountBinding) inflateBinding(R.layout.activity_set_account);

        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            updateTitleBar(getString(R.string.view_tv_set_account_1), true);
            // Types 0 and 2 share the phone label and hint; only the title differs.
            binding.h.setText(R.string.view_tv_set_account_2);
            binding.d.setHint(R.string.view_tv_set_account_3);
        } else if (type == 1) {
            updateTitleBar(getString(R.string.view_tv_set_account_4), true);
            binding.h.setText(R.string.view_tv_set_account_5);
            binding.d.setHint(R.string.view_tv_set_account_6);
        } else if (type == 2) {
            updateTitleBar(getString(R.string.txt_user_3), true);
            binding.h.setText(R.string.view_tv_set_account_2);
            binding.d.setHint(R.string.view_tv_set_account_3);
        }

        binding.c.setOnClickListener(this);
        // binding.g is hidden once the code field holds six or more characters; this only affects
        // the display, since submit requires just a non-empty code.
        binding.e.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 6) {
                    binding.g.setVisibility(View.GONE);
                } else {
                    binding.g.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.a.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.btn_getcode) {
            // The code goes to the account typed into binding.d, URL-encoded so characters such as
            // + or @ keep their meaning in the query string.
            String account = binding.d.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                showToast(getString(R.string.view_tv_set_account_7));
                return;
            }

            // This local String hides the int field, hence this.type below; only binding a phone
            // uses "bind", and both changes use "update".
            String type = "update";
            if (this.type == 2) {
                type = "bind";
            }

            OkHttpManager.getInstance().getRequest(HttpConfig.url_getcode + "?type=" + type + "&account=" + Uri.encode(account), new BaseCallBack<String>() {
                @Override
                public void onSuccess(String data) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The countdown starts only after the server accepts, so a failed
                            // request keeps the view enabled for a retry.
                            showToast(getString(R.string.view_tv_set_account_9));
                            startCountDown();
                        }
                    });

                }

                @Override
                public void onFailure(String error) {
                    showToast(getString(R.string.view_tv_set_account_8) + error);
                }

                @Override
                public void onResponse(Response response) {

                }
            });
        } else if (v.getId() == R.id.btn_sure) {
            String account = binding.d.getText().toString().trim();
            String sms = binding.e.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                showToast(getString(R.string.view_tv_set_account_7));
                return;
            }

            if (TextUtils.isEmpty(sms)) {
                showToast(getString(R.string.view_tv_set_account_10));
                return;
            }
            // Replaced in the branch below; every type ends up with one of the three URLs.
            String url = "";

            // Loading is shown before the request and dismissed on each failure path and once
            // checkToken gets its answer.
            showLoading(getString(R.string.view_tv_set_account_11));

            // Types 0 and 2 send phone with smsCode; any other type, including 1, sends email with
            // emailCode, e.g. type 1 calls url_reset_email?email=...&emailCode=....
            if (type == 0) {
                url = HttpConfig.url_update_phone + "?phone=" + Uri.encode(account) + "&smsCode=" + Uri.encode(sms);
            } else if (type == 2) {
                url = HttpConfig.url_bind_phone + "?phone=" + Uri.encode(account) + "&smsCode=" + Uri.encode(sms);
            } else {
                url = HttpConfig.url_reset_email + "?email=" + Uri.encode(account) + "&emailCode=" + Uri.encode(sms);
            }

            // The body is empty; all parameters are in the URL built above.
            OkHttpManager.getInstance().putRequest(url, "", new BaseCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    // Loading stays up here; checkToken dismisses it on either outcome.
                    checkToken();
                }

                @Override
                public void onFailure(String error) {
                    dismissLoading();
                    showToast(error);
                }

                @Override
                public void onResponse(Response response) {

                }
            });
        }
    }

    /**
     * Fetches the current user after a successful update so local storage holds the new phone or
     * email; reached only from the submit's success callback.
     */
    public final void checkToken() {
        OkHttpManager.getInstance().getRequest(HttpConfig.url_check_token, new BaseCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {

                AppStorageManager.getInstance().saveUserInfo(data);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // user_id is kept as a separate string key next to the full user record.
                        AppStorageManager.getInstance().putString("user_id", data.getId());
                        AppStorageManager.getInstance().saveUserInfo(data);

                        // Binding a phone restarts at MainActivity with the back stack dropped; a
                        // phone or email change just closes this screen and returns to the
                        // previous one.
                        if (type == 2) {
                            Intent intent2 = new Intent(activityContext, MainActivity.class);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//去掉回退栈的页面并销毁
                            startActivity(intent2);
                            finishAffinity();
                            showToast(getString(R.string.view_tv_set_name_4));
                        } else {
                            finish();
                            showToast(getString(R.string.view_tv_set_account_12));
                        }
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                // The error text is shown as it is; the update request had already reported
                // success, so only the local refresh failed.
                dismissLoading();
                showToast(error);
            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }

}
