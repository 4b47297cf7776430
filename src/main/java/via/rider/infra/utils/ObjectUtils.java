/*
 * Wraps a getter chain in a lambda and turns a null result, or a NullPointerException thrown on
 * the way, into a fallback value.
 */
package via.rider.infra.utils;

/** Null-safe reads through chains of getters. */
public class ObjectUtils {

    /** A read that may run into a null on its way. */
    public interface Resolver<T> {
        T resolve();
    }

    /** The value the resolver reads, or {@code other} when it is null or a null stood in its way. */
    public static <T> T resolveOrElse(Resolver<T> resolver, T other) {
        try {
            T value = resolver.resolve();
            return value != null ? value : other;
        } catch (NullPointerException e) {
            return other;
        }
    }

    public static <T> T resolveOrNull(Resolver<T> resolver) {
        return resolveOrElse(resolver, null);
    }

    /** True if the object is an instance of one of the classes. */
    public static boolean isInstanceOfAny(Object object, Class<?>... classes) {
        // An empty class list returns false, and a null object is an instance of no class.
        for (Class<?> clazz : classes) {
            if (clazz.isInstance(object)) {
                return true;
            }
        }
        return false;
    }
}
