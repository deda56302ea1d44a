/*
 * Signs a fresh account up and in against the backend through the real HTTP endpoints, then stores
 * its token, id and profile where the app reads them, so screens start as after sign-in. call() is
 * the single path to the backend: it reads the token that signedIn() saves, so signedIn() has to
 * run before any call that needs the account. waitFor() and nextStarted() spin the main looper
 * until a condition holds. gallery() fills a static list of image files and registers a
 * media-store provider that serves them back to the photo pickers.
 */
package com.android.shenyin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.http.HttpConfig;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.popup.PermissionDialog;
import app.util2.AesUtil;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.StandIns;
import standin.backend.Backend;
import util.AppStorageManager;

/** What the shell's job tests share: a signed-in account on the backend stand-in, waiting, the next screen. */
public final class ShellTestSupport {
    static final OkHttpClient HTTP = new OkHttpClient();

    private ShellTestSupport() {
    }

    /** Starts the stand-ins and signs a new account in as the sign-in screens leave it; its phone number. */
    public static String signedIn() {
        StandIns.start();
        // If the field is missing or not reachable, setup stops with an IllegalStateException
        // instead of running with stale folders.
        try {
            // FileProvider keeps the folders of the first test's app in a static cache
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // nextInt gives 0 to 89999999, so the suffix always has eight digits: 5 becomes 10000005
        // and the number "13810000005", eleven digits in all, random so that repeated tests rarely
        // share an account.
        String phone = "138" + (10000000 + new Random().nextInt(90000000));
        call("GET", HttpConfig.url_getcode + "?type=reg&account=" + phone, null);
        String nonce = "0123456789abcdef";
        String key = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "00000000";
        // The same JSON, with the password encrypted once, is sent both to sign up and to sign in.
        String account = "{\"account\":\"" + phone + "\",\"password\":\"" + AesUtil.encrypt("secret", key, nonce)
                + "\",\"nonce\":\"" + nonce + "\",\"countryId\":\"1\"}";
        call("POST", HttpConfig.url_sign_up + "?smsCode=" + Backend.lastCode(phone), account);
        // The sign-in reply's "data" is the token; once saved, every later call() sends it as the
        // Authorization header, which user() on the next line relies on.
        AppStorageManager.getInstance().saveToken(call("POST", HttpConfig.url_sign_in, account).optString("data"));
        JSONObject user = user();
        AppStorageManager.getInstance().putString("user_id", user.optString("id"));
        AppStorageManager.getInstance().saveUserInfo(new Gson().fromJson(user.toString(), UserInfo.class));
        return phone;
    }

    /** The signed-in account as the backend stand-in holds it. */
    public static JSONObject user() {
        return call("GET", HttpConfig.url_check_token, null).optJSONObject("data");
    }

    /**
     * When json is null no method is set, so the builder's default GET is sent whatever method is
     * passed; callers send "" as the body for a bodiless PUT or DELETE. Network, status-body and
     * JSON errors all become an IllegalStateException.
     */
    public static JSONObject call(String method, String url, String json) {
        try {
            Request.Builder b = new Request.Builder().url(url);
            String token = AppStorageManager.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) b.header("Authorization", token);
            if (json != null) b.method(method, RequestBody.create(json, MediaType.parse("application/json")));
            return new JSONObject(HTTP.newCall(b.build()).execute().body().string());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns at once when done is already true; otherwise it checks the 30-second deadline before
     * each pass, runs everything due on the main looper, and sleeps 20 ms so that background
     * threads can move on.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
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

    public static Intent nextStarted(Activity a) {
        // The one-element array lets the lambda hand out the intent; getNextStartedActivity takes
        // each started intent off the queue, so each one is returned once.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Pictures in the phone's gallery (the media store the photo pickers query). */
    public static void gallery(String... names) {
        // The list is static and shared with the provider, so each call replaces the pictures from
        // the previous one.
        Gallery.PICTURES.clear();
        for (String name : names) {
            File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Gallery.PICTURES.add(file.getPath());
        }
        // Registering the provider under MediaStore.AUTHORITY makes media-store queries from the
        // app reach Gallery.query.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
    }

    public static class Gallery extends ContentProvider {
        static final List<String> PICTURES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : PICTURES) c.addRow(new Object[]{p});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The confirm dialog the screen shows under this tag, once it is up. */
    public static PermissionDialog dialog(FragmentActivity a, String tag) {
        PermissionDialog[] d = new PermissionDialog[1];
        // The fragment being found is not enough; the wait also needs its binding to be set, so
        // the caller can reach the dialog's views.
        waitFor(() -> (d[0] = (PermissionDialog) a.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && d[0].binding != null);
        return d[0];
    }
}
