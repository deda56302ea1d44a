/*
 * Singleton holding the SDK's application Context.
 */
package app.util;

import android.content.Context;

/**
 * SDK 持有的应用 Context
 */
public class SharedPrefs {
    public static final SharedPrefs INSTANCE = new SharedPrefs();
    public Context context;

    public static SharedPrefs getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        // Keeps the application context, so an Activity passed in is not retained.
        this.context = context.getApplicationContext();
    }
}
