/*
 * Base map screen that connects a Google map fragment, a Play services API client and device
 * location updates to one GoogleMapController, and turns camera moves into address text. onCreate
 * builds and connects the API client and adds the map fragment. onStart asks that fragment for the
 * map. onMapReady then creates or rebinds the controller, applies the map style, forces a
 * service-bounds request and centres on the start location. The map's location source is attached
 * only after both onConnected and onMapReady have run, in either order. Event bus subscriptions
 * pass camera, connectivity, service-area and address events to hooks that subclasses fill in.
 */
package via.rider.activities;

import android.annotation.SuppressLint;
import android.content.IntentSender;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import via.rider.ViaRiderApplication;
import via.rider.components.CurrentLocationButton;
import via.rider.components.InRideLocationButton;
import via.rider.components.MapTouchLayout;
import via.rider.components.MapWrapperLayout;
import via.rider.controllers.ActivityStateController;
import via.rider.controllers.map.GoogleMapController;
import via.rider.controllers.map.MapCameraController;
import via.rider.eventbus.event.CameraStateEvent;
import via.rider.eventbus.event.OnInternetConnectedEvent;
import via.rider.eventbus.event.ServiceAreaEvent;
import via.rider.eventbus.event.SetAddressEvent;
import via.rider.fragments.ViaMapFragment;
import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.location.LocationPoint;
import via.rider.frontend.entity.location.RouteArea;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.request.ServiceBoundsRequest;
import via.rider.frontend.response.ServiceBoundsResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.listeners.CompletionListener;
import via.rider.listeners.map.MapControllerListener;
import via.rider.model.LocationButtonType;
import via.rider.model.MapModel;
import via.rider.model.ProposalDeeplink;
import via.rider.repository.AddressHistoryRepository;
import via.rider.repository.FavoritesAddressRepository;
import via.rider.repository.SeasonalConfigRepository;
import via.rider.util.LocationProvider;
import via.rider.util.login.LoginNavigator;
import via.rider.util.PermissionHelper;
import via.rider.util.PlayServicesHelper;
import via.rider.util.TextViewHelper;

