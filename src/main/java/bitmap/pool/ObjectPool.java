/*
 * Recycles up to 20 idle objects: obtain reuses a queued one or calls create, and release keeps an
 * object only while fewer than 20 are held, dropping the rest.
 */
package bitmap.pool;

import com.bumptech.glide.util.Util;

import java.util.Queue;

public abstract class ObjectPool<T extends Poolable> {
    public static final int MAX_POOL_SIZE = 20;

    public final Queue<T> pool = Util.createQueue(MAX_POOL_SIZE);

    public T obtain() {
        T result = pool.poll();
        if (result == null) {
            result = create();
        }
        return result;
    }

    public abstract T create();

    public void release(T object) {
        if (pool.size() < MAX_POOL_SIZE) {
            pool.offer(object);
        }
    }
}
