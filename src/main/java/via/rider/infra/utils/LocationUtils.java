package via.rider.infra.utils;

/** Base of the app's location helpers. */
public class LocationUtils {
}
