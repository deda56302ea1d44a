package app.util2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * Utility class for managing the appearance of the status bar.
 *
 */
public class StatusBarUtil {

    /**
     * Makes the status bar transparent, lays the content out behind it and optionally
     * switches to dark status bar icons.
     */
    public static void setStatusBarStyle(Activity activity, boolean useDarkStatusIcon) {
        // setSystemUiVisibility replaces every earlier flag on the decor view, so any flag set
        // elsewhere before this call is cleared.
        Window w = activity.getWindow();
        w.setStatusBarColor(Color.TRANSPARENT);
        View decorView = w.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (useDarkStatusIcon) {
            // This flag draws dark status bar icons, for content with a light background.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
