/*
 * Shows the splash screen and, after a one-second delay, sends the user onward. On first launch it
 * shows a consent dialog with two tappable links, for the privacy policy and the user agreement.
 * Accepting stores a flag and continues, and declining closes the screen. After that, a missing
 * token leads to login. A stored token is checked with the server: success saves the user and
 * opens the main screen, and failure clears the token and opens login. If the dialog cannot be
 * shown because the activity's state is already saved, it is kept and shown in onPostResume.
 */
package com.android.shenyin.view;

import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.android.shenyin.MainActivity;
import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.view.user.AgreementActivity;
import com.android.shenyin.view.user.LoginActivity;

import binding.ActivitySplashBinding;

import app.util2.LanguageUtils;
import util.AppStorageManager;

import app.popup.PermissionDialog;

import okhttp3.Response;

public class SplashActivity extends BaseActivity {
    public ActivitySplashBinding splashBinding;
    /**
     * Holds a dialog whose show threw until the activity resumes; null otherwise.
     */
    private DialogFragment pendingDialog;
    public int languageIndex2;
    /**
     * The entry at languageIndex2 is used as a path segment in the agreement URLs. "zh" sits at
     * indices 0 and 1 and "en" at 2 and 12, so those indices produce the same URL.
     */
    public String[] languageCodes = new String[]{"zh", "zh", "en", "ja_JP", "ko_KR", "es_ES", "vi_VN", "th_TH",
            "ms_MY", "tl_PH", "id_ID", "fr_FR", "en", "ru_RU"};

