package via.rider.frontend.entity.rider;

import java.io.Serializable;

/** The rider's profile. */
public class RiderProfile implements Serializable {
}
