/*
 * Screen that takes an SMS verification code and acts on it according to the integer "type" extra:
 * type 2 resets the password, type 3 sends the code to the sign-out endpoint. initViews reads the
 * extra and sets the title and texts. A single onClick serves both the code-request view and the
 * confirm view, branching on type again. A successful code request starts a 60-second
 * CountDownTimer that blocks repeat requests, and onDestroy cancels it. Server calls complete in
 * OkHttpManager callbacks, which switch to the UI thread with runOnUiThread before showing the
 * success toast or navigating; a successful reset or sign-out clears the stored token and returns
 * to LoginActivity.
 */
package com.android.shenyin.view.user.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.view.user.LoginActivity;

import app.binding.GetCodeBinding;

import app.util2.AesUtil;
import util.AppStorageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeActivity extends BaseActivity {
    /**
     * Set once in initViews; every listener and the countdown reach views through it, so initViews
     * must run before any click or timer tick.
     */
    public GetCodeBinding binding;
    /**
     * 0修改账户
     * 1修改账户
     * 2忘记密码
     */
    public int type = 0;
    /**
     * Plain password from the "pwd" extra, read only for type 2 and passed to AesUtil.encrypt just
     * before the reset request.
     */
    public String password;

    public String account;
    /**
     * Stored user read in initViews; its phone is the account used for the code request and the
     * password reset, not the "account" extra.
     */
    public UserInfo userInfo;

    /**
     * 60 000 ms in total with a tick every 1 000 ms, so the label shows whole seconds left,
     * updated about once a second.
     */
    public static final long COUNTDOWN_TOTAL = 60 * 1000;
    public static final long COUNTDOWN_INTERVAL = 1000;

    /**
     * Kept so onDestroy can cancel it; each call to startCountDown replaces it with a new timer.
     */
    public CountDownTimer countDownTimer;

    /**
     * Disables binding.a first so no second code can be requested while the timer runs; called
     * only from success callbacks already on the UI thread.
     */
    public final void startCountDown() {
        binding.a.setEnabled(false);

        countDownTimer = new CountDownTimer(COUNTDOWN_TOTAL, COUNTDOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 59 500 ms left shows as "59 s".
                long secondsRemaining = millisUntilFinished / 1000;
                binding.a.setText(secondsRemaining + " s");
            }

            @Override
            public void onFinish() {
                // After the full minute binding.a is enabled again and its label is restored from
                // the string resource.
                binding.a.setEnabled(true);
                binding.a.setText(getString(R.string.view_tv_getcode_15));
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        // Null when no code was ever requested; cancelling stops ticks that would otherwise keep
        // writing to the views of a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initViews() {
        binding = (GetCodeBinding) inflateBinding(R.layout.activity_set_account2);
        userInfo = AppStorageManager.getInstance().getUserInfo();
        // A missing extra defaults to 0.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0 || type == 1) {
            updateTitleBar(getString(R.string.view_tv_getcode_1), true);
            account = getIntent().getStringExtra("account");
        } else if (type == 2) {
            updateTitleBar(getString(R.string.view_tv_getcode_2), true);
            password = getIntent().getStringExtra("pwd");
        } else if (type == 3) {
            updateTitleBar(getString(R.string.view_tv_getcode_3), true);
            binding.b.setText(getString(R.string.view_tv_getcode_4));
            // Builds the prompt by placing the stored user's phone between two string resources,
            // reading storage again rather than the userInfo field.
            binding.f.setText(getString(R.string.view_tv_getcode_5) + AppStorageManager.getInstance().getUserInfo().getPhone() + getString(R.string.view_tv_getcode_6));
            binding.b.setTextColor(getResources().getColor(R.color.white));
            binding.b.setBackground(getResources().getDrawable(R.drawable.shape_red));
        }

        // Both b and a send clicks to this activity's onClick, which tells them apart by view id.
        binding.b.setOnClickListener(this);

        binding.c.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // binding.e is hidden once six or more characters are typed, the same minimum the
                // confirm check enforces.
                if (s.length() >= 6) {
                    binding.e.setVisibility(View.GONE);
                } else {
                    binding.e.setVisibility(View.VISIBLE);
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
        if (v.getId() == R.id.btn_sure) {


            // Trimmed so surrounding spaces neither count toward the six-character minimum nor
            // reach the server.
            String sms = binding.c.getText().toString().trim();


            // A blank code or one shorter than six characters stops here with a toast, and no
            // request is sent.
            if (TextUtils.isEmpty(sms) || sms.length() < 6) {
                showToast(getString(R.string.view_tv_getcode_7));
                return;
            }

            if (type == 2) {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                String datetime = simpleDateFormat.format(new Date(System.currentTimeMillis()));

                // Eight date digits in yyyyMMdd form followed by eight more characters give a
                // 16-character key that depends on the device's local date.
                String key = datetime + "00000000";
                // A random UUID has 32 hex digits once its dashes are removed; the first 16 are
                // kept and sent next to the encrypted password as nonce.
                String nonce = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 16);
                String pwdFinal = AesUtil.encrypt(password, key, nonce);

                JSONObject jsonObject = new JSONObject();
                try {
                    // The reset is tied to the stored user's phone, not to any typed account.
                    jsonObject.put("account", userInfo.getPhone());
                    jsonObject.put("password", pwdFinal);
                    jsonObject.put("nonce", nonce);
                    jsonObject.put("smsCode", sms);
                    OkHttpManager.getInstance().putRequest(HttpConfig.url_reset_pwd, jsonObject.toString(), new BaseCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            Log.i(tag, "sign_up--" + data);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(getString(R.string.view_tv_getcode_9));
                                    // Clearing the token forces a fresh login; CLEAR_TOP with
                                    // SINGLE_TOP reuses a LoginActivity already in the stack, and
                                    // finishAffinity closes this screen and those beneath it.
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
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The server's error text is appended to the failure message
                                    // and the screen stays open for another try.
                                    showToast(getString(R.string.view_tv_getcode_8) + error);
                                }
                            });
                        }

                        @Override
                        public void onResponse(Response response) {

                        }
                    });
                } catch (JSONException e) {
                    // If a put fails, only the stack trace is printed: the user sees no message
                    // and no request goes out.
                    e.printStackTrace();
                }
            } else if (type == 3) {
                // The code travels URL-encoded as a query parameter; on success the token is
                // cleared and login restarts as in the reset path, but without a toast.
                OkHttpManager.getInstance().getRequest(HttpConfig.url_sign_out + "?smsCode=" + Uri.encode(sms), new BaseCallBack<String>() {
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
                        showToast(getString(R.string.view_tv_getcode_10) + error);
                    }

                    @Override
                    public void onResponse(Response response) {

                    }
                });
            }

        } else if (v.getId() == R.id.btn_getcode) {
            // Type 3 asks for its code from a separate endpoint with no parameters and returns
            // early, so the shared request below serves only the other types.
            if (type == 3) {
                OkHttpManager.getInstance().getRequest(HttpConfig.url_disagree, new BaseCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getString(R.string.view_tv_getcode_12));
                                startCountDown();
                            }
                        });

                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(getString(R.string.view_tv_getcode_11) + error);
                    }

                    @Override
                    public void onResponse(Response response) {

                    }
                });
                return;
            }

            // Maps type to the code purpose sent to the server: 2 gives "forget", 0 and 1 give
            // "update".
            String type_g = "";
            if (type == 2) {
                type_g = "forget";
            } else if (type == 0 || type == 1) {
                type_g = "update";
            }

            // The account is the stored user's phone, so this screen needs no account input before
            // a code is requested.
            OkHttpManager.getInstance().getRequest(HttpConfig.url_getcode + "?type=" + type_g + "&account=" + userInfo.getPhone(), new BaseCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The countdown starts only after the server accepts, so a failed
                            // request leaves the view enabled for a retry.
                            showToast(getString(R.string.view_tv_getcode_14));
                            startCountDown();
                        }
                    });

                }

                @Override
                public void onFailure(String error) {
                    showToast(getString(R.string.view_tv_getcode_13) + error);
                }

                @Override
                public void onResponse(Response response) {

                }
            });
        }
    }
}
