/*
 * Lets a user reset a forgotten password in two steps: a GET request asks the server to send a
 * verification code for the entered account, then a PUT request sends the account, the code and
 * the new password encrypted with AesUtil. A successful code request starts a 60-second
 * CountDownTimer that disables titleText and shows the remaining seconds, and onDestroy cancels
 * that timer. A successful reset opens LoginActivity with type 1 and closes this screen. Both
 * success callbacks switch to the UI thread with runOnUiThread before touching views or starting
 * activities.
 */
package com.android.shenyin.view.user;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;

import app.binding.ForgetPwdBinding;

import app.util2.AesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForGetPwdActivity extends BaseActivity {

    public static final long COUNTDOWN_MILLIS = 60 * 1000; // 60 seconds
    public static final long COUNTDOWN_INTERVAL_MS = 1000; // 1 second interval
    /**
     * Held so onDestroy can cancel it; null until the first successful code request starts a
     * countdown.
     */
    public CountDownTimer countDownTimer ;

    public ForgetPwdBinding forgetPwdBinding;

    @Override
    public void initViews() {
        forgetPwdBinding =(ForgetPwdBinding) inflateBinding(R.layout.activity_for_get_pwd);
        updateTitleBar("", true);
        // An int extra "type" equal to 1 swaps the submit button text; a missing extra reads as 0
        // and keeps the layout's text.
        if(getIntent().getIntExtra("type",0)==1){
            forgetPwdBinding.submitButton.setText(R.string.view_tv_forget_pwd_1);
        }
        forgetPwdBinding.titleText.setOnClickListener(this);
        forgetPwdBinding.backIcon.setOnClickListener(this);
        forgetPwdBinding.tipText.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.btn_getcode){
            String account=forgetPwdBinding.accountInput.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                showToast(getString(R.string.view_tv_forget_pwd_2));
                return;
            }
            // The account is URI-encoded so characters such as '@' or '+' arrive intact in the
            // query string.
            String url_getcode = HttpConfig.url_getcode+"?type=forget&account="+Uri.encode(account);
            OkHttpManager.getInstance().getRequest(url_getcode, new BaseCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    runOnUiThread(()->{
                        showToast(getString(R.string.view_tv_forget_pwd_4));
                        // Only a successful request starts the countdown, so a failed send leaves
                        // the trigger enabled for an immediate retry.
                        startCountDown();
                    });
                }

                @Override
                public void onFailure(String msg) {
                    showToast(getString(R.string.view_tv_forget_pwd_3) + msg);
                }

                @Override
                public void onResponse(Response response) {

                }
            });
        }else if(v.getId()==R.id.btnSure){
            String account = forgetPwdBinding.accountInput.getText().toString().trim();
            String newPwd = forgetPwdBinding.newPwdInput.getText().toString().trim();
            String code = forgetPwdBinding.codeInput.getText().toString().trim();
            // Checks run in the order account, code, new password, and the first empty one stops
            // the submit with its own toast; values are trimmed, so whitespace-only input counts
            // as empty.
            if(TextUtils.isEmpty(account)){
                showToast(getString(R.string.view_tv_forget_pwd_5));
                return;
            }
            if(TextUtils.isEmpty(code)){
                showToast(getString(R.string.view_tv_forget_pwd_6));
                return;
            }
            if(TextUtils.isEmpty(newPwd)){
                showToast(getString(R.string.view_tv_forget_pwd_7));
                return;
            }
            // yyyyMMdd + 8个0   得到key
            String key = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()))+ "00000000";
            // 16位随机nonce
            String nonce = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 16);
            // The key is 16 characters and depends only on the device's current local day under
            // the default time zone, so it changes at local midnight; the nonce is the first 16 of
            // the 32 hex characters of a dash-free UUID and goes into the body beside the
            // ciphertext.
            String newPwdAesStr = AesUtil.encrypt(newPwd, key, nonce);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("account", account);
                jsonObject.put("password", newPwdAesStr);
                jsonObject.put("nonce", nonce);
                jsonObject.put("code", code);
                // The four fields are serialized into one JSON string and sent with PUT; a
                // JSONException from put skips the request entirely and is only printed.
                OkHttpManager.getInstance().putRequest(HttpConfig.url_reset_pwd, jsonObject.toString(),
                        new BaseCallBack<String>() {
                            @Override
                            public void onSuccess(String data) {
                                Log.i(tag, "sign_up--" + data);
                                runOnUiThread(() -> {
                                    showToast(getString(R.string.view_tv_forget_pwd_9));
                                    Intent intent = new Intent(activityContext, LoginActivity.class);
                                    // Passes type 1 to LoginActivity, and finish() removes this
                                    // screen so going back does not return to the reset form.
                                    intent.putExtra("type",1);
                                    startActivity(intent);
                                    finish();
                                });
                            }

                            @Override
                            public void onFailure(String msg) {
                                runOnUiThread(() -> {
                                    showToast(getString(R.string.view_tv_forget_pwd_8) + msg);
                                });
                            }
                            @Override
                            public void onResponse(Response response) {

                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (v.getId()==R.id.btn_pwd_show_hind){
            // The show/hide state lives in backIcon's selected flag: selected removes the
            // transformation so the password shows as plain text, unselected masks it again.
            forgetPwdBinding.backIcon.setSelected(!forgetPwdBinding.backIcon.isSelected());
            forgetPwdBinding.newPwdInput.setTransformationMethod(forgetPwdBinding.backIcon.isSelected()?null: PasswordTransformationMethod.getInstance());
            // Places the cursor at the end of the text after the transformation changes.
            forgetPwdBinding.newPwdInput.setSelection(forgetPwdBinding.newPwdInput.getText().length());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to titleText after the activity is
        // destroyed; the null check covers screens where no code was ever requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    public final void startCountDown() {
        forgetPwdBinding.titleText.setEnabled(false);
        countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the value: 59,980 ms remaining shows "59 s".
                long secondsLeft = millisUntilFinished / 1000;
                forgetPwdBinding.titleText.setText(secondsLeft + " s");
            }

            @Override
            public void onFinish() {
                // Re-enables the trigger and restores its label once COUNTDOWN_MILLIS has elapsed.
                forgetPwdBinding.titleText.setEnabled(true);
                forgetPwdBinding.titleText.setText(R.string.view_tv_forget_pwd_10);
            }
        }.start();
    }
}