public abstract class CommonBaseMapActivity extends BaseLocationActivity implements
        MapTouchLayout.MapTouchListener, MapControllerListener, OnMapReadyCallback, GoogleMap.OnMapLoadedCallback,
        GoogleApiClient.ConnectionCallbacks {

    /**
     * Model updates are ignored here; subclasses override this to react to them.
     */
    @Override
    public void onModelUpdate(MapModel model) {

    }

    /**
     * Receives the service polygons; instances wait in pendingServiceBoundsListeners while a
     * request is in flight.
     */
    protected interface ServiceBoundsListener {
        void onServiceBoundsReceived(List<RouteArea> serviceBoundsList);
    }


    private static final ViaLogger logger = ViaLogger.getLogger(CommonBaseMapActivity.class);

    /**
     * Assigned only by requestLastLocation, and only when the provider returns a non-null location
     * while a controller exists.
     */
    protected Location lastLocation;

    protected ActivityStateController stateController;
    protected GoogleMap googleMap;
    protected SupportMapFragment supportMapFragment;
    protected ViaMapFragment mapFragment;
    protected MapWrapperLayout mapWrapperLayout;
    protected GoogleApiClient googleApiClient;
    protected CurrentLocationButton currentLocationButton;
    protected AddressHistoryRepository addressHistoryRepository;
    protected FavoritesAddressRepository favoritesAddressRepository;

    /**
     * While this is non-null, onCameraMoved leaves the address text alone but still applies the
     * camera position.
     */
    protected ProposalDeeplink proposalDeeplink = null;
    /**
     * Set by onMapReady and onMapLoaded and never cleared here; setupLocationSource needs it
     * together with isGoogleApiConnected.
     */
    protected boolean mapReady = false;

    /**
     * True from onConnected until onConnectionSuspended.
     */
    private boolean isGoogleApiConnected;
    /**
     * The map's own listener, stored when the location source is activated; location updates reach
     * the blue-dot marker through it.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private LocationCallback locationCallback;
    protected RideSupplier currentMode = RideSupplier.VIA;
    /**
     * Created on the first requestServiceBounds call, so it is null before then.
     */
    private List<ServiceBoundsListener> pendingServiceBoundsListeners;
    /**
     * Stays null until a GoogleMap exists, which is why most methods null-check
     * getGoogleMapController().
     */
    private GoogleMapController googleMapController;

    /*
     * Location listener for google Api Client connected
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            /*
             * Notifies location source listener about new location, in order to
             * show current location marker on map.
             */
            if (locationChangedListener != null) {
                locationChangedListener.onLocationChanged(location);
            }
            /*
             * Sets last location - keeps last location value up-to-date.
             */
            getGoogleMapController().setLastLocation(location);
            /*
             * Updates the map state when the controller requires it.
             */
            if (getGoogleMapController().needsMarkerUpdate()) {
                updateMapState();
            }
        }
    };

    @Override
    protected void onConnectivityRestored() {
        super.onConnectivityRestored();
        logger.debug("ADDRESS_ISSUES, onInternetConnected()");
        // Restores the address once connectivity returns; it does nothing until the controller's
        // camera is initialized.
        setAddressForFirstTimeIfNeeded();
    }

    /**
     * JSON map style from the seasonal config, or the raw resource when that is empty; set in
     * onMapReady.
     */
    private String defaultMapStyle;
    /**
     * The default style with business points of interest switched on; built in onMapReady.
     */
    private String poiMapStyle;
    /**
     * -1 means no style applied yet, so the first setMapStyleIndex(0) after the map arrives always
     * takes effect.
     */
    private int currentMapStyleIndex = -1;

    @CallSuper
    @Override
    public void onMapPause() {
        // Pauses the controller and pushes its current camera position back into it, so the
        // controller holds the last position seen before the pause.
        if (getGoogleMapController() != null) {
            getGoogleMapController().onMapPause();
            updateControllerCameraPosition(getGoogleMapController().getCameraPosition());
        }
    }

    protected void onMapResumeUpdates() {
        if (getGoogleMapController() != null) {
            getGoogleMapController().resumeUpdates();
        }
    }

    @CallSuper
    @Override
    public void onMapStop() {
        getGoogleMapController().onMapStop();
    }


    /**
     * The readiness value passed to applyMapReadyState from every call site; it is false while no
     * controller exists.
     */
    protected boolean isMapReadyForLocation() {
        return getGoogleMapController() != null && getGoogleMapController().isReadyForLocation();
    }

    /**
     * Hook with an empty body, run after location, camera and map-load changes so subclasses can
     * redraw.
     */
    public void updateMapState() {
    }

    protected void onBeforeMarkerClick() {
        logger.debug("onBeforeMarkerClick");
    }

    protected void onCameraChangeFinished() {
        logger.debug("onCameraChangeFinished");
    }

    protected void onCameraChangeStarted() {
        logger.debug("onCameraChangeStarted");
    }

    @CallSuper
    @Override
    public void onMapDestroyUpdates() {
        if (getGoogleMapController() != null) {
            getGoogleMapController().onMapDestroyUpdates();
        }
    }

    /**
     * Last fallback of setAddressByLocation, used when neither a manual whitelist label nor known
     * address text applies.
     */
    protected abstract void setAddressFromLocation(LatLng location);

    protected abstract String getCurrentAddressText();

    /**
     * Hands the location buttons to the controller; the in-ride button is optional and is skipped
     * when a subclass returns null.
     */
    protected void applyMapControls() {
        if (getGoogleMapController() != null) {
            getGoogleMapController().setCurrentLocationButton(currentLocationButton);
            if (getRideLocationButton() != null) {
                getGoogleMapController().setInRideLocationButton(getRideLocationButton());
            }
        }
    }

    /**
     * The start location may be null; setAddressAndLocation then falls back to the controller's
     * last LatLng, and the controller still receives the null start location.
     */
    public void centerOnStartLocation() {
        LatLng currentLocation = getCurrentLocationForMapStart();
        logger.debug("CHECK_CURRENT_LOCATION, centerOnStartLocation() setAddressForFirstTime: " + currentLocation);
        setAddressAndLocation(currentLocation);
        if (getGoogleMapController() != null) {
            getGoogleMapController().setStartLocation(currentLocation);
        }
    }

    /**
     * Intent extras win only when both latitude and longitude are present; otherwise the last known
     * location, or null when there is none.
     */
    protected LatLng getCurrentLocationForMapStart() {
        // Read first so the log shows it; it is used only when the intent lacks either coordinate
        // extra.
        LocationPoint locationPoint = getLastKnownLocation();
        logger.debug("CHECK_CURRENT_LOCATION, getCurrentLocationForMapStart(), lastKnown: " + (locationPoint != null ? locationPoint.getLat() + ", " + locationPoint.getLng() : null));
        if (getIntent().hasExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT") && getIntent().hasExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG")) {
            logger.debug("CHECK_CURRENT_LOCATION, return Extra current location: "+ getIntent().getDoubleExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT", 0) +
                    ", " + getIntent().getDoubleExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG", 0));
            return new LatLng(getIntent().getDoubleExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT", 0),
                    getIntent().getDoubleExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG", 0));
        }
        else {
            return locationPoint != null ? new LatLng(locationPoint.getLat(), locationPoint.getLng()) : null;
        }
    }

    @SuppressLint("MissingPermission")
    public void enableMyLocation() {
        // Runs from onMapReady and from every onResume, so a location permission granted later
        // takes effect on the next resume.
        if (getGoogleMapController() != null && PermissionHelper.hasPermissions(this, PermissionHelper.LOCATION_PERMISSIONS)) {
            getGoogleMapController().setMyLocationEnabled(true);
        }
    }

    private void setupLocationSource() {
        // Called from both onConnected and onMapReady. Whichever runs second finds both flags true
        // and attaches the source; the earlier call only logs a warning.
        if (isGoogleApiConnected && mapReady) {
            getGoogleMapController().getMap().setLocationSource(new LocationSource() {
                @Override
                public void activate(LocationSource.OnLocationChangedListener listener) {
                    // activate stores the map's listener and starts provider updates, passing
                    // 3000L. The returned callback is kept so deactivate can stop those same
                    // updates.
                    locationChangedListener = listener;
                    locationCallback = LocationProvider.getInstance().requestLocationUpdates(
                            locationListener,
                            3000L);
                    logger.verbose("LocationSource activated");
                }

                @Override
                public void deactivate() {
                    LocationProvider.getInstance().removeLocationUpdates(locationCallback);
                    logger.verbose("LocationSource deactivated");
                }
            });
        } else {
            logger.warning("LocationSource was not attached to map");
        }
    }

    protected void ensureMapFragment() {
        // Returns early once a map exists. Otherwise the map arrives later through onMapReady,
        // which also needs the mapFragment found here.
        if (googleMap != null) {
            return;
        }
        mapFragment = (ViaMapFragment) getSupportFragmentManager().findFragmentById(
                getMapFragmentContainerId());
        if (mapFragment == null) {
            return;
        }
        mapFragment.getMapAsync(this);
    }

    protected void applyCameraPosition(CameraPosition position) {
        // Order matters: readiness first, then the controller's camera position, then the redraw
        // hook, so updateMapState sees the new position.
        applyMapReadyState(isMapReadyForLocation());
        updateControllerCameraPosition(position);
        updateMapState();
    }

    protected void setMapStyleIndex(final int index) {
        // The style is only applied when it changes and the map is available
        if (index != currentMapStyleIndex && googleMap != null) {
            googleMap.setMapStyle(
                    new MapStyleOptions(index == 0 ? defaultMapStyle : poiMapStyle));
            currentMapStyleIndex = index;
        }
    }

    @CallSuper
    @Override
    public void onMapScrolled(float delta, float targetYOffset) {
        if (getGoogleMapController() != null) {
            getGoogleMapController().onMapScrolled(delta, targetYOffset);
        }
    }

    public abstract void onMapLoadedSetup();

    /**
     * Passing null makes setAddressAndLocation take the controller's last LatLng; nothing happens
     * before the camera is initialized.
     */
    private void setAddressForFirstTimeIfNeeded() {
        if (getGoogleMapController() != null && getGoogleMapController().isCameraInitialized()) {
            logger.debug("ADDRESS_ISSUES, setAddressForFirstTime()");
            setAddressAndLocation(null);
        }
    }

    public GoogleMapController getGoogleMapController() {
        // Lazy creation: this returns null until googleMap is assigned, so onMapReady builds the
        // controller itself before it assigns googleMap.
        if (googleMapController == null && googleMap != null) {
            googleMapController = new GoogleMapController(this, googleMap, this);
        }
        return googleMapController;
    }

    /**
     * Returns the live list itself, or null if requestServiceBounds has never run.
     */
    public List<ServiceBoundsListener> getPendingServiceBoundsListeners() {
        return pendingServiceBoundsListeners;
    }

    /**
     * An explicit location wins, then the controller's last LatLng. It returns false when neither
     * exists. The current address text is passed along, so geocoding happens only when that text
     * is empty.
     */
    public boolean setAddressAndLocation(LatLng location) {
        if (googleMap == null) {
            ensureMapFragment();
        }
        applyMapReadyState(isMapReadyForLocation());
        if (location != null) {
            setAddressByLocation(location, getCurrentAddressText());
            return true;
        }
        if (getGoogleMapController() != null && getGoogleMapController().getLastLatLng() != null) {
            logger.debug("setAddressAndLocation() latLng: " + getGoogleMapController().getLastLatLng().latitude + "," + getGoogleMapController().getLastLatLng().longitude);
            setAddressByLocation(getGoogleMapController().getLastLatLng(), getCurrentAddressText());
            return true;
        }
        return false;
    }

    public ActivityStateController getStateController() {
        // Created on first use, so onStart and onStop always get a controller back.
        if (stateController == null) {
            stateController = new ActivityStateController();
        }
        return stateController;
    }

    protected void refreshMap() {
        if (getGoogleMapController() != null) {
            getGoogleMapController().refresh();
        }
    }

    protected void requestLastLocation() {
        // Asynchronous: the result is dropped if it is null or no controller exists by the time it
        // arrives.
        if (!PlayServicesHelper.checkPlayServices(this)) {
            return;
        }
        LocationProvider.getInstance().getLastLocation(location -> {
            if (location != null && getGoogleMapController() != null) {
                lastLocation = location;
                getGoogleMapController().setLastLocation(lastLocation);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraStateChanged(CameraStateEvent event) {
        // Only the three camera events reach hooks; any other value is ignored.
        switch (event) {
            case CHANGE_FINISHED:
                onCameraChangeFinished();
                break;
            case CHANGE_STARTED:
                onCameraChangeStarted();
                break;
            case MARKER_CLICKED:
                onBeforeMarkerClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Marks the client connected and tries to attach the location source, which succeeds only
        // if the map is already ready.
        isGoogleApiConnected = true;
        setupLocationSource();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The attached location source is left in place; only the flag is cleared.
        isGoogleApiConnected = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connecting right away lets onConnected race with map loading; setupLocationSource copes
        // with either order.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addConnectionCallbacks(this)
                .build();
        googleApiClient.connect();
        addressHistoryRepository = new AddressHistoryRepository(this);
        mapWrapperLayout = (MapWrapperLayout) findViewById(zurich.pikmi.R.id.map_relative_layout);
        // Registered here and unregistered in onDestroy, so events reach this activity for its
        // whole created lifetime.
        ViaRiderApplication.getInstance().getEventBus().register(this);
        favoritesAddressRepository = FavoritesAddressRepository.getInstance();
        // A recreated activity gets its map fragment back from the fragment manager.
        supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentByTag("map");
        if (supportMapFragment == null) {
            // The fragment gets the tag "map" so a recreated activity finds it at the lookup above
            // instead of adding a second one.
            supportMapFragment = ViaMapFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(getMapFragmentContainerId(), supportMapFragment, "map");
            transaction.commit();
        }
        // The layout must contain this view; the button is then marked as the plain location type.
        currentLocationButton = (CurrentLocationButton) findViewById(zurich.pikmi.R.id.ivCurrentLocation);
        currentLocationButton.setButtonType(LocationButtonType.LOCATION);
    }

    @Override
    protected void onDestroy() {
        // Unregisters and disconnects before super.onDestroy, mirroring onCreate in reverse.
        ViaRiderApplication.getInstance().getEventBus().unregister(this);
        googleApiClient.disconnect();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInternetConnected(OnInternetConnectedEvent event) {
        // The address is reset only while the activity is not visible; a visible activity just
        // logs the event.
        if (!isActivityVisible) {
            logger.debug("ADDRESS_ISSUES, OnInternetConnectedEvent, activity is not visible, setAddressForFirstTime()");
            setAddressForFirstTimeIfNeeded();
        } else {
            logger.debug("ADDRESS_ISSUES, OnInternetConnectedEvent, activity is visible");
        }
    }

    @Override
    public void onMapLoaded() {
        // Registered through setOnMapLoadedCallback in onMapReady; it assumes the controller
        // already exists, which onMapReady guarantees.
        mapReady = true;
        logger.debug("CHECK_FAV_ADDRESS, MAP_LOADED");
        logger.debug("1CLICK_STEP2, CommonBaseMapActivity, onMapLoaded()");
        applyMapReadyState(isMapReadyForLocation());
        updateMapState();
        getGoogleMapController().onMapLoaded();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        logger.debug("onMapReady");
        // On the first map the getter returns null because googleMap is not yet assigned, so the
        // controller is built from the new map. A later map is bound to the existing controller
        // instead.
        if (getGoogleMapController() == null) {
            logger.debug("onMapReady creating getGoogleMapController() instance");
            googleMapController = new GoogleMapController(this, map, this);
        } else {
            getGoogleMapController().setMap(map);
        }
        enableMyLocation();
        applyMapControls();
        // mapFragment must already be set by ensureMapFragment, which requested this callback.
        mapFragment.setMapController(getGoogleMapController());
        googleMap = map;
        mapReady = true;
        // Even a null map leaves mapReady true, but the style, bounds and location source steps
        // below are skipped.
        if (map == null) {
            return;
        }
        // Height of the pickup marker bitmap, given to the wrapper layout together with the map.
        int markerHeight = ((BitmapDrawable) ResourcesCompat.getDrawable(getResources(),
                zurich.pikmi.R.drawable.pickup_marker, null)).getBitmap().getHeight();
        mapWrapperLayout.init(googleMap, markerHeight);
        defaultMapStyle = SeasonalConfigRepository.getInstance().getMapStyle(this);
        if (TextUtils.isEmpty(defaultMapStyle)) {
            defaultMapStyle = TextViewHelper.readRawResource(zurich.pikmi.R.raw.map_style);
        }
        // Same style with business points of interest made visible
        // Removes the last character of the style, which is expected to be the closing "]" of the
        // JSON array. The business-POI rule is then appended and the array closed again. For
        // example, "[{A}]" becomes "[{A},{B}]".
        poiMapStyle = defaultMapStyle.substring(0, defaultMapStyle.length() - 1)
                + ",{\n    \"featureType\": \"poi.business\",\n    \"stylers\": [\n      {\n        \"visibility\": \"on\"\n      }\n    ]\n  }]";
        setMapStyleIndex(0);
        logger.debug("CHECK_FAV_ADDRESS, getmapasync");
        // Forced request with no listener; the response only reaches onServiceBoundsResponse.
        requestServiceBounds(null, true, new RequestFailureInvestigation(getClass(), "onMapReady"));
        googleMap.setOnMapLoadedCallback(this);
        onMapLoadedSetup();
        setupMapViews();
        logger.debug("CHECK_CURRENT_LOCATION, onMapReady");
        // Centering comes after the subclass has set up its map views, and the location source is
        // attached last.
        centerOnStartLocation();
        setupLocationSource();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarkerSelected(Marker marker) {
        // Passes the marker's position, id and title to the showMarkerInfo hook, whose body is
        // empty here.
        showMarkerInfo(marker.getPosition(), marker.getId(), marker.getTitle());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the map fragment explicitly as well as the controller.
        if (supportMapFragment != null) {
            supportMapFragment.onPause();
        }
        if (getGoogleMapController() != null) {
            getGoogleMapController().onActivityPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the fragment and re-applies the my-location layer, which needs the permission at
        // that moment.
        if (supportMapFragment != null) {
            supportMapFragment.onResume();
        }
        enableMyLocation();
    }

    @Subscribe
    public void onServiceAreaEvent(ServiceAreaEvent event) {
        // No thread mode is given, so the handler runs on the posting thread. Only
        // SERVICE_AREA_LOADED reaches the hook, but readiness is refreshed for every event type.
        switch (event.getType()) {
            case SERVICE_AREA_LOADED:
                onServiceAreaLoaded();
                break;
            default:
                break;
        }
        applyMapReadyState(isMapReadyForLocation());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetAddress(SetAddressEvent event) {
        // The event is ignored in FavoritePickupDropoffActivity and while the activity is hidden.
        if (!(this instanceof FavoritePickupDropoffActivity) && isActivityVisible) {
            setAddressText(event.getAddress());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        logger.debug("onStart()");
        // getStateController never returns null, so the foreground flag is always updated.
        if (getStateController() != null) {
            getStateController().setForeground(true);
        }
        // The map is requested only when Play services are available.
        if (PlayServicesHelper.checkPlayServices(this)) {
            ensureMapFragment();
        }
    }

    @Override
    protected void onStop() {
        logger.debug("onStop()");
        if (getStateController() != null) {
            getStateController().setForeground(false);
        }
        super.onStop();
    }

    /**
     * Casts supportMapFragment to ViaMapFragment, so the fragment added in onCreate must be of
     * that type.
     */
    protected void setMapGesturesEnabled(boolean enabled) {
        ((ViaMapFragment) supportMapFragment).setEnabled(enabled);
        if (googleMap != null) {
            googleMap.getUiSettings().setAllGesturesEnabled(enabled);
        }
    }

    @Override
    public void onCameraMoved(@NonNull CameraPosition position) {
        // Camera moves before the controller's camera is initialized are only logged. When the
        // controller asks for reverse geocoding, a null address forces setAddressFromLocation
        // unless a manual whitelist label applies. Otherwise the current text is kept.
        if (getGoogleMapController() != null && getGoogleMapController().isCameraInitialized()) {
            logger.debug("GEOCODER_CHECK, onCameraMoved(): address = " + getCurrentAddressText() + ", " + position);
            if (proposalDeeplink == null) {
                if (getGoogleMapController().shouldReverseGeocode()) {
                    setAddressByLocation(position.target, null);
                } else {
                    setAddressByLocation(position.target, getCurrentAddressText());
                }
            }
            applyCameraPosition(position);
        } else {
            logger.debug("GEOCODER_CHECK, FIRST default onCameraMoved: " + position);
        }
    }

    @Override
    public void onMapTouchEnd() {
        // A finished touch resets the wrapper layout's touch state.
        mapWrapperLayout.resetTouch();
    }

    protected void updateControllerCameraPosition(CameraPosition position) {
        getGoogleMapController().onCameraPositionChanged(position);
    }

    protected RouteArea getWhitelistArea(LatLng location) {
        // Convenience form that asks for an exact whitelist match.
        return getWhitelistArea(location, true);
    }

    protected boolean isLocationInServiceArea(LatLng location) {
        return getGoogleMapController().containsLocation(location);
    }

    /**
     * Does nothing until a controller exists.
     */
    protected void applyMapReadyState(boolean ready) {
        if (getGoogleMapController() != null) {
            getGoogleMapController().setMapReady(ready);
        }
    }

    protected void animateCamera(LatLng location, boolean animate, int duration) {
        // Animates with no preset address and no completion listener.
        animateCameraWithAddress(location, null, animate, duration, null);
    }

    protected void animateCameraWithAddress(LatLng location, String address, boolean animate, int duration, CompletionListener listener) {
        // Sets the move reason to UNKNOWN and fires the started hook before animating. When no
        // controller exists nothing happens, and the listener is never called.
        ensureMapFragment();
        if (getGoogleMapController() != null) {
            getGoogleMapController().setMoveReason(MapCameraController.MoveReason.UNKNOWN);
            onCameraChangeStarted();
            getGoogleMapController().animateCamera(location, address, animate, duration, listener);
        }
    }

    protected void moveToCurrentLocation(boolean animate, int duration) {
        if (PlayServicesHelper.checkPlayServices(this)) {
            // The fresh last-location request is asynchronous, so the move may still use the
            // controller's earlier location. Readiness is refreshed when the move completes.
            requestLastLocation();
            if (getGoogleMapController() != null) {
                getGoogleMapController().moveToCurrentLocation(animate, duration, new CompletionListener() {
                    @Override
                    public void onComplete() {
                        applyMapReadyState(isMapReadyForLocation());
                    }
                });
            }
        }
    }

    @Override
    public void handleConnectionFailed(ConnectionResult result) {
        super.handleConnectionFailed(result);
        logger.warning("onConnectionFailed()");
        // With a resolution, the Play services resolution flow starts using request code 9000.
        // Without one, the Play services check runs instead.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                logger.warning("connection failed: " + e);
            }
        } else {
            PlayServicesHelper.checkPlayServices(this);
        }
    }

    @Override
    @CallSuper
    public void onMapZoom(double zoom) {
        // Touch, drag and zoom are forwarded straight to the controller, which must exist by then.
        getGoogleMapController().onMapZoom(zoom);
    }

    @Override
    @CallSuper
    public void onMapDrag(float x, float y) {
        getGoogleMapController().onMapDrag(x, y);
    }

    @Override
    @CallSuper
    public void onMapTouch(boolean touched) {
        getGoogleMapController().onMapTouch(touched);
    }

    /**
     * Requests the service bounds from the server, or hands the already loaded ones to the listener.
     */
    protected void requestServiceBounds(ServiceBoundsListener listener, boolean forceRequest, RequestFailureInvestigation investigation) {
        // Decides whether to send a request. Forced calls always send. Otherwise a request goes
        // out only when bounds are empty and no listeners are queued. Example: empty bounds with
        // an empty queue sends and queues the listener. Loaded bounds serve the listener from the
        // controller's cached list below.
        boolean isExecuteRequest;
        if (!forceRequest) {
            if (getGoogleMapController() == null || getGoogleMapController().isServiceBoundsEmpty()) {
                isExecuteRequest = pendingServiceBoundsListeners == null || pendingServiceBoundsListeners.isEmpty();
            } else {
                isExecuteRequest = false;
            }
        } else {
            isExecuteRequest = true;
        }
        if (pendingServiceBoundsListeners == null) {
            pendingServiceBoundsListeners = new ArrayList<>();
        }
        // A listener is queued only when a request is actually sent.
        if (listener != null && isExecuteRequest) {
            pendingServiceBoundsListeners.add(listener);
        }
        logger.debug("getServiceBounds isExecuteRequest=" + isExecuteRequest + " forceRequest=" + forceRequest
                + " getGoogleMapController() == null: " + (getGoogleMapController() == null)
                + " mPendingServiceBoundsListeners=" + pendingServiceBoundsListeners);
        if (isExecuteRequest) {
            Optional<Credentials> credentials = credentialsRepository.getCredentials();
            // Without stored credentials the phone login page opens instead, and a listener added
            // above stays in the list.
            if (credentials.isPresent()) {
                new ServiceBoundsRequest(credentials.get(), getCityId(), getTenantId(), new ResponseListener<ServiceBoundsResponse>() {
                    @Override
                    public void onResponse(ServiceBoundsResponse response) {
                        // The subclass handles the response before the queued listeners run.
                        onServiceBoundsResponse(response);
                        if (pendingServiceBoundsListeners != null) {
                            // Every queued listener receives the same polygon list, and the queue
                            // is then cleared. An error clears it too.
                            for (ServiceBoundsListener pendingListener : pendingServiceBoundsListeners) {
                                if (pendingListener != null) {
                                    pendingListener.onServiceBoundsReceived(response.getPolygonList());
                                }
                            }
                            pendingServiceBoundsListeners.clear();
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError error) {
                        // The queued listeners get no bounds; the queue is emptied so that a later
                        // request is sent.
                        pendingServiceBoundsListeners.clear();
                    }
                }).setFailureInvestigation(investigation).send();
            } else {
                LoginNavigator.openPhoneLoginPage(this);
            }
        } else if (getGoogleMapController() != null && !getGoogleMapController().isServiceBoundsEmpty() && listener != null) {
            // Hands over the bounds the controller already holds, without a network call.
            listener.onServiceBoundsReceived(getGoogleMapController().getServiceBounds());
        }
    }

    protected RouteArea getWhitelistArea(LatLng location, boolean exactMatch) {
        // Returns null while no controller exists.
        return getGoogleMapController() != null ? getGoogleMapController().getWhitelistArea(location, exactMatch) : null;
    }

    protected RouteArea getServiceArea(LatLng location) {
        return getGoogleMapController() != null ? getGoogleMapController().getServiceArea(location, true) : null;
    }

    protected void setAddressByLocation(LatLng location, String address) {
        // Priority order: a manual whitelist label, then the given address text, then geocoding.
        // For example, with address "A" and no manual area the text becomes "A". With null,
        // setAddressFromLocation runs.
        RouteArea area = getWhitelistArea(location);
        if (area != null && area.isManualWhitelistSelection()) {
            setAddressText(area.getLabel());
            return;
        }
        if (!TextUtils.isEmpty(address)) {
            setAddressText(address);
            return;
        }
        logger.debug("setAddressByLocation() latLng: " + location);
        setAddressFromLocation(location);
    }

    public abstract void setupMapViews();

    @Override
    @CallSuper
    public void onMapTouchEvent(MotionEvent event) {}

    protected void showMarkerInfo(LatLng position, String markerId, String title) {}

    /**
     * Every address path in this class ends here.
     */
    public abstract void setAddressText(String address);

    /**
     * Called for each successful bounds response, before the queued listeners.
     */
    public abstract void onServiceBoundsResponse(ServiceBoundsResponse response);

    public abstract InRideLocationButton getRideLocationButton();

    /**
     * The same container is used both to add the map fragment and to look it up.
     */
    public abstract int getMapFragmentContainerId();

    /**
     * Hook called by onServiceAreaEvent for SERVICE_AREA_LOADED.
     */
    protected void onServiceAreaLoaded() {}
}
