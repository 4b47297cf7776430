package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import via.rider.components.InRideLocationButton;
import via.rider.controllers.PickupDropoffPresenter;
import via.rider.frontend.response.ServiceBoundsResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.AddressType;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.MainActionsRepository;
import via.rider.util.DialogHelper;
import via.rider.util.geocode.AddressRequest;
import via.rider.util.geocode.finder.AddressFinder;
import via.rider.util.geocode.finder.google.GoogleAddressFinder;

import zurich.pikmi.R;

/**
 * The main screen: the map with the pickup and dropoff bars. The pickup bar shows the address of
 * the map's centre, reverse geocoded whenever the camera stops.
 */
public class MapActivity extends CommonBaseMapActivity {
    static final ViaLogger logger = ViaLogger.getLogger(MapActivity.class);
    private static final String WELCOME_MESSAGE_EXTRA = "via.rider.activities.MapActivity.WELCOME_MESSAGE_EXTRA";
    private static final int CAMERA_ANIMATION_MS = 300;
    private static final int PROFILE_REQUEST_CODE = 26;

    /** Whether the searching-for-driver screen is to be opened again. */
    public static boolean shouldOpenSearchingForDriver;

    private PickupDropoffPresenter pickupDropoffPresenter;
    private AddressFinder addressFinder;
    /** The address found for the map's centre; null while it is being looked up or none was found. */
    private String currentAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class looks up the map views in onCreate, so the layout is set first.
        setContentView(R.layout.activity_map);
        super.onCreate(savedInstanceState);
        addressFinder = new GoogleAddressFinder(this, () -> true);
        pickupDropoffPresenter = new PickupDropoffPresenter(findViewById(R.id.pickupDropoffView), googleApiClient);
        currentLocationButton.setOnClickListener(v -> moveToCurrentLocation(true, CAMERA_ANIMATION_MS));
        findViewById(R.id.btnProfile).setOnClickListener(v ->
                launchActivityForResult(new Intent(this, ProfileActivity.class), PROFILE_REQUEST_CODE));
    }

    /** The profile screen answers RESULT_OK after a confirmed log out: back to the start screen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PROFILE_REQUEST_CODE && resultCode == RESULT_OK
                && MainActionsRepository.getInstance(this).isInLogOutFlow()) {
            MainActionsRepository.getInstance(this).setInLogOutFlow(false);
            new CredentialsRepository(this).clear();
            launchActivity(new Intent(this, SignUpActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        pickupDropoffPresenter.cancelRefreshEmailTimer();
        super.onDestroy();
    }

    public boolean isMapReady() {
        return mapReady;
    }

    public PickupDropoffPresenter getPickupDropoffPresenter() {
        return pickupDropoffPresenter;
    }

    @Override
    protected void setAddressFromLocation(LatLng location) {
        currentAddress = null;
        addressFinder.findAddress(new AddressRequest(location, AddressType.PICKUP), result -> {
            if (result != null && result.getAddressEntity() != null) {
                setAddressText(result.getAddressEntity().getFullAddress());
            }
        }, error -> logger.warning("No address for " + location + ": " + error.getMessage()));
    }

    @Override
    protected String getCurrentAddressText() {
        return currentAddress;
    }

    @Override
    public void setAddressText(String address) {
        currentAddress = address;
        pickupDropoffPresenter.updatePickupAddress(address);
    }

    /** The map is up: the welcome message the screen was started with is shown once. */
    @Override
    public void onMapLoadedSetup() {
        String welcome = getIntent().getStringExtra(WELCOME_MESSAGE_EXTRA);
        if (welcome != null) {
            getIntent().removeExtra(WELCOME_MESSAGE_EXTRA);
            DialogHelper.showAlert(this, welcome);
        }
    }

    @Override
    public void setupMapViews() {
        pickupDropoffPresenter.setPickupIcon(true);
        pickupDropoffPresenter.setDropoffIcon(true);
    }

    @Override
    public void onServiceBoundsResponse(ServiceBoundsResponse response) {
        getGoogleMapController().setServiceBounds(response.getPolygonList(), response.getWhitelistAreas());
    }

    @Override
    public InRideLocationButton getRideLocationButton() {
        return null;
    }

    @Override
    public int getMapFragmentContainerId() {
        return R.id.mapContainer;
    }
}
