/*
 * Integer-to-integer map that drops its eldest insertion once a put pushes its size past two.
 */
package app.speech;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EmotionCache extends LinkedHashMap<Integer, Integer> {
    // keeps at most two entries
    @Override
    public final boolean removeEldestEntry(Map.Entry<Integer, Integer> eldest) {
        return size() > 2;
    }
}
