/* Stand-in for RxJava 2's Single under its shrunk names (the shrunk build is not served); every
 * member hands on to the real io.reactivex.Single it wraps. */
package f.b;

import android.os.Handler;
import android.os.Looper;

import f.b.b0.f_2;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class u<T> implements y<T> {
    final Single<T> single;

    u(Single<T> single) {
        this.single = single;
    }

    /** just. */
    public static <T> u<T> b(T value) {
        return new u<>(Single.just(value));
    }

    /** error. */
    public static <T> u<T> b(Throwable error) {
        return new u<>(Single.error(error));
    }

    /** create. */
    public static <T> u<T> a(x<T> source) {
        return new u<>(Single.create(emitter -> source.subscribe(new v<>(emitter))));
    }

    /** zip. */
    public static <T1, T2, R> u<R> a(y<? extends T1> first, y<? extends T2> second,
                                     BiFunction<? super T1, ? super T2, ? extends R> zipper) {
        return new u<>(Single.zip(first, second, zipper));
    }

    /** flatMap. */
    public <R> u<R> a(f_2<? super T, ? extends y<? extends R>> mapper) {
        return new u<>(single.flatMap(mapper::apply));
    }

    /** doOnEvent. */
    public u<T> a(BiConsumer<? super T, ? super Throwable> onEvent) {
        return new u<>(single.doOnEvent(onEvent));
    }

    /** filter. */
    public m<T> a(Predicate<? super T> predicate) {
        return new m<>(single.filter(predicate));
    }

    /** map. */
    public <R> u<R> c(f_2<? super T, ? extends R> mapper) {
        return new u<>(single.map(mapper::apply));
    }

    /** onErrorReturn. */
    public u<T> e(f_2<Throwable, ? extends T> resumeFunction) {
        return new u<>(single.onErrorReturn(resumeFunction::apply));
    }

    /** timeout; the timeout error is delivered on the main thread. */
    public u<T> a(long timeout, TimeUnit unit) {
        Handler main = new Handler(Looper.getMainLooper());
        return new u<>(single.timeout(timeout, unit, Schedulers.from(main::post)));
    }

    public Disposable subscribe(BiConsumer<? super T, ? super Throwable> onCallback) {
        return single.subscribe(onCallback);
    }

    @Override
    public void subscribe(SingleObserver<? super T> observer) {
        single.subscribe(observer);
    }
}
