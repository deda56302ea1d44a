/*
 * Pools bitmaps keyed by exact width, height and config, so get returns a bitmap only when all
 * three match. Keys come from a KeyPool and go back to it when GroupedLinkedMap finds an equal key
 * already stored, so repeated lookups reuse Key objects. The map moves a group to the front on
 * each get, and removeLast evicts from the group requested least recently.
 */
package bitmap.pool;

import android.graphics.Bitmap;

import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.util.Util;

public class AttributeStrategy implements PoolStrategy {

    public final KeyPool keyPool = new KeyPool();
    public final GroupedLinkedMap<Key, Bitmap> groupedMap = new GroupedLinkedMap<>();

    @Override
    public String logBitmap(Bitmap bitmap) {
        return describeBitmap(bitmap);
    }

    @Override
    public String logBitmap(int width, int height, Bitmap.Config config) {
        return describe(width, height, config);
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        // If the map already holds an equal key, the map recycles this one; otherwise it becomes
        // the stored key.
        Key key = keyPool.get2(width, height, config);
        return groupedMap.get(key);
    }

    @Override
    public int getSize(Bitmap bitmap) {
        return Util.getBitmapByteSize(bitmap);
    }

    @Override
    public void put(Bitmap bitmap) {
        // Same key handling as get, so bitmaps of equal size and config share one group.
        Key key = keyPool.get2(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        groupedMap.put(key, bitmap);
    }

    @Override
    public Bitmap removeLast() {
        return groupedMap.removeLast();
    }

    @Override
    public String toString() {
        return "AttributeStrategy:\n  " + groupedMap;
    }

    @VisibleForTesting
    public static class KeyPool extends ObjectPool<Key> {

        /**
         * The obtained key may be a recycled one, so set overwrites all three fields.
         */
        public Key get2(int width, int height, Bitmap.Config config) {
            Key result = obtain();
            result.set(width, height, config);
            return result;
        }

        @Override
        public Key create() {
            return new Key(this);
        }
    }

    @VisibleForTesting
    public static class Key implements Poolable {
        public final KeyPool pool;
        public int width;
        public int height;
        public Bitmap.Config config;

        public Key(KeyPool pool) {
            this.pool = pool;
        }

        /**
         * Keys are mutable so they can be reused; a key stored in the map must not be changed, or
         * its hash no longer matches.
         */
        public void set(int width, int height, Bitmap.Config config) {
            this.width = width;
            this.height = height;
            this.config = config;
        }

        @Override
        public void recycle() {
            pool.release(this);
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Key) {
                Key other = (Key) o;
                // Config values are enum constants, so identity comparison is enough.
                return width == other.width
                        && height == other.height
                        && config == other.config;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // For 100x200 with a null config: 100, then 31*100+200 = 3300, then 31*3300+0 =
            // 102300.
            int result = width;
            result = 31 * result + height;
            result = 31 * result + (config != null ? config.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return describe(width, height, config);
        }
    }

    public static String describe(int width, int height, Bitmap.Config config) {
        // For example 100, 200 and ARGB_8888 give [100x200], ARGB_8888.
        return "[" + width + "x" + height + "], " + config;
    }

    public static String describeBitmap(Bitmap bitmap) {
        return describe(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }
}
