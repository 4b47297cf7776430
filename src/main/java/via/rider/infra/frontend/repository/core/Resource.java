/*
 * Immutable triple of status, data and error. The constructor is private, so the three factories
 * are the only way to build one, and each pairs its status with the right fields.
 */
package via.rider.infra.frontend.repository.core;

/** A repository's answer as LiveData carries it: loading, an error, or the data. */
public class Resource<T> {
    public final Status status;
    public final T data;
    public final Throwable error;

    private Resource(Status status, T data, Throwable error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    /**
     * An error keeps its data too, so a screen can show earlier data next to the failure.
     */
    public static <T> Resource<T> error(Throwable error, T data) {
        return new Resource<>(Status.ERROR, data, error);
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }
}
