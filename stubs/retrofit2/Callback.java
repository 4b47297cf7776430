/* Stand-in for Retrofit's Callback (Retrofit's shrunk build is not served). */
package retrofit2;

public interface Callback<T> {
    /** Any completed HTTP exchange, whatever its status code. */
    void onResponse(Call<T> call, Response<T> response);

    /** A transport or conversion failure. */
    void onFailure(Call<T> call, Throwable t);
}
