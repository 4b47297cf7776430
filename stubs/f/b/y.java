/* Stand-in for RxJava 2's SingleSource under its shrunk name (the shrunk build is not served); it is
 * the real io.reactivex.SingleSource. */
package f.b;

import io.reactivex.SingleSource;

public interface y<T> extends SingleSource<T> {
}
