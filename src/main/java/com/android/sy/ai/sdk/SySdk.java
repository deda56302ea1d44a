package com.android.sy.ai.sdk;

import android.content.Context;
import android.os.Environment;

import com.android.sy.ai.sdk.api.ISyApi;

import java.io.File;

import app.bt.device.BleDataHandler;
import app.bt.device.SyApiImpl;
import logging.StarBurstSdk;

public class SySdk {

    public Context context;
    public static SySdk instance;
    public static SySdk getInstance(){
        if (instance == null){
            synchronized (SySdk.class){
                if (instance == null){
                    instance = new SySdk();
                }
            }
        }
        return instance;
    }

    /**
     * Returns an empty string until init has stored a context.
     */
    public String getStoragePath(){
        if (context == null){
            return "";
        }
        String cachePath;
        // Prefers the app-specific external files directory, and uses internal storage when the
        // medium isn't mounted or that directory is null.
        if (Environment.getExternalStorageState().equals(Environment
                .MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalFilesDir(null);
            if (externalCacheDir != null) {
                cachePath = externalCacheDir.getAbsolutePath();
            } else {
                cachePath = context.getFilesDir().getAbsolutePath();
            }
        } else {
            cachePath = context.getFilesDir().getAbsolutePath();
        }
        return cachePath;
    }

    /**
     * Uses the context stored by init, so call init first.
     */
    public ISyApi getApi(){
        return SyApiImpl.create(context);
    }

    /**
     * The context is stored before BLE setup because the handler is initialised from this field.
     * Runs once per application: setting the speech SDK up again would clear the app id it got at authentication.
     */
    public void init(Context context){
        if (context == this.context) {
            return;
        }
        this.context = context;
        StarBurstSdk.getInstance().init(context, false, null);

        BleDataHandler.getInstance().init(this.context);
    }


}
