/*
 * Reads a map value with a fallback; a key mapped to null also yields the fallback.
 */
package via.rider.util;

import java.util.Map;

/** Map helpers. */
public class MapUtils {
    /** The key's value, or defaultValue when the map holds none. */
    public static <K, V> V getOrDefault(Map<K, V> map, K key, V defaultValue) {
        V value = map.get(key);
        return value != null ? value : defaultValue;
    }
}
