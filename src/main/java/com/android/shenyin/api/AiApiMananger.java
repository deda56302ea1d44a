/*
 * Holds the app-wide choice of AI backend. A lazily created singleton builds the matching IApi in
 * setAPI_TYPE, and callers then fetch it with getSdkApi.
 */
package com.android.shenyin.api;

import android.util.Log;

import com.android.shenyin.api.jjapi.JoyApi;
import com.android.shenyin.api.syapi.SySdkApi;

public class AiApiMananger {

    public static final String API_SHENYIN = "api_shenyin";
    public static final String API_JINGJIA = "api_jingjia";


    private String TAG = "AiApiMananger";

    private String API_TYPE = "";

    private IApi aiApi;





    private static AiApiMananger sInstance;

    public static AiApiMananger getInstance() {
        if (sInstance == null) {
            synchronized (AiApiMananger.class) {
                if (sInstance == null) {
                    sInstance = new AiApiMananger();
                }
            }
        }
        return sInstance;
    }



    public String getAPI_TYPE() {
        return API_TYPE;
    }

    /**
     * Null until setAPI_TYPE has been given one of the two constants.
     */
    public IApi getSdkApi(){
        return aiApi;
    }

    /**
     * An unknown type keeps the previous IApi. A known one builds a new instance on each call and
     * replaces the old one without calling its release.
     */
    public void setAPI_TYPE(String API_TYPE) {
        this.API_TYPE = API_TYPE;

        Log.i(TAG, "setAPI_TYPE--" + API_TYPE);

        switch (API_TYPE) {
            case API_SHENYIN:
                aiApi = new SySdkApi();
                break;

            case API_JINGJIA:
                aiApi = new JoyApi();
                break;
        }
    }








}
