/*
 * Creates a new empty, mutable ArrayList typed by the caller.
 */
package util;

import java.util.ArrayList;
import java.util.List;

public final class CollectionUtils {
    public static <T> List<T> newList() {
        return new ArrayList<>();
    }
}
