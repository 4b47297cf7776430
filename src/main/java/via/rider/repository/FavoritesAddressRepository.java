/*
 * Eagerly created singleton with no fields or methods beyond getInstance.
 */
package via.rider.repository;

/** The rider's favourite addresses (one per app). */
public class FavoritesAddressRepository {
    private static final FavoritesAddressRepository INSTANCE = new FavoritesAddressRepository();

    public static FavoritesAddressRepository getInstance() {
        return INSTANCE;
    }
}
