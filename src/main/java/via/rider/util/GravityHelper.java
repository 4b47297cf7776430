/*
 * Returns one of two caller-supplied gravities, depending on whether RtlUtils finds the context
 * laid out right to left.
 */
package via.rider.util;

import android.content.Context;

/** Picks a gravity by layout direction. */
public class GravityHelper {

    /** The two choices: for left-to-right layouts (start) and for right-to-left ones (end). */
    public interface GravityOptions<T> {
        T startGravity();

        T endGravity();
    }

    public static int resolveGravity(Context context, GravityOptions<Integer> options) {
        return RtlUtils.isRtl(context) ? options.endGravity() : options.startGravity();
    }
}
