package via.rider.frontend.response;

/** The server's answer to a ride cancel. */
public class CancelRideResponse {
}
