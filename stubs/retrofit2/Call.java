/* Stand-in for Retrofit's Call under its shrunk member names (Retrofit's shrunk build is not served). */
package retrofit2;

public interface Call<T> {
    /** Enqueues the call; the callback is told on the main thread. */
    void a(Callback<T> callback);
}
