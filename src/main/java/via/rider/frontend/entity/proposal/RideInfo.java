/*
 * Names who serves an offered ride, as a RideSupplier, and its ride type as a free-form string.
 */
package via.rider.frontend.entity.proposal;

import java.io.Serializable;

import via.rider.frontend.entity.ride.RideSupplier;

/** What kind of ride a proposal offers: its supplier and ride type. */
public class RideInfo implements Serializable {
    private RideSupplier rideSupplier;
    private String rideType;

    public RideSupplier getRideSupplier() {
        return rideSupplier;
    }

    public String getRideType() {
        return rideType;
    }
}
