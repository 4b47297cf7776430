/* Stand-in for RxJava 2's Observable under its shrunk names (the shrunk build is not served); hands
 * on to the real io.reactivex.Observable it wraps. */
package f.b;

import f.b.b0.f_2;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;

public class o<T> {
    final Observable<T> observable;

    o(Observable<T> observable) {
        this.observable = observable;
    }

    /** fromIterable. */
    public static <T> o<T> a(Iterable<? extends T> source) {
        return new o<>(Observable.fromIterable(source));
    }

    /** just. */
    public static <T> o<T> b(T value) {
        return new o<>(Observable.just(value));
    }

    /** filter. */
    public o<T> a(Predicate<? super T> predicate) {
        return new o<>(observable.filter(predicate));
    }

    /** flatMap. */
    public <R> o<R> a(f_2<? super T, ? extends o<? extends R>> mapper) {
        return new o<>(observable.flatMap(value -> mapper.apply(value).observable));
    }

    /** doOnNext. */
    public o<T> b(Consumer<? super T> onNext) {
        return new o<>(observable.doOnNext(onNext));
    }

    /** toList. */
    public u<List<T>> h() {
        return new u<>(observable.toList());
    }
}
