/* Stand-in for RxJava 2's SingleEmitter under its shrunk names (the shrunk build is not served);
 * hands on to the real io.reactivex emitter. */
package f.b;

import io.reactivex.SingleEmitter;

public class v<T> {
    private final SingleEmitter<T> emitter;

    v(SingleEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void onSuccess(T value) {
        emitter.onSuccess(value);
    }

    /** onError. */
    public void a(Throwable error) {
        emitter.onError(error);
    }
}
