package via.rider.activities;

/** The main screen: the map with pickup and dropoff. */
public class MapActivity extends BaseActivity {
    private boolean mapReady;

    public boolean isMapReady() {
        return mapReady;
    }
}
