package asr.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garnevo.sdk.api.IFileAsrCallback;
import com.garnevo.sdk.req.LanguageType;

import okhttp3.OkHttpClient;

/**
 * One text summary or translation at a time (starting), answered whole rather than streamed:
 * SummaryRequestTask sends it, the result goes to callback.
 */
public final class HttpClientManager {
    private static HttpClientManager instance;

    public Context context;
    public OkHttpClient httpClient;
    public HttpWorker worker;
    public Handler handler;
    public boolean starting;
    public IFileAsrCallback callback;
    public boolean translateMode;
    public LanguageType sourceLanguage;
    public LanguageType targetLanguage;

    public static synchronized HttpClientManager getInstance() {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    /**
     * Delivers the results off the network threads, one after another.
     */
    public final class HttpWorker extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler();
            Looper.loop();
        }
    }
}
