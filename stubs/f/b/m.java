/* Stand-in for RxJava 2's Maybe under its shrunk names (the shrunk build is not served); hands on to
 * the real io.reactivex.Maybe it wraps. */
package f.b;

import f.b.b0.f_2;
import io.reactivex.Maybe;

public class m<T> {
    private final Maybe<T> maybe;

    m(Maybe<T> maybe) {
        this.maybe = maybe;
    }

    /** map. */
    public <R> m<R> b(f_2<? super T, ? extends R> mapper) {
        return new m<>(maybe.map(mapper::apply));
    }

    /** toObservable. */
    public o<T> b() {
        return new o<>(maybe.toObservable());
    }
}
