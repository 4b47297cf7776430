/*
 * Implements the address lookup against the Google geocoding web service, using an API key from a
 * string resource. Each call sends one asynchronous request. Its success listener filters stale
 * responses, logs the status, and returns either the geocoded address or a default placeholder
 * together with an error. Transport failures go only to the error callback.
 */
package via.rider.util.geocode.finder.google;

import android.content.Context;

import via.rider.frontend.entity.geocode.GeocodeStatus;
import via.rider.frontend.request.google.GoogleGeocodeRequest;
import via.rider.frontend.response.GeocodeResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.model.AddressEntity;
import via.rider.util.geocode.AddressFinderConfig;
import via.rider.util.geocode.AddressRequest;
import via.rider.util.geocode.AddressResult;
import via.rider.util.geocode.finder.AddressCallback;
import via.rider.util.geocode.finder.AddressErrorCallback;
import via.rider.util.geocode.finder.AddressFinder;

import zurich.pikmi.R;

public class GoogleAddressFinder extends AddressFinder {
    private final String apiKey;

    public GoogleAddressFinder(Context context, AddressFinderConfig config) {
        super(context, config);
        // The key is read once at construction and reused for every request this finder sends.
        apiKey = context.getString(R.string.string_google_roads_key);
    }

    // Geocodes the request's query with the Google API and reports the result or an error.
    @Override
    public void findAddress(final AddressRequest addressRequest,
                            final AddressCallback callback,
                            final AddressErrorCallback errorCallback) {

        // Without a connection nothing is sent; checkConnection has already reported the error.
        if (!checkConnection(addressRequest, errorCallback)) {
            logger.warning("There's no internet connection"
                    + addressRequest.getTimestamp());
            return;
        }

        GoogleGeocodeRequest geocodeRequest = new GoogleGeocodeRequest(addressRequest.getQuery(), apiKey);
        geocodeRequest.createRequest(new ResponseListener<GeocodeResponse>() {
            @Override
            public void onResponse(GeocodeResponse response) {
                // Runs before any other handling, so a stale response produces no callback of any
                // kind, neither result nor error.
                if (GoogleAddressFinder.this.shouldIgnoreResult(addressRequest)) {
                    return;
                }

                GeocodeStatus status = response.getStatus();
                // Logging only; a null status skips the log and falls through to the failure
                // branch below.
                if (status != null) {
                    AddressEntity entity = response.getAddressEntity();
                    if (entity != null) {
                        logger.debug("GoogleAddressFinder Result " + status.name() + ": " + entity.getFullAddress());
                    } else {
                        logger.debug("GoogleAddressFinder Result " + status.name() + ": null");
                    }
                }

                if (status == GeocodeStatus.OK) {
                    final AddressResult addressResult = new AddressResult(response);

                    callback.onAddressFound(addressResult);
                } else {
                    // deliverDefaultAddress switches on the type, which throws on null, so a
                    // request without a type gets only the error.
                    if (addressRequest.getAddressType() != null) {
                        GoogleAddressFinder.this.deliverDefaultAddress(getContext(), addressRequest, callback);
                    }
                    if (errorCallback != null) {
                        errorCallback.onError(GoogleGeocodeErrors.toGeocodeException(status));
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(APIError error) {
                // Network or API failures skip both the staleness check and the default address.
                if (errorCallback != null) {
                    errorCallback.onError(error.fillInStackTrace());
                }
            }
        }).send();
    }
}
