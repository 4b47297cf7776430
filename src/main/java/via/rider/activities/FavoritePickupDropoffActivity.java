package via.rider.activities;

/**
 * The map screen for picking a favourite address. Map screens tell it apart: it never takes the
 * address bar text from a SetAddressEvent.
 */
public abstract class FavoritePickupDropoffActivity extends CommonBaseMapActivity {
}
