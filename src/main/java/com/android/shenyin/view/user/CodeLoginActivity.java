/*
 * Signs the user in with a one-time code sent by SMS or email. onResume picks the channel from
 * AppState.defaultCountry, which CountryActivity changes, and switches to email with loginType 1
 * for other countries. The get-code button requests a code and starts a 60-second countdown. The
 * login button validates input and posts device and account data; the returned token is saved,
 * then checkToken fetches the profile and replaces the login screens with MainActivity.
 * initPrivacyText turns the privacy and user agreement phrases into links that open
 * AgreementActivity in the chosen language.
 */
package com.android.shenyin.view.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.shenyin.MainActivity;
import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.HttpUtil;
import com.android.shenyin.http.OkHttpManager;

import app.binding.CodeLoginBinding;

import app.util2.AppState;
import util.AppStorageManager;
import app.util2.LanguageUtils;

import java.io.File;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码登录
 */
public class CodeLoginActivity extends BaseActivity {


    public CodeLoginBinding binding;
    //0-手机号验证码1-邮箱验证码
    public int loginType = 0;

    public static final long COUNTDOWN_MILLIS = 60000; // 60秒
    public static final long COUNTDOWN_INTERVAL = 1000; // 1秒
    /**
     * Kept so onDestroy can stop a running countdown.
     */
    public CountDownTimer countDownTimer;
    /**
     * Index into languageCodes; set by initPrivacyText and read by the link taps to choose the
     * page language.
     */
    public int languageIndex4;
    /**
     * Indexed by the stored app-language setting, so positions matter: some codes repeat ("zh" at
     * 0 and 1, "en" at 2 and 12), and only the part before "_" is compared when matching the
     * system language.
     */
    public String[] languageCodes = {"zh", "zh", "en", "ja_JP", "ko_KR", "es_ES",
            "vi_VN", "th_TH", "ms_MY", "tl_PH",
            "id_ID", "fr_FR", "en", "ru_RU"};


    @Override
    public void initViews() {
        binding = (CodeLoginBinding) inflateBinding(R.layout.activity_code_login);
        updateTitleBar(getString(R.string.view_tv_code_login_1), true);
        binding.tvCountry.setOnClickListener(this);
        binding.tvGetCode.setOnClickListener(this);
        binding.tvTitle.setOnClickListener(this);
        // The agreement box starts unchecked, and login will not proceed until it is selected.
        binding.ivAgreement.setSelected(false);
        binding.ivAgreement.setOnClickListener(this);
        binding.layoutRoot.setOnClickListener(this);
        initPrivacyText();
    }

