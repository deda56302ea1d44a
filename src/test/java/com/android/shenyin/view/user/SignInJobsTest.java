package com.android.shenyin.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.android.playboy.wxapi.WXEntryActivity;
import com.android.shenyin.MainActivity;
import com.android.shenyin.R;
import com.android.shenyin.entity.CountryBean;
import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.view.SplashActivity;
import com.android.shenyin.view.user.set.SetAccountActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.util2.AesUtil;
import app.util2.AppState;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.StandIns;
import standin.backend.Backend;
import util.AppStorageManager;

/** The sign-in jobs, each through its screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * One client is shared by every call in the class.
     */
    static final OkHttpClient HTTP = new OkHttpClient();

    @Before
    public void startStandIns() {
        StandIns.start();
        // the store keeps the first test's application; each test starts signed out
        AppStorageManager.INSTANCE = null;
        // Re-initialising against the current application leaves each test without a token or
        // user. Tests that need a session save one themselves.
        AppStorageManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void splash_opensLoginWithoutAToken_andMainWithAValidOne() {
        AppStorageManager.getInstance().putString("key_first", "1");
        SplashActivity out = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper's clock by one second lets the splash's posted navigation run
        // before nextStarted looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), nextStarted(out).getComponent().getClassName());

        String phone = register("secret-0");
        // Only a token is saved here, with no user info. The stored phone asserted afterwards
        // therefore has to come from the splash fetching the user before it opens Main.
        AppStorageManager.getInstance().saveToken(signIn(phone, "secret-0"));
        SplashActivity in = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), nextStarted(in).getComponent().getClassName());
        assertEquals(phone, AppStorageManager.getInstance().getUserInfo().getPhone());
    }

    @Test
    public void passwordLogin_refusesEmptyFieldAndWrongPassword_thenOpensMain() {
        String phone = register("secret-1");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.binding.accountEdit.setText(phone);
        a.binding.btnLogin.performClick();
        // With only the phone typed, the click must be refused with the view_tv_login_2 toast.
        assertEquals(a.getString(R.string.view_tv_login_2), ShadowToast.getTextOfLatestToast());

        // checkImage is clicked once, before both password attempts, so both attempts are made
        // with it clicked.
        a.binding.checkImage.performClick();
        a.binding.passwordEdit.setText("secret-2");
        a.binding.btnLogin.performClick();
        // The refusal comes back from the server, so the toast is polled. String.valueOf turns a
        // missing toast into text that does not match, so the loop keeps waiting.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("账号或密码错误"));
        // A refused login must leave the stored token empty.
        assertEquals("", AppStorageManager.getInstance().getToken());

        a.binding.passwordEdit.setText("secret-1");
        a.binding.btnLogin.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals(phone, AppStorageManager.getInstance().getUserInfo().getPhone());
    }

    @Test
    public void loginAgreementLink_followsTheSystemLanguage() {
        Locale before = Locale.getDefault();
        // The default locale is switched before the screen is built. The agreement URL must then
        // carry the language and country as "ja_JP".
        Locale.setDefault(Locale.JAPAN);
        try {
            LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            a.binding.btnXieyi1.performClick();
            assertEquals(HttpConfig.url_protocol_host + "ja_JP/yinsizhengce.html", nextStarted(a).getStringExtra("url"));
        } finally {
            // The locale is restored so that later tests in the same JVM keep the default one.
            Locale.setDefault(before);
        }
    }

    @Test
    public void codeLogin_fetchesTheUserBeforeMain() {
        String phone = newPhone();
        CodeLoginActivity a = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        a.binding.etAccount.setText(phone);
        a.binding.tvTitle.performClick();
        waitFor(() -> !a.binding.tvTitle.isEnabled());
        a.binding.etCode.setText(Backend.lastCode(phone));
        a.binding.ivAgreement.performClick();
        // With the code entered and ivAgreement clicked, tvGetCode submits. The stored user's
        // phone is asserted right after Main starts, so the user is fetched before that start.
        a.binding.tvGetCode.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals(phone, AppStorageManager.getInstance().getUserInfo().getPhone());
    }

    @Test
    public void register_refusesEmptyCode_thenCreatesTheAccount() {
        String phone = newPhone();
        RegiestActivity a = Robolectric.buildActivity(RegiestActivity.class).setup().get();
        a.binding.phoneField.setText(phone);
        a.binding.passwordField.setText("secret-3");
        a.binding.checkImage.performClick();
        a.binding.registerButton.performClick();
        // Phone and password are filled but the code is empty, so registering must be refused with
        // the view_tv_regiest_2 toast.
        assertEquals(a.getString(R.string.view_tv_regiest_2), ShadowToast.getTextOfLatestToast());

        a.binding.getCodeButton.performClick();
        waitFor(() -> !a.binding.getCodeButton.isEnabled());
        a.binding.codeField.setText(Backend.lastCode(phone));
        a.binding.registerButton.performClick();
        waitFor(a::isFinishing);
        // The screen finishing ends the sign-up, and a password sign-in returning a token proves
        // that the account exists with that password.
        assertNotNull(signIn(phone, "secret-3"));
    }

    @Test
    public void forgotPassword_setsTheNewPassword() {
        String phone = register("old-secret");
        ForGetPwdActivity a = Robolectric.buildActivity(ForGetPwdActivity.class).setup().get();
        a.forgetPwdBinding.accountInput.setText(phone);
        a.forgetPwdBinding.titleText.performClick();
        waitFor(() -> !a.forgetPwdBinding.titleText.isEnabled());
        a.forgetPwdBinding.codeInput.setText(Backend.lastCode(phone));
        a.forgetPwdBinding.newPwdInput.setText("new-secret");
        // tipText submits the reset, after which LoginActivity is started.
        a.forgetPwdBinding.tipText.performClick();
        Intent login = nextStarted(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The old password must now be refused (null) and the new one accepted.
        assertNull(signIn(phone, "old-secret"));
        assertNotNull(signIn(phone, "new-secret"));
    }

    @Test
    public void countryPicker_setsTheLoginCountry_andTheUsersCountry() {
        // The picked login country is static state in AppState, so it is saved here and restored
        // in finally to keep it from leaking into other tests.
        CountryBean before = AppState.defaultCountry;
        try {
            CountryActivity pick = Robolectric.buildActivity(CountryActivity.class).setup().get();
            waitFor(() -> pick.binding.countryList.getAdapter().getCount() > 0);
            // Position 2 is 日本, and the account made through it gets countryId "3". Position 3
            // (한국) gives "4" further down.
            pick.binding.countryList.performItemClick(null, 2, 2);
            assertEquals("日本", AppState.defaultCountry.getName());
            assertTrue(pick.isFinishing());

            // outside 中国 code login goes by e-mail
            String email = "u" + new Random().nextInt(1000000) + "@example.com";
            CodeLoginActivity a = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
            // With 日本 chosen, the code screen shows the e-mail field, and the code is sent to the
            // e-mail address instead of a phone.
            assertEquals(View.VISIBLE, a.binding.etEmail.getVisibility());
            a.binding.etEmail.setText(email);
            a.binding.tvTitle.performClick();
            waitFor(() -> !a.binding.tvTitle.isEnabled());
            a.binding.etCode.setText(Backend.lastCode(email));
            a.binding.ivAgreement.performClick();
            a.binding.tvGetCode.performClick();
            assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
            // user() uses the token that the e-mail code login just stored.
            assertEquals("3", user().optString("countryId"));
            assertEquals(email, user().optString("email"));
        } finally {
            AppState.defaultCountry = before;
        }

        String phone = register("secret-4");
        AppStorageManager.getInstance().saveToken(signIn(phone, "secret-4"));
        // This second part needs both a session and a stored UserInfo, because the picker in this
        // mode must update the stored user's country name. The UserInfo is made with Gson from the
        // server's JSON.
        AppStorageManager.getInstance().saveUserInfo(new Gson().fromJson(user().toString(), UserInfo.class));
        // The extras type 1 and the current countryId "1" open the picker to change the signed-in
        // user's country rather than the login country.
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), CountryActivity.class)
                .putExtra("type", 1).putExtra("countryId", "1");
        CountryActivity change = Robolectric.buildActivity(CountryActivity.class, mine).setup().get();
        waitFor(() -> change.binding.countryList.getAdapter().getCount() > 0);
        change.binding.countryList.performItemClick(null, 3, 3);
        // The change is sent to the server before the picker closes, so finishing marks the point
        // where both the local and server values can be read.
        waitFor(change::isFinishing);
        assertEquals("한국", AppStorageManager.getInstance().getUserInfo().getCountryName());
        assertEquals("4", user().optString("countryId"));
    }

    @Test
    public void weChatLogin_newWeChatAccountBindsAPhone_thenOpensMain() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // WeChat hands its answer to WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = SendAuth.Resp.ErrCode.ERR_OK;
        resp.code = Backend.weChatCode("wx-" + new Random().nextInt(1000000));
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // MMessageActV2.send turns the bundle into an Intent aimed at WXEntryActivity in this
        // package, which the shadow application records instead of launching.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // WXEntryActivity is built from the recorded Intent and handles the answer, after which
        // LoginActivity starts its next screen.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        Intent next = nextStarted(a);
        assertEquals(SetAccountActivity.class.getName(), next.getComponent().getClassName());
        // A WeChat account with no phone goes to SetAccountActivity with type 2, and a token is
        // already stored before any phone is bound.
        assertEquals(2, next.getIntExtra("type", -1));
        assertFalse(TextUtils.isEmpty(AppStorageManager.getInstance().getToken()));

        String phone = newPhone();
        SetAccountActivity bind = Robolectric.buildActivity(SetAccountActivity.class, next).setup().get();
        bind.binding.d.setText(phone);
        bind.binding.a.performClick();
        waitFor(() -> !bind.binding.a.isEnabled());
        bind.binding.e.setText(Backend.lastCode(phone));
        bind.binding.c.performClick();
        // Binding the phone opens Main, and the stored user then carries the bound phone.
        assertEquals(MainActivity.class.getName(), nextStarted(bind).getComponent().getClassName());
        assertEquals(phone, AppStorageManager.getInstance().getUserInfo().getPhone());
    }

    /**
     * Polls until done is true and fails with "timed out" after 10 s. Each round runs the main
     * looper's queued tasks, so replies posted there are delivered, then sleeps 20 ms so
     * background threads can progress. A condition that is already true returns at once, and an
     * interrupt is rethrown unchecked.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static Intent nextStarted(Activity a) {
        // A lambda cannot assign a local, so a one-element array carries the Intent out.
        // getNextStartedActivity removes the Intent it returns, so each call yields the next start
        // not yet read.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static String newPhone() {
        // The prefix "139" plus a number from 10000000 to 99999999 always gives 11 digits; for
        // example, nextInt returning 0 gives "13910000000". The random part keeps accounts made by
        // different tests apart.
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /** A new account with this password, made as the register screen makes one; its phone number. */
    static String register(String password) {
        String phone = newPhone();
        // Requesting a code with type=reg makes Backend.lastCode available, and that code goes
        // into the sign-up URL as smsCode.
        call("GET", HttpConfig.url_getcode + "?type=reg&account=" + phone, null);
        call("POST", HttpConfig.url_sign_up + "?smsCode=" + Backend.lastCode(phone), account(phone, password));
        return phone;
    }

    /** The token of a password sign-in, or null when refused. */
    static String signIn(String phone, String password) {
        JSONObject reply = call("POST", HttpConfig.url_sign_in, account(phone, password));
        // Only code 200 counts as success, with data holding the token; any other code, such as a
        // wrong password, gives null.
        return reply.optInt("code") == 200 ? reply.optString("data") : null;
    }

    static JSONObject user() {
        // A token must already be stored, since call attaches it and the reply's data describes
        // that token's user.
        return call("GET", HttpConfig.url_check_token, null).optJSONObject("data");
    }

    static String account(String phone, String password) {
        // The password is AES-encrypted with a key made from today's date (yyyyMMdd) and a fixed
        // suffix, and the nonce is also sent in the body. The JSON is built by concatenation, so
        // phone and password go in as they are, and countryId is always "1".
        String nonce = "0123456789abcdef";
        String key = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "00000000";
        return "{\"account\":\"" + phone + "\",\"password\":\"" + AesUtil.encrypt(password, key, nonce)
                + "\",\"nonce\":\"" + nonce + "\",\"countryId\":\"1\"}";
    }

    static JSONObject call(String method, String url, String json) {
        try {
            Request.Builder b = new Request.Builder().url(url);
            String token = AppStorageManager.getInstance().getToken();
            // The token goes out as the raw Authorization value. When none is stored, as after the
            // @Before reset, requests go out without it.
            if (!TextUtils.isEmpty(token)) b.header("Authorization", token);
            // The method is applied only when there is a body. With json null the request stays
            // the builder's default GET, which is what every null-body call here uses.
            if (json != null) b.method(method, RequestBody.create(json, MediaType.parse("application/json")));
            return new JSONObject(HTTP.newCall(b.build()).execute().body().string());
        } catch (Exception e) {
            // Any failure, including a reply that is not a JSON object, is rethrown unchecked so
            // tests need not declare exceptions.
            throw new IllegalStateException(e);
        }
    }
}
