/*
 * Application entry point that, on creation, initializes storage, records the singleton, applies
 * the app language and configures the BLE library. The language is the index saved under
 * key_app_language; if none is saved, it is the position of the detected system language in
 * languageCodes, falling back to 0. onConfigurationChanged repeats the same choice and reapplies
 * it after each configuration change. initBle needs instance to be set first, which onCreate does
 * before calling it.
 */
package com.android.shenyin;

import android.app.Application;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.content.res.Configuration;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.heaton.blelibrary.ble.model.BleFactory;
import cn.com.heaton.blelibrary.ble.utils.UuidUtils;

import util.AppStorageManager;
import app.util2.LanguageUtils;

import com.android.shenyin.ble.BleQueueWriter;
import com.android.shenyin.ble.BleRssiDevice;
import com.android.shenyin.ble.callback.SyBleWrapperCallback;
import com.android.shenyin.util.AppLifecycleManager;
import com.welmedex.ai.WelmeDexOperate;

import java.util.UUID;

/**
 * 应用入口：语言设置与Ble蓝牙框架初始化
 */
public class SyApp extends Application {

    private final String TAG = "SyApp";
    private static SyApp instance=null;
    /**
     * The stored key_app_language value is an index into this array, so its order must stay fixed;
     * en appears at both index 2 and index 12.
     */
    public static String[] languageCodes = {
            "zh_CN",      // ChineseSimplified - 中文(简体)
            "zh_TW",      // ChineseTraditional - 中文(繁體)（台湾）
            "en",        // English - 英文
            "ja",         // Japanese - 日文
            "ko",       // KoreanKorea - 韩文(대한민국)
            "es",          // Spanish - 西班牙文
            "vi_VN",       // Vietnamese - 越南文(Tiếng Việt)
            "th_TH",         // Thai - 泰语(ภาษาไทย)
            "ms_MY",        // Malay - 马来语(Bahasa Melayu)
            "tl_PH",        // Tagalog - 菲律宾语(Tagalog)
            "id_ID",     // IndonesianIndonesia - 印尼语(Bahasa Indonesia)
            "fr_FR",        // French - 法文(français)
            "en",     // English - 英文
            "ru_RU"         // Russian - 俄语(Русский)
    };

    private AppLifecycleManager lifecycleManager;


    /**
     * 单例模式
     *
     * @return SyApp
     */
    public static SyApp getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    public Context getAppContext() {
        return this;
    }

    public AppLifecycleManager getLifecycleManager(){
        return lifecycleManager;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppStorageManager.init(this);
        int languageIndex;
        // Resolved exactly as in onCreate and reapplied after every configuration change.
        languageIndex = AppStorageManager.getInstance().getInt("key_app_language",-1);
        if(languageIndex==-1) {
            String languageCode = LanguageUtils.detectSystemLanguage();
            for (int i=0;i<languageCodes.length;i++) {
                if (languageCodes[i].equals(languageCode)) {
                    languageIndex = i;
                }
            }
            if (languageIndex==-1) {
                languageIndex =0;
            }
        }
        Log.i(TAG,"attachBaseContext--"+languageIndex);
        LanguageUtils.applyLanguage(this, languageCodes[languageIndex]);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppStorageManager.init(this);
        // Set before initBle, which passes instance to the BLE library.
        instance = this;
        int languageIndex;
        languageIndex = AppStorageManager.getInstance().getInt("key_app_language",-1);

        if(languageIndex==-1) {
            String languageCode = LanguageUtils.detectSystemLanguage();
            // The loop has no break, so the last matching index wins. Example: a detected code of
            // en matches 2 and 12 and resolves to 12; an unmatched code stays -1 and falls back to
            // 0, zh_CN.
            for (int i=0;i<languageCodes.length;i++) {
                if (languageCodes[i].equals(languageCode)) {
                    languageIndex = i;
                }
            }
            if (languageIndex==-1) {
                languageIndex =0;
            }
        }
        Log.i(TAG,"attachBaseContext--"+languageIndex);
        LanguageUtils.applyLanguage(this, languageCodes[languageIndex]);
        initBle();
        // Created last, after language and BLE setup.
        lifecycleManager = new AppLifecycleManager(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Stops the BLE write queue when the application terminates.
        BleQueueWriter.getInstance().shutdown();
    }

    private void initBle(){
        // The scan filter uses the 16-bit UUID AE30 expanded to a full UUID, while the main
        // service UUID comes from WelmeDexOperate; both are set on the options below.
        ParcelUuid parcelUuid = ParcelUuid.fromString(UuidUtils.uuid16To128("AE30"));
        UUID serviceUUID = WelmeDexOperate.INSTANCE.getServiceUUID();
        Log.i(TAG,"serviceUUid--"+serviceUUID.toString());
        ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(parcelUuid).build();
        // Failed connections are not retried and connections time out after 10 seconds; scans last
        // 12 seconds and up to 7 devices may connect. Characteristics fd01, fd02 and fd03 are set
        // as write, read and notify.
        Ble.options()
                .setLogBleEnable(true)//设置是否输出打印蓝牙日志
                .setThrowBleException(true)//设置是否抛出蓝牙异常
                .setLogTAG("SY-BLE")//设置全局蓝牙操作日志TAG
                .setAutoConnect(false)//设置是否自动连接
                .setIgnoreRepeat(false)//设置是否过滤扫描到的设备(已经扫描到的不会再次扫描)
                .setConnectFailedRetryCount(0)
                .setConnectTimeout(10*1000L)//设置连接超时时长
                .setScanPeriod( 12*1000L)//设置扫描时长
                .setScanFilter(scanFilter)
                .setMaxConnectNum(7)//最大连接数量
                .setUuidService(serviceUUID)//设置主服务的uuid
                .setUuidWriteCha(UUID.fromString(UuidUtils.uuid16To128("fd01")))//设置可写特征的uuid
                .setUuidReadCha(UUID.fromString(UuidUtils.uuid16To128("fd02")))
                .setUuidNotifyCha(UUID.fromString(UuidUtils.uuid16To128("fd03")))
                .setFactory(new BleFactory<BleRssiDevice>() {
                    @Override
                    public BleRssiDevice create(String address, String name) {
                        // Every device the library reports is built as a BleRssiDevice.
                        return new BleRssiDevice(address,name);
                    }
                })//实现自定义BleDevice时必须设置，否则会报错
                .setBleWrapperCallback(new SyBleWrapperCallback())//添加底层蓝牙回调
                .create(instance, new Ble.InitCallback() {
                    @Override
                    public void failed(int failedCode) {
                        // Both init outcomes are only logged; a failure does not stop startup.
                        BleLog.e("MainApplication","初始化失败："+failedCode);
                    }

                    @Override
                    public void success() {
                        BleLog.e("MainApplication","初始化成功");
                    }
                });
    }

}
