package via.rider.util.geocode;

/** Options of an AddressFinder. */
public interface AddressFinderConfig {
    /** Whether a result is dropped when a newer request of the same address type was made. */
    boolean shouldIgnoreOutdatedResults();
}
