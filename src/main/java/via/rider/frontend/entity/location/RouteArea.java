/*
 * Describes a coverage polygon for one ride supplier, with a label and a whitelist-selection flag.
 * The server's points are kept as LocationPoint, and getGoogleTypLatLngList turns them into map
 * LatLng objects once and caches them; @JsonIgnore keeps that cache out of JSON in both
 * directions.
 */
package via.rider.frontend.entity.location;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import via.rider.frontend.entity.ride.RideSupplier;

/** A polygon the service covers (or a whitelist area), for one ride supplier. */
public class RouteArea {
    private List<LocationPoint> latLngList;
    private RideSupplier rideSupplier;
    private String label;
    private boolean manualWhitelistSelection;
    @JsonIgnore
    private List<LatLng> googleTypLatLngList;

    public RouteArea() {
    }

    public RouteArea(List<LocationPoint> latLngList, RideSupplier rideSupplier, String label, boolean manualWhitelistSelection) {
        this.latLngList = latLngList;
        this.rideSupplier = rideSupplier;
        this.label = label;
        this.manualWhitelistSelection = manualWhitelistSelection;
    }

    public List<LocationPoint> getLatLngList() {
        return latLngList;
    }

    /** The polygon as map points, made once from the server's points. */
    @JsonIgnore
    public List<LatLng> getGoogleTypLatLngList() {
        // Builds only when not yet built and points exist; a null latLngList makes it return null,
        // and an empty list gives an empty cached list.
        if (googleTypLatLngList == null && latLngList != null) {
            googleTypLatLngList = new ArrayList<>();
            for (LocationPoint point : latLngList) {
                // Copies points in order, so the polygon's vertex order is kept.
                googleTypLatLngList.add(new LatLng(point.getLat(), point.getLng()));
            }
        }
        return googleTypLatLngList;
    }

    public RideSupplier getRideSupplier() {
        return rideSupplier;
    }

    public String getLabel() {
        return label;
    }

    public boolean isManualWhitelistSelection() {
        return manualWhitelistSelection;
    }
}
