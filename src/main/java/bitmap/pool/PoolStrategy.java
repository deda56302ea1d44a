package bitmap.pool;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Contract for how pooled bitmaps are stored and matched. get() removes the bitmap it returns, so
 * one bitmap is never handed out twice. removeLast() is the eviction path, and getSize() reports
 * the bytes each bitmap occupies.
 */
public interface PoolStrategy {

    /**
     * Adds the given {@link android.graphics.Bitmap} to the pool.
     */
    void put(Bitmap bitmap);

    /**
     * Returns a {@link android.graphics.Bitmap} added by a previous call to
     * {@link #put(android.graphics.Bitmap)} that matches the requested attributes, or
     * {@code null} if no such {@link android.graphics.Bitmap} exists.
     *
     * @param width  The width of the desired {@link android.graphics.Bitmap} in pixels.
     * @param height The height of the desired {@link android.graphics.Bitmap} in pixels.
     * @param config The {@link android.graphics.Bitmap.Config} of the desired {@link
     *               android.graphics.Bitmap}.
     */
    @Nullable
    Bitmap get(int width, int height, Bitmap.Config config);

    /**
     * Removes and returns the last {@link android.graphics.Bitmap} in the pool, or null if
     * there is no such {@link android.graphics.Bitmap}.
     */
    @Nullable
    Bitmap removeLast();

    /**
     * Returns the size in bytes of the given {@link android.graphics.Bitmap}.
     */
    int getSize(Bitmap bitmap);

    /**
     * Returns a loggable string representing the given {@link android.graphics.Bitmap}.
     */
    String logBitmap(Bitmap bitmap);

    /**
     * Returns a loggable string representing a {@link android.graphics.Bitmap} with the
     * given dimensions.
     *
     * @param width  The width of the desired {@link android.graphics.Bitmap} in pixels.
     * @param height The height of the desired {@link android.graphics.Bitmap} in pixels.
     * @param config The {@link android.graphics.Bitmap.Config} of the desired {@link
     *               android.graphics.Bitmap}.
     */
    String logBitmap(int width, int height, Bitmap.Config config);
}
