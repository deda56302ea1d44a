package bitmap.pool;

/**
 * A pooled key: recycle() hands it back to the pool it came from.
 */
public interface Poolable {
    void recycle();
}
