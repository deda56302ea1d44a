/*
 * Converts between dp and pixels using the system display density.
 */
package app.subtitle;

import android.content.res.Resources;

public class DensityUtils {

    /**
     * dp转化成px
     */
    public static int dpToPx(float dp) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds to the nearest pixel, e.g. density 2.75
        // and 10 dp give 28.
        return (int) (dp * scale + 0.5f);
    }

    /** 
     * px转化成dp
     */
    public static float pxToDp(int px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return px/density;
    }

}