    @Override
    public void initViews() {
        splashBinding = (ActivitySplashBinding) inflateBinding(R.layout.activity_splash);
        updateTitleBar("", false);
        // -1 means no language has been saved. The index worked out below is only kept in this
        // field and is not written back.
        languageIndex2 = AppStorageManager.getInstance().getInt("key_app_language", -1);
        //没有设置过语言
        if (languageIndex2 == -1) {
            String systemLan = LanguageUtils.detectSystemLanguage();
            // Only the part before "_" is compared, and the loop never breaks, so the last match
            // wins. For example, a system language "en_US" matches indices 2 and 12 and ends at
            // 12, and "zh" ends at 1.
            for (int i = 0; i < languageCodes.length; i++) {
                if (languageCodes[i].split("_")[0].equals(systemLan.split("_")[0])) {
                    languageIndex2 = i;
                }
            }
            // No match falls back to index 0.
            if (languageIndex2 == -1) {
                languageIndex2 = 0;
            }
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String first = AppStorageManager.getInstance().getString("key_first");
                Log.i(tag, "first--" + first);
                // An empty "key_first" means consent has not been given yet; the agree callback
                // sets it to "1".
                if (TextUtils.isEmpty(first)) {
                    String tv_splash_dialog = getString(R.string.tv_splash_dialog);
                    String tv_read_privacy_policy1 = getString(R.string.tv_read_privacy_policy1);
                    String tv_read_privacy_policy2 = getString(R.string.tv_read_privacy_policy2);
                    // The message and both link texts are joined into one string, and each link's
                    // range is found again with indexOf. For example, a 10-character message and a
                    // 4-character first link give the range 10 to 14. Because indexOf finds the
                    // first occurrence, a link text that also appears earlier in the message would
                    // be styled there instead.
                    String textContent = tv_splash_dialog + tv_read_privacy_policy1 + tv_read_privacy_policy2;

                    SpannableString spannableString = new SpannableString(textContent);

                    ClickableSpan clickableSpan1 = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // The URL is built as protocol host + language code + page; type 0
                            // marks the privacy policy and type 1 the user agreement.
                            String url = HttpConfig.url_protocol_host + languageCodes[languageIndex2] + "/yinsizhengce.html";
                            openAgreement(url, 0);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // 设置点击后的文本样式
                            ds.setUnderlineText(false); // 不显示下划线
                        }
                    };

                    ClickableSpan clickableSpan2 = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            String url = HttpConfig.url_protocol_host + languageCodes[languageIndex2] + "/yonghuxieyi.html";
                            String lang = languageCodes[languageIndex2];
                            openAgreement(url, 1);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // 设置点击后的文本样式
                            ds.setUnderlineText(false); // 不显示下划线
                        }
                    };

                    // Two separate colour spans are needed, because setting the same span object
                    // again on a Spannable moves it rather than copying it.
                    ForegroundColorSpan linkColor1 = new ForegroundColorSpan(getResources().getColor(R.color.color_ffcb));
                    ForegroundColorSpan linkColor2 = new ForegroundColorSpan(getResources().getColor(R.color.color_ffcb));

                    spannableString.setSpan(linkColor1, textContent.indexOf(tv_read_privacy_policy1),
                            textContent.indexOf(tv_read_privacy_policy1) + tv_read_privacy_policy1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(clickableSpan1, textContent.indexOf(tv_read_privacy_policy1),
                            textContent.indexOf(tv_read_privacy_policy1) + tv_read_privacy_policy1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    spannableString.setSpan(linkColor2, textContent.indexOf(tv_read_privacy_policy2),
                            textContent.indexOf(tv_read_privacy_policy2) + tv_read_privacy_policy2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(clickableSpan2, textContent.indexOf(tv_read_privacy_policy2),
                            textContent.indexOf(tv_read_privacy_policy2) + tv_read_privacy_policy2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    DialogFragment dialogFragment = new PermissionDialog(getString(R.string.tv_splash_dialog_title), spannableString, new PermissionDialog.ResultCallback() {
                        @Override
                        public void onResult(boolean agree) {
                            // Declining finishes the screen without saving the flag, so the dialog
                            // appears again on the next launch.
                            if (agree) {
                                AppStorageManager.getInstance().putString("key_first", "1");
                                checkLoginState();
                            } else {
                                finish();
                            }
                        }
                    });
                    // show can throw once the activity has saved its state, which the delayed post
                    // makes possible. The dialog is then kept and shown when the activity resumes.
                    try {
                        dialogFragment.show(getSupportFragmentManager(), "splash");
                    } catch (Exception e) {
                        e.printStackTrace();
                        pendingDialog = dialogFragment;
                    }
                } else {
                    checkLoginState();
                }
            }
        }, 1000);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The field is cleared before show, so the kept dialog is shown at most once.
        if (pendingDialog != null) {
            DialogFragment dialog = pendingDialog;
            pendingDialog = null;
            dialog.show(getSupportFragmentManager(), "splash");
        }
    }

    public final void checkLoginState() {
        String token = AppStorageManager.getInstance().getToken();
        // No request is made without a token; login is opened with type 1 and the splash finishes.
        if (token.isEmpty()) {
            Intent intent = new Intent(activityContext, LoginActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
            finish();
        } else {
            OkHttpManager.getInstance().getRequest(HttpConfig.url_check_token, new BaseCallBack<UserInfo>() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    // The user id and info are saved before the main screen opens, so the main
                    // screen can read them. Navigation is posted to the UI thread because the
                    // callback may come from another thread.
                    AppStorageManager.getInstance().putString("user_id", userInfo.getId());
                    AppStorageManager.getInstance().saveUserInfo(userInfo);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(activityContext, MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                            finish();
                        }
                    });
                }

                @Override
                public void onFailure(String e) {
                    showToast(getString(R.string.view_tv_splash_1));
                    // Clearing the token means the next launch goes straight to login without
                    // contacting the server.
                    AppStorageManager.getInstance().saveToken("");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(activityContext, LoginActivity.class);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                            finish();
                        }
                    });
                }

                @Override
                public void onResponse(Response response) {

                }
            });
        }
    }

    public final void openAgreement(String url, int type) {
        // The splash is not finished here, so going back from the agreement page returns to the
        // consent dialog.
        Intent intent = new Intent(activityContext, AgreementActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
