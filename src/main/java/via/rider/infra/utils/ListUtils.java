/*
 * Treats a null collection the same as an empty one.
 */
package via.rider.infra.utils;

import java.util.Collection;

/** Collection helpers. */
public class ListUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
