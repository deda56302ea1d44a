/*
 * Runs the login screen and its three sign-in routes: account and password, WeChat authorization,
 * and a jump to code login. The password and WeChat routes both save the server's token string
 * through AppStorageManager and then call checkToken. checkToken fetches the user profile, stores
 * it, clears this task and opens MainActivity. WeChat login is split in two: onAgreeAndLogin
 * starts the WeChat SDK, and the authorization code arrives later as a broadcast that
 * WxLoginReceiver passes to loginByWechat. The agreement links and the privacy text share
 * langIndex, which setupPrivacyText sets during initViews before any link can be clicked.
 */
package com.android.shenyin.view.user;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.shenyin.MainActivity;
import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.HttpUtil;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.view.user.set.SetAccountActivity;

import app.binding.LoginBinding;

import app.util2.AesUtil;
import util.AppStorageManager;
import app.util2.LanguageUtils;
import app.util2.WeChatApi;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * langIndex indexes this array directly, whether it was read from storage or found by
     * matching, so the order must stay aligned with the stored language setting. Duplicate entries
     * mean matching by prefix lands on the later copy: "zh" resolves to 1 and "en" to 12.
     */
    public String[] languageCodes = {
            "zh",      // 中文
            "zh",      // 中文
            "en",       // 英语
            "ja_JP",   // 日语
            "ko_KR",   // 韩语
            "es_ES",   // 西班牙语
            "vi_VN",    // 越南语
            "th_TH",    // 泰语
            "ms_MY",    // 马来西亚语
            "tl_PH",   // 菲律宾语
            "id_ID",    // 印尼语
            "fr_FR",   // 法语
            "en"   ,
            "ru_RU"     // 俄语
    };

    public LoginBinding binding ;
    /**
     * Index into languageCodes used to build the agreement URLs; written by setupPrivacyText and
     * read by both the span clicks and the button clicks.
     */
    public int langIndex;

    @Override
    public void initViews() {
        // Must run first, since every later line reads binding or the title bar.
        binding = (LoginBinding) inflateBinding(R.layout.activity_login);
        updateTitleBar("", true);
        // An extra of 1 hides the back button; a missing extra defaults to 0, which keeps it.
        int type = getIntent().getIntExtra("type" , 0);
        if (type == 1){
            titleBarBinding.btnBack.setVisibility(View.GONE);
        }
        binding.btnLogin.setOnClickListener(this);
        binding.btnRegister.setOnClickListener(this);
        binding.btnForgetPwd.setOnClickListener(this);
        binding.btnCodeLogin.setOnClickListener(this);
        binding.btnPwdShowHide.setOnClickListener(this);
        binding.checkImage.setOnClickListener(this);
        binding.btnXieyi1.setOnClickListener(this);
        binding.btnXieyi2.setOnClickListener(this);

        // Starts unchecked, so the user must tick the agreement before password or WeChat login
        // will go ahead.
        binding.checkImage.setSelected(false);
        setupPrivacyText();
        initWxHelper();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the screen.
        registerWxLoginReceiver();
    }


    /**
     * Uses the stored language index if present. Otherwise it compares the system language with
     * each code by the part before "_". The loop does not break, so the last match wins: a system
     * value "en_US" matches indexes 2 and 12 and ends at 12. If nothing matches, it falls back to
     * 0.
     */
    public final void setupPrivacyText() {
        langIndex = AppStorageManager.getInstance().getInt("key_app_language" , -1);
        if (langIndex == -1){
            String language = LanguageUtils.detectSystemLanguage();
            for (int i = 0 ; i < languageCodes.length ; i ++){
                if (languageCodes[i].split("_")[0].equals(language.split("_")[0])){
                    langIndex = i;
                }
            }
            if (langIndex == -1){
                langIndex = 0 ;
            }
        }

        // 获取完整字符串
        String fullText = getString(R.string.tv_read_privacy_policy) + getString(R.string.tv_read_privacy_policy1) + getString(R.string.tv_read_privacy_policy2);

        // Spans are located with indexOf, which returns the first occurrence, so a link text that
        // also appeared in the leading sentence would mark that earlier copy.
        SpannableString spannableString = new SpannableString(fullText);
        // Opens the privacy policy page for the current language as agreement type 0.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = HttpConfig.url_protocol_host + languageCodes[langIndex] + "/yinsizhengce.html";
                String title = languageCodes[langIndex];

                openAgreement(url , 0);
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default link underline; the link colour comes from the separate colour
                // span.
                ds.setUnderlineText(false);
            }
        };
        // Opens the user agreement page for the current language as agreement type 1.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = HttpConfig.url_protocol_host + languageCodes[langIndex] + "/yonghuxieyi.html";
                openAgreement(url , 1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Two separate span objects are needed because setting the same span object a second time
        // moves it instead of adding a copy.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffcb));
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.color_ffcb));
        // 设置样式范围
        spannableString.setSpan(colorSpan, fullText.indexOf(getString(R.string.tv_read_privacy_policy1)),
                fullText.indexOf(getString(R.string.tv_read_privacy_policy1)) + getString(R.string.tv_read_privacy_policy1).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan, fullText.indexOf(getString(R.string.tv_read_privacy_policy1)),
                fullText.indexOf(getString(R.string.tv_read_privacy_policy1)) + getString(R.string.tv_read_privacy_policy1).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan1, fullText.indexOf(getString(R.string.tv_read_privacy_policy2)),
                fullText.indexOf(getString(R.string.tv_read_privacy_policy2)) + getString(R.string.tv_read_privacy_policy2).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan1, fullText.indexOf(getString(R.string.tv_read_privacy_policy2)),
                fullText.indexOf(getString(R.string.tv_read_privacy_policy2)) + getString(R.string.tv_read_privacy_policy2).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 设置到TextView
        binding.btnXieyi.setText(spannableString);
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpan ranges.
        binding.btnXieyi.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Type 0 means the privacy policy and 1 the user agreement; AgreementActivity receives it
     * together with the full URL.
     */
    public final void openAgreement(String url, int type) {
        Intent intent = new Intent(activityContext, AgreementActivity.class);
        intent.putExtra("type" , type);
        intent.putExtra("url" , url);
        startActivity(intent);
    }

    /**
     * Gate for WeChat login: it refuses while the agreement box is unticked. Success is not
     * handled here; the code comes back through WxLoginReceiver.
     */
    private void onAgreeAndLogin(View v) {
        if (!binding.checkImage.isSelected()) {
            showToast( getString(R.string.view_tv_login_3));
            return;
        }

        if (WeChatApi.isInstalled()) {
            WeChatApi.login();
        } else {
            Toast.makeText(this, R.string.view_tv_login_1, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下载pdf，已下载过则直接打开
     * @param url           download url
     * @param fileName      file name
     * @param type          PdfActivity 的 type 参数
     */
    public final void downloadPdf(String url, String fileName , int type){
        showLoading(getString(R.string.view_tv_about_9));
        Log.i(tag, "downloadPdf--" + url);
        // Files live under getDownloadDir()/downLoadFile/. Any existing file of that name counts
        // as already downloaded and is opened straight away.
        String path = getDownloadDir() + "/downLoadFile/";
        File file = new File(path + fileName);
        if (file.exists()){
            dismissLoading();
            Intent intent = new Intent(activityContext, PdfActivity.class);
            intent.putExtra("path", file.getAbsolutePath());
            intent.putExtra("type", type);
            startActivity(intent);
            return;
        }
        // Only two progress values act: 100 opens the viewer and any negative value reports
        // failure. Values in between are ignored.
        HttpUtil.downloadFile(url, path, fileName, new HttpUtil.OnDownloadProgress() {
            @Override
            public void onProgressChange(int progress) {
                if (progress == 100){
                    dismissLoading();
                    // The viewer is started on the UI thread because the progress callback may
                    // arrive on a download thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(activityContext, PdfActivity.class);
                            intent.putExtra("path", file.getAbsolutePath());
                            intent.putExtra("type", type);
                            startActivity(intent);
                        }
                    });
                } else if (progress < 0){
                    dismissLoading();
                    showToast(getString(R.string.view_tv_about_10));
                }
            }
        });
    }


    /**
     * Prefers the app-specific external files directory when external storage is mounted. It falls
     * back to internal storage when that is unmounted or the directory is unavailable, and returns
     * an empty string when no context is set.
     */
    public final String getDownloadDir(){
        if (activityContext == null){
            return "";
        }
        String dir = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File file = activityContext.getExternalFilesDir(null);
            if (file != null){
                dir = file.getAbsolutePath();
            }else{
                dir = activityContext.getFilesDir().getAbsolutePath();
            }
        }else{
            dir = activityContext.getFilesDir().getAbsolutePath();
        }
        return dir;
    }

    /**
     * Second step of every login: with a token already saved, fetches the user profile. On success
     * it stores the id and profile and replaces the whole task with MainActivity.
     */
    public final void checkToken(){
        OkHttpManager.getInstance().getRequest(HttpConfig.url_check_token, new BaseCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo entity) {
                showToast(getString(R.string.view_tv_login_7));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppStorageManager.getInstance().putString("user_id", entity.getId());
                        AppStorageManager.getInstance().saveUserInfo(entity);
                        dismissLoading();
                        // finishAffinity closes this and any related login screens before
                        // MainActivity starts, so Back cannot return to login.
                        finishAffinity();
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                });

            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onFailure(String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(errorMsg);
                        dismissLoading();
                        // A failure whose text contains the server's phone-not-set message sends
                        // the user to SetAccountActivity in mode 2 and closes this screen.
                        if(errorMsg.contains("未设置手机号")){
                            SetAccountActivity.start(activityContext, 2);
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Exchanges a WeChat authorization code for a token by passing it as the code query parameter.
     * On success it saves the token and continues with checkToken.
     */
    public final void loginByWechat(String code){
        showLoading(getString(R.string.view_tv_login_9));
        OkHttpManager.getInstance().getRequest(HttpConfig.url_wechat_login + "?code=" +code, new BaseCallBack<String>() {
            @Override
            public void onSuccess(String entity) {
                dismissLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Saving the token must come before checkToken, which relies on it being
                        // stored.
                        AppStorageManager.getInstance().saveToken(entity);
                        checkToken();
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
    public void onClick(View v) {
        // The base class sees the click first; the branches below then dispatch on the view id.
        super.onClick(v);
        if (v.getId() == R.id.btnLogin){
            String account = binding.accountEdit.getText().toString().trim();
            String password = binding.passwordEdit.getText().toString().trim();
            // Both fields are trimmed, so input made only of spaces counts as empty.
            if (TextUtils.isEmpty(account)|| TextUtils.isEmpty(password)){
                showToast(getString(R.string.view_tv_login_2));
                return;
            }
            if (!binding.checkImage.isSelected()){
                showToast(getString(R.string.view_tv_login_3));
                return;
            }
            showLoading(getString(R.string.view_tv_login_4));
            // The AES key is the device's local date as 8 digits (yyyyMMdd) followed by eight "0"
            // characters, 16 characters in all.
            String format = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
            String pwdKey = format + "00000000";

            // A random UUID without dashes is 32 hex characters; its first 16 become the IV, which
            // is also sent as "nonce" next to the ciphertext.
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            String keyIv = uuid.substring(0,16);
            password = AesUtil.encrypt(password, pwdKey, keyIv);
            // ANDROID_ID and the manufacturer name are sent as the device code and device name.
            String android_id = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
            Log.i(tag, "ANDROID_ID--" + android_id);
            String name = Build.MANUFACTURER;

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("account", account);
                jsonObject.put("password", password);
                jsonObject.put("nonce", keyIv);
                jsonObject.put("deviceCode", android_id);
                jsonObject.put("deviceName", name);
                // A successful sign-in returns the token string. The loading dialog stays up until
                // checkToken dismisses it.
                OkHttpManager.getInstance().postRequest(HttpConfig.url_sign_in, jsonObject.toString(), new BaseCallBack<String>() {

                    @Override
                    public void onSuccess(String entity) {
                        Log.i(tag , "sign_up--");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppStorageManager.getInstance().saveToken(entity);
                                checkToken();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) {

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getString(R.string.view_tv_login_5) + errorMsg);
                                dismissLoading();
                            }
                        });
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (v.getId() == R.id.check_img){
            // Toggles the agreement state that both login paths check.
            binding.checkImage.setSelected(!binding.checkImage.isSelected());
        }else if (v.getId() == R.id.btn_pwd_show_hind){
            binding.btnPwdShowHide.setSelected(!binding.btnPwdShowHide.isSelected());
            // A null transformation shows plain text, so the selected state means the password is
            // visible.
            binding.passwordEdit.setTransformationMethod(binding.btnPwdShowHide.isSelected() ? null : PasswordTransformationMethod.getInstance());
            // 光标保持在文本末尾
            binding.passwordEdit.setSelection(binding.passwordEdit.getText().length());
        }else if (v.getId() == R.id.btnRegiest){
            // Shared-element transition: the tapped view animates into the element named "tv_head"
            // on the register screen.
            Transition trans = TransitionInflater.from(this).inflateTransition(R.transition.element_transition);
            getWindow().setExitTransition(trans);
            startActivity(new Intent(activityContext, RegiestActivity.class) , ActivityOptions.makeSceneTransitionAnimation(this , v, "tv_head").toBundle());
        }else if (v.getId() == R.id.btn_xieyi1){
            // Same URL as the privacy span click, for the standalone privacy button.
            String url = HttpConfig.url_protocol_host + languageCodes[langIndex] + "/yinsizhengce.html";
            String title = languageCodes[langIndex];
            openAgreement(url , 0);
        }else if (v.getId() == R.id.btn_xieyi2){
            String url = HttpConfig.url_protocol_host + languageCodes[langIndex] + "/yonghuxieyi.html";
            String title = languageCodes[langIndex];
            openAgreement(url , 1);
        }else if (v.getId() == R.id.btnForgetPwd){
            startActivity(new Intent(activityContext, ForGetPwdActivity.class) , ActivityOptions.makeSceneTransitionAnimation(this , v, "tv_head").toBundle());
        }else if (v.getId() == R.id.btnCodeLogin){
            startActivity(new Intent(activityContext, CodeLoginActivity.class));
        }
    }

    /**
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. API 33+ takes the flag
     * directly, while older versions go through ContextCompat.
     */
    private void registerWxLoginReceiver(){
        wxLoginReceiver = new WxLoginReceiver();
        // The action string must match the one used by whatever sends the WeChat result.
        IntentFilter filter = new IntentFilter("com.example.WX_LOGIN_SUCCESS");

// Android 13 +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, wxLoginReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    private void initWxHelper(){
        WeChatApi.init(this);
        // WeChat login goes through onAgreeAndLogin instead of the shared onClick switch.
        binding.btnWxLogin.setOnClickListener(v -> {
            onAgreeAndLogin(v);
        });
    }

    /**
     * Kept so onDestroy can unregister it; the null check covers a destroy before registration.
     */
    public WxLoginReceiver wxLoginReceiver;
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wxLoginReceiver != null){
            unregisterReceiver(wxLoginReceiver);
        }
    }

    /**
     * Turns the broadcast WeChat result into a login call; broadcasts without a "code" extra are
     * ignored.
     */
    public class WxLoginReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("code");
            if (code != null){
                Log.i(tag, "WXLoginReceiver---");
                loginByWechat(code);
            }
        }
    }
}
