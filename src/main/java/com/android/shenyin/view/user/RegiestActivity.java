/*
 * Handles sign-up by phone number or email, depending on the selected country. The user first asks
 * for a verification code, which starts a 60-second countdown on the code button. The user then
 * submits the account, code and password. The password is AES-encrypted with a key built from
 * today's date and a random IV, and the IV is sent as "nonce". onResume keeps the country label
 * and the phone/email choice in step with AppState after the country picker returns.
 * setupPrivacyPolicy builds the tappable privacy and user-agreement links, which use a locale
 * folder chosen from the stored or system language.
 */
package com.android.shenyin.view.user;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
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

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.HttpUtil;
import com.android.shenyin.http.OkHttpManager;

import app.binding.RegisterBinding;

import app.util2.AesUtil;
import util.AppStorageManager;
import app.util2.AppState;
import app.util2.LanguageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RegiestActivity extends BaseActivity {
    /**
     * Total lock time of the get-code button after a code is sent.
     */
    public static final long COUNT_DOWN_MILLIS = 60000; // 60 seconds
    public static final long TICK_INTERVAL_MILLIS = 1000; // 1 second
    /**
     * Kept as a field so onDestroy can cancel it. A newer countdown replaces the reference to an
     * older one.
     */
    public CountDownTimer countDownTimer;
    public RegisterBinding binding;
    /**
     * 0 means the phone field is the account source and 1 means the email field is; onResume sets
     * it from the selected country.
     */
    public int loginType = 0;
    @Override
    public void initViews() {
        binding = (RegisterBinding) inflateBinding(R.layout.activity_regiest);
        updateTitleBar("",true);
        // 获取TransitionInflater实例
        TransitionInflater inflater = TransitionInflater.from(this);
        // 从XML加载转场对象
        Transition transition = inflater.inflateTransition(R.transition.element_transition);
        // 设置进入动画
        getWindow().setEnterTransition(transition);
        // Clearing the shared-element transitions leaves only the XML enter transition above to
        // animate this screen.
        getWindow().setSharedElementEnterTransition(null);
        getWindow().setSharedElementReturnTransition(null);

        // Every clickable view routes to the single onClick below, which tells them apart by view
        // id.
        binding.loginButton.setOnClickListener(this);
        binding.registerButton.setOnClickListener(this);
        binding.checkImage.setSelected(false);
        binding.checkImage.setOnClickListener(this);
        binding.choseCountryLayout.setOnClickListener(this);
        binding.getCodeButton.setOnClickListener(this);
        binding.togglePasswordButton.setOnClickListener(this);
        setupPrivacyPolicy();
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view.getId()==R.id.btnLogin){
            onBackPressed();
        }else if(view.getId()==R.id.btnRegiest){
            String phone = binding.phoneField.getText().toString().trim();
            String email = binding.emailField.getText().toString().trim();
            String code = binding.codeField.getText().toString().trim();
            String password = binding.passwordField.getText().toString().trim();
            // Only the field matching loginType is used. Text in the hidden field is ignored.
            String account = loginType==0?phone:email;
            // Checks run in a fixed order (account, code, password, agreement box). The first one
            // that fails shows its toast and returns, so no request is sent.
            if(TextUtils.isEmpty(account)){
                showToast(getString(R.string.view_tv_regiest_1));
                return;
            }
            if(TextUtils.isEmpty(code)){
                showToast(getString(R.string.view_tv_regiest_2));
                return;
            }
            if(TextUtils.isEmpty(password)){
                showToast(getString(R.string.view_tv_regiest_3));
                return;
            }
            if(!binding.checkImage.isSelected()){
                showToast(getString(R.string.view_tv_regiest_4));
                return;
            }
            // The key is the current date formatted as eight digits (yyyyMMdd) followed by eight
            // '0' characters, giving 16 characters in total. It therefore changes at each local
            // midnight.
            String key = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()))+"00000000";
            // Takes the first 16 of the 32 hex characters of a random UUID with its dashes
            // removed. A new IV is made on every submit.
            String iv = UUID.randomUUID().toString().replaceAll("-","").substring(0,16);
            String passwordAes = AesUtil.encrypt(password,key,iv);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("account",account);
                jsonObject.put("password",passwordAes);
                // The IV goes out with the request so the receiving side can decrypt the password
                // with the same IV.
                jsonObject.put("nonce",iv);
                jsonObject.put("countryId",AppState.defaultCountry.getId());
                // The SMS code travels as a URL-encoded query parameter, while account, encrypted
                // password, nonce and country id go in the JSON body.
                OkHttpManager.getInstance().postRequest(HttpConfig.url_sign_up+"?smsCode="+Uri.encode(code)
                        ,jsonObject.toString(),new BaseCallBack<String>() {
                    @Override
                    public void onFailure(final String errorMsg) {
                        // The callbacks can arrive off the main thread, so toasts and finish() are
                        // posted through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getString(R.string.view_tv_regiest_5)+errorMsg);
                            }
                        });
                    }

                    @Override
                    public void onResponse(okhttp3.Response response) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i(tag,"sign_up--"+result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getString(R.string.view_tv_regiest_6));
                                finish();
                            }
                        });
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(view.getId()==R.id.check_img){
            binding.checkImage.setSelected(!binding.checkImage.isSelected());
        }else if(view.getId()==R.id.btn_pwd_show_hind){
            binding.togglePasswordButton.setSelected(!binding.togglePasswordButton.isSelected());
            binding.passwordField.setTransformationMethod(binding.togglePasswordButton.isSelected()?null :PasswordTransformationMethod.getInstance());
            binding.passwordField.setSelection(binding.passwordField.getText().length());
        }else if(view.getId()==R.id.btn_chose_contury){
            startActivity(new Intent(activityContext,CountryActivity.class));
        }else if(view.getId()==R.id.btn_getcode){
            // The code is requested for whichever account field loginType selects, phone or email.
            String phone = loginType==0?binding.phoneField.getText().toString().trim():binding.emailField.getText().toString().trim();
            if(TextUtils.isEmpty(phone)){
                showToast(getString(R.string.view_tv_regiest_7));
                return;
            }
            // type=reg marks the code request as a registration code. The account is URL-encoded
            // so characters such as '@' or '+' survive the query string.
            String url = HttpConfig.url_getcode+"?type=reg&account="+Uri.encode(phone);
            OkHttpManager.getInstance().getRequest(url, new BaseCallBack<String>() {
                @Override
                public void onFailure(final String errorMsg) {
                    showToast(getString(R.string.view_tv_regiest_8)+errorMsg);
                }

                @Override
                public void onResponse(okhttp3.Response response) {
                }

                @Override
                public void onSuccess(String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getString(R.string.view_tv_regiest_9));
                            // The countdown starts only after the server reports success, so a
                            // failed request leaves the button usable.
                            startCountDown();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clean up the CountDownTimer when the activity is destroyed
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        // Runs on first display and again after returning from CountryActivity, so the label and
        // input mode always reflect AppState.defaultCountry at that moment.
        super.onResume();
        binding.countryText.setText(AppState.defaultCountry.getName());
        // An exact name match selects phone sign-up. Every other country name switches to email
        // and hides the phone row.
        if(AppState.defaultCountry.getName().equals("中国")){
            binding.phoneLayout.setVisibility(View.VISIBLE);
            binding.emailField.setVisibility(View.GONE);
            loginType = 0;
        }else {
            binding.phoneLayout.setVisibility(View.GONE);
            binding.emailField.setVisibility(View.VISIBLE);
            loginType = 1;
        }
    }

    public final void openAgreement(String url,int type){
        Intent intent = new Intent(activityContext,AgreementActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    /**
     * If a file of the same name already exists in the download folder, it opens in PdfActivity
     * without downloading. Otherwise the file is downloaded and the same screen opens once
     * progress reaches 100. The type value is passed along so PdfActivity can choose its title.
     */
    public final void downloadPdf(String url, String fileName, int type) {
        showLoading(getString(R.string.view_tv_about_9));
        Log.i(tag,"downloadPdf--"+url);
        String outPath = getDownloadDir()+"/downLoadFile/";
        final File file = new File(outPath + fileName);
        if (file.exists()) {
            dismissLoading();
            Intent intent = new Intent(activityContext, PdfActivity.class);
            intent.putExtra("path", file.getAbsolutePath());
            intent.putExtra("type", type);
            startActivity(intent);
            return;
        }
        HttpUtil.downloadFile(url, outPath, fileName, new HttpUtil.OnDownloadProgress() {
            @Override
            public void onProgressChange(int progress) {
                // Progress 100 means the download is complete and any negative value means it
                // failed. Values in between only keep the loading indicator up.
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
     * Prefers the app's external files directory when external storage is mounted and falls back
     * to internal files otherwise. It returns an empty string when activityContext is null, in
     * which case the caller's path starts at "/downLoadFile/".
     */
    public final String getDownloadDir(){
        String directory = "";
        if(activityContext==null){
            return directory;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = activityContext.getExternalFilesDir(null);
            if(file != null){
                directory = file.getAbsolutePath();
            }else{
                directory = activityContext.getFilesDir().getAbsolutePath();
            }
        } else {
            directory = activityContext.getFilesDir().getAbsolutePath();
        }
        return directory;
    }
    /**
     * Indexes match stored app-language values. Chinese appears at both 0 and 1 and English at
     * both 2 and 12.
     */
    public String[] locales = new String[]{"zh","zh","en","ja_JP","ko_KR","es_ES","vi_VN","th_TH","ms_MY","tl_PH","id_ID","fr_FR","en","ru_RU"};
    public int languageIndex5;
    public final void setupPrivacyPolicy(){
        languageIndex5 = AppStorageManager.getInstance().getInt("key_app_language",-1);
        if(languageIndex5==-1){
            String systemLanguage = LanguageUtils.detectSystemLanguage();
            // The loop keeps the last match rather than the first. A system language of "zh" ends
            // at index 1, and "en" ends at 12. With no match the index stays -1 and is then reset
            // to 0.
            for(int i=0;i<locales.length;i++){
                if(locales[i].split("_")[0].equals(systemLanguage.split("_")[0])){
                    languageIndex5 = i;
                }
            }
            if (languageIndex5 == -1){
                languageIndex5 = 0;
            }
        }
        String privacyPolicyString = getString(R.string.tv_read_privacy_policy);
        String specificString1 = getString(R.string.tv_read_privacy_policy1);
        String specificString2 = getString(R.string.tv_read_privacy_policy2);
        String fullString = privacyPolicyString + specificString1+specificString2;
        SpannableString spannableString = new SpannableString(fullString);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The URL is built from the host, the chosen locale folder and the page name.
                // Index 5, for example, gives the host followed by "es_ES/yinsizhengce.html".
                String url = HttpConfig.url_protocol_host+locales[languageIndex5]+"/yinsizhengce.html";
                openAgreement(url, 0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = HttpConfig.url_protocol_host+locales[languageIndex5]+"/yonghuxieyi.html";
                openAgreement(url, 1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.color_ffcb));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.color_ffcb));
        // Colour and click spans share the same range, found by locating each link string inside
        // the concatenated text. Each link is therefore both highlighted and tappable, and the
        // underline is turned off in updateDrawState.
        spannableString.setSpan(colorSpan1,fullString.indexOf(specificString1),fullString.indexOf(specificString1)+specificString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan1, fullString.indexOf(specificString1), fullString.indexOf(specificString1) + specificString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan2,fullString.indexOf(specificString2),fullString.indexOf(specificString2)+specificString2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, fullString.indexOf(specificString2), fullString.indexOf(specificString2) + specificString2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.agreementButton.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, and
        // the links would not respond.
        binding.agreementButton.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void startCountDown() {
        // The button stays disabled until onFinish, which blocks repeat code requests during the
        // countdown.
        binding.getCodeButton.setEnabled(false);
        countDownTimer = new CountDownTimer(COUNT_DOWN_MILLIS, TICK_INTERVAL_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms remaining shows as "59 s".
                long secondsRemaining = millisUntilFinished / 1000;
                binding.getCodeButton.setText(secondsRemaining + " s");
            }

            @Override
            public void onFinish() {
                // Re-enables the button and puts back its original label once the 60 seconds have
                // passed.
                binding.getCodeButton.setEnabled(true);
                binding.getCodeButton.setText(R.string.view_tv_regiest_10);
            }
        }.start();
    }
}
