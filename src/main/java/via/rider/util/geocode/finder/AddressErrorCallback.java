/*
 * Callback through which an address lookup reports its failure.
 */
package via.rider.util.geocode.finder;

/** Gets why no address was found. */
public interface AddressErrorCallback {
    void onError(Throwable error);
}
