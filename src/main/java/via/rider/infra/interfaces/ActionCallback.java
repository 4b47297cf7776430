/*
 * Single-method callback that takes one value and can be written as a lambda.
 */
package via.rider.infra.interfaces;

/** A callback with one value. */
public interface ActionCallback<T> {
    void call(T value);
}