    /**
     * Opens a PDF in PdfActivity, downloading it only when no file of that name is already stored
     * in the download folder. A progress of 100 opens the viewer on the UI thread, and a negative
     * value means failure and shows an error toast. Values in between leave the loading dialog up.
     */
    public final void downloadPdf(String url, String fileName, int type) {
        showLoading(getString(R.string.view_tv_about_9));
        Log.i(tag, "downloadPdf--" + url);
        // With external storage mounted this gives <external files dir>/downLoadFile/<fileName>;
        // without an activity context the base is an empty string, so the path starts at
        // /downLoadFile/.
        String downloadDir = getDownloadDir() + "/downLoadFile/";
        File file = new File(downloadDir + fileName);
        if (file.exists()) {
            dismissLoading();
            Intent intent = new Intent(activityContext, PdfActivity.class);
            intent.putExtra("path", file.getAbsolutePath());
            intent.putExtra("type", type);
            startActivity(intent);
            return;
        }
        HttpUtil.downloadFile(url, downloadDir, fileName, new HttpUtil.OnDownloadProgress() {
            @Override
            public void onProgressChange(int progress) {
                if (progress == 100) {
                    dismissLoading();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(activityContext, PdfActivity.class);
                            intent.putExtra("path", file.getAbsolutePath());
                            intent.putExtra("type", type);
                            startActivity(intent);
                        }
                    });

                } else if (progress < 0) {
                    dismissLoading();
                    showToast(getString(R.string.view_tv_about_10));
                }

            }
        });
    }

    /**
     * Prefers the app's external files directory when storage is mounted and that directory is
     * available, and otherwise uses the internal files directory.
     */
    public final String getDownloadDir() {
        if (null == activityContext) {
            return "";
        }
        //优先保存到SD卡中
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = activityContext.getExternalFilesDir(null);
            if (file != null) {
                return file.getAbsolutePath();
            }
        }
        //如果获取不到SD卡就保存到内部存储
        return activityContext.getFilesDir().getAbsolutePath();
    }

    /**
     * AgreementActivity loads the url only when it is http or https, and type picks its title; the
     * links below pass 0 for the privacy policy and 1 for the user agreement.
     */
    public final void openAgreement(String url, int type) {
        Intent intent = new Intent(activityContext, AgreementActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public final void initPrivacyText() {
        // -1 means no language was saved, so one is derived from the system language.
        languageIndex4 = AppStorageManager.getInstance().getInt("key_app_language", -1);
        if (languageIndex4 == -1) {
            String sysLanguage = LanguageUtils.detectSystemLanguage();
            // The loop has no break, so the last matching entry wins: a system language of "en_US"
            // matches indices 2 and 12 and ends on 12, while "zh_CN" ends on 1. With no match, the
            // index falls back to 0.
            for (int i = 0; i < languageCodes.length; i++) {
                if (languageCodes[i].split("_")[0].equals(sysLanguage.split("_")[0])) {
                    languageIndex4 = i;
                }
            }
            if (languageIndex4 == -1) {
                languageIndex4 = 0;
            }
        }
        String part1 = getString(R.string.tv_read_privacy_policy);
        String part2 = getString(R.string.tv_read_privacy_policy1);
        String part3 = getString(R.string.tv_read_privacy_policy2);

        // The sentence is built from three strings so that the second and third can be located
        // inside it and styled as links.
        String privacyPolicyText = part1 + part2 + part3;

        // 创建 SpannableString 对象，并设置可点击部分的样式
        SpannableString spannableString = new SpannableString(privacyPolicyText);

        // 创建 ClickableSpan 来处理 "隐私政策" 和 "用户协议" 的点击事件
        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = HttpConfig.url_protocol_host + languageCodes[languageIndex4] + "/yinsizhengce.html";
                openAgreement(url, 0);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false); // 不带下划线
            }
        };

        ClickableSpan agreementClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = HttpConfig.url_protocol_host + languageCodes[languageIndex4] + "/yonghuxieyi.html";
                openAgreement(url, 1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false); // 不带下划线
            }
        };
        // 设置文本颜色
        ForegroundColorSpan greenSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.color_ffcb));
        ForegroundColorSpan greenSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.color_ffcb));
        // 设置 "隐私政策" 和 "用户协议" 的颜色和点击事件
        spannableString.setSpan(greenSpan1, privacyPolicyText.indexOf(part2), privacyPolicyText.indexOf(part2) + part2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyClick, privacyPolicyText.indexOf(part2), privacyPolicyText.indexOf(part2) + part2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(greenSpan2, privacyPolicyText.indexOf(part3), privacyPolicyText.indexOf(part3) + part3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(agreementClick, privacyPolicyText.indexOf(part3), privacyPolicyText.indexOf(part3) + part3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        // The LinkMovementMethod set next routes taps to the ClickableSpans; without it they
        // render but never fire.
        binding.tvLogin.setText(spannableString);
        // 使 TextView 可点击
        binding.tvLogin.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Disables tvTitle, so it cannot be tapped again until onFinish re-enables it and restores its
     * label.
     */
    public final void startCountDown() {
        binding.tvTitle.setEnabled(false);
        countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59 400 ms left shows "59 s".
                long secondsRemaining = millisUntilFinished / 1000;
                binding.tvTitle.setText(secondsRemaining + " s");
            }

            @Override
            public void onFinish() {
                binding.tvTitle.setEnabled(true);
                binding.tvTitle.setText(R.string.view_tv_code_login_11);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.check_img) {
            // Toggles the checked state that the login branch reads.
            binding.ivAgreement.setSelected(!binding.ivAgreement.isSelected());
        } else if (v.getId() == R.id.btnPwdLogin) {
            finish();
        } else if (v.getId() == R.id.btn_chose_contury) {
            startActivity(new Intent(activityContext, CountryActivity.class));
        } else if (v.getId() == R.id.btn_getcode) {
            String account = binding.etAccount.getText().toString().trim();
            String emaile = binding.etEmail.getText().toString().trim();
            // loginType 1 sends the email address instead of the phone number; either way an empty
            // value stops here with a toast.
            if (loginType != 0) {
                account = emaile;
            }
            if (TextUtils.isEmpty(account)) {
                showToast(getString(R.string.view_tv_code_login_2));
                return;
            }
            // The account is URL-encoded so characters such as + or @ survive in the query string.
            String url = HttpConfig.url_getcode + "?type=login&account=" + Uri.encode(account);
            OkHttpManager.getInstance().getRequest(url, new BaseCallBack<String>() {

                @Override
                public void onFailure(String error) {
                    showToast(getString(R.string.view_tv_code_login_3) + error);
                }

                @Override
                public void onSuccess(String response) {
                    // Views are touched only on the UI thread, and the countdown starts only after
                    // the server accepts the request.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getString(R.string.view_tv_code_login_4));
                            startCountDown();
                        }
                    });
                }

                @Override
                public void onResponse(Response response) {

                }

            });
        } else if (v.getId() == R.id.btnLogin) {

            String account = binding.etAccount.getText().toString().trim();
            String emaile = binding.etEmail.getText().toString().trim();
            String code = binding.etCode.getText().toString().trim();
            // Checks only the field that matches loginType, so a blank phone number is accepted in
            // email mode.
            if (TextUtils.isEmpty(loginType == 0 ? account : emaile)) {
                showToast(getString(R.string.view_tv_code_login_5));
                return;
            }
            if (TextUtils.isEmpty(code)) {
                showToast(getString(R.string.view_tv_code_login_6));
                return;
            }
            if (!binding.ivAgreement.isSelected()) {
                showToast(getString(R.string.view_tv_code_login_7));
                return;
            }

            showLoading(getString(R.string.view_tv_code_login_8));

            // The ANDROID_ID and the manufacturer identify the device to the server, alongside the
            // country chosen in AppState.
            String deviceCode = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
            Log.i(tag, "ANDROID_ID--" + deviceCode);
            String deviceName = Build.MANUFACTURER;

            JSONObject object = new JSONObject();
            try {
                object.put("deviceCode", deviceCode);
                object.put("deviceName", deviceName);
                object.put("countryId", AppState.defaultCountry.getId());

                String url;
                // loginType 0 posts phone and smsCode to the code-login endpoint, and 1 posts
                // email and emailCode to the email-login endpoint; the device and country fields
                // are the same for both.
                if (loginType == 0) {
                    url = HttpConfig.url_code_login;
                    object.put("phone", account);
                    object.put("smsCode", code);
                } else {
                    url = HttpConfig.url_email_login;
                    object.put("email", emaile);
                    object.put("emailCode", code);
                }

                OkHttpManager.getInstance().postRequest(url, object.toString(),
                        new BaseCallBack<String>() {
                            @Override
                            public void onFailure(String error) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(getString(R.string.view_tv_code_login_9) + error);
                                        dismissLoading();
                                    }
                                });


                            }

                            @Override
                            public void onSuccess(String token) {
                                Log.i(tag, "sign_up--ok");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(getString(R.string.view_tv_code_login_10));
                                        // The token is saved, then the user is fetched before
                                        // MainActivity starts. finishAffinity then closes the
                                        // login screens so that Back cannot return to them.
                                        AppStorageManager.getInstance().saveToken(token);
                                        checkToken();
                                    }
                                });


                            }

                            @Override
                            public void onResponse(Response response) {

                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the token saved just before to fetch the user profile. On success it stores the id
     * under "user_id" and the whole profile, then opens MainActivity and closes every activity of
     * this task. On failure the token stays saved and the user remains on this screen with the
     * error shown.
     */
    public final void checkToken() {
        OkHttpManager.getInstance().getRequest(HttpConfig.url_check_token, new BaseCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo entity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppStorageManager.getInstance().putString("user_id", entity.getId());
                        AppStorageManager.getInstance().saveUserInfo(entity);
                        dismissLoading();
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task
                        // instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finishAffinity();
                    }
                });
            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onFailure(String errorMsg) {
                dismissLoading();
                showToast(errorMsg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer touch views after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return, including from CountryActivity, so the country label and the phone
        // or email form always follow AppState.defaultCountry.
        binding.tvPwdLogin.setText(AppState.defaultCountry.getName());
        // Only this exact name string keeps phone login; any other name, including another
        // spelling of the same country, switches to email and loginType 1.
        if (!AppState.defaultCountry.getName().equals("中国")) {
            binding.layoutContent.setVisibility(View.GONE);
            binding.etEmail.setVisibility(View.VISIBLE);
            loginType = 1;
        } else {
            binding.layoutContent.setVisibility(View.VISIBLE);
            binding.etEmail.setVisibility(View.GONE);
            loginType = 0;
        }
    }
}
