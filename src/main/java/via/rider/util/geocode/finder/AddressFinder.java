/*
 * Base for geocoders that turn an AddressRequest into an AddressResult through callbacks.
 * Subclasses implement findAddress and use the protected helpers: checkConnection before sending,
 * shouldIgnoreResult when a response arrives, and deliverDefaultAddress when no usable address
 * came back. The only shared state is the latest kept request time per address type, read and
 * written under this object's lock. When the config asks for it, this lets responses that arrive
 * out of order be dropped.
 */
package via.rider.util.geocode.finder;

import android.content.Context;

import java.util.HashMap;

import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.model.AddressType;
import via.rider.util.MapUtils;
import via.rider.util.geocode.AddressFinderConfig;
import via.rider.util.geocode.AddressRequest;
import via.rider.util.geocode.AddressResult;

import zurich.pikmi.R;

/*
  This class is responsible for finding an address (string) by longitude and
  latitude (LatLong).
*/
public abstract class AddressFinder {
    protected static final ViaLogger logger = ViaLogger
            .getLogger(AddressFinder.class);

    private final Context context;
    private final AddressFinderConfig config;
    /**
     * Keyed by address type, so pickup and dropoff lookups are ordered independently of each
     * other.
     */
    private HashMap<AddressType, Long> requestTimes = new HashMap<>();

    public AddressFinder(Context context, AddressFinderConfig config) {
        // Keeps the application context, so a finder that outlives an activity does not hold on to
        // that activity.
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public abstract void findAddress(AddressRequest addressRequest,
                                     AddressCallback callback,
                                     AddressErrorCallback errorCallback);

    private synchronized void recordRequest(AddressRequest request) {
        requestTimes.put(request.getAddressType(), request.getTimestamp());
    }

    protected Context getContext() {
        return context;
    }

    protected boolean checkConnection(AddressRequest request,
                                      AddressErrorCallback errorCallback) {
        // When offline, the error callback, if given, receives a RuntimeException, and false tells
        // the caller not to send.
        if (!ConnectivityUtils.isConnected(context)) {
            if (errorCallback != null) {
                errorCallback.onError(new RuntimeException("Network is unavailable"));
            }
            return false;
        }
        return true;
    }

    protected void deliverDefaultAddress(Context context, AddressRequest request, AddressCallback callback) {
        AddressResult result = null;
        AddressType type = request.getAddressType();
        // Maps the role to a localized placeholder: pickup, the two dropoff kinds, and favorite
        // each get a string. Any other type leaves result null, and the callback still receives
        // it. A null type would make the switch throw, so callers check for it first.
        switch (type) {
            case PICKUP:
                result = new AddressResult(context.getString(R.string
                        .pickup_default_address));
                break;
            case DROPOFF:
            case PRESCHEDULED_DROPOFF:
                result = new AddressResult(context.getString(R.string
                        .dropoff_default_address));
                break;
            case FAVORITE:
                result = new AddressResult(context.getString(R.string
                        .favorites_marker_location));
                break;
        }
        callback.onAddressFound(result);
    }

    protected boolean shouldIgnoreResult(AddressRequest request) {
        if (config.shouldIgnoreOutdatedResults()) {
            // The previous time must be read before this request is recorded, or every request
            // would compare against itself. A type seen for the first time reads 0, so its first
            // result is always used. Only a kept result is recorded, so a dropped one cannot lower it.
            long last = getRequestTime(request.getAddressType());
            // Strictly older loses. With 1200 stored, a response for a request made at 1000 is
            // dropped, while one made at 1200 or later is kept and recorded.
            if (request.getTimestamp() < last) {
                logger.debug("shouldIgnoreResult: Dropping AddressFinder result that was requested at "
                        + request.getTimestamp());
                return true;
            }
            recordRequest(request);
        }
        logger.debug("shouldIgnoreResult: AddressFinder should use the newest result");
        return false;
    }

    private synchronized long getRequestTime(AddressType addressType) {
        return MapUtils.getOrDefault(requestTimes, addressType, 0L);
    }
}
