/* Stand-in for Retrofit's Response under its shrunk member names (Retrofit's shrunk build is not served). */
package retrofit2;

public final class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    /** The body. */
    public T a() {
        return body;
    }
}
