/*
 * Tracks map readiness and camera state, and hands camera moves to MapCameraController, each
 * tagged with a move reason. Gestures set the reason to USER_GESTURE, and explicit moves set
 * START_LOCATION, CURRENT_LOCATION or ADDRESS. When the camera goes idle, the finished event is
 * posted, the listener gets the position and the reason is reset to UNKNOWN. Flags gate the work:
 * updatesEnabled with mapReady decides marker updates, and mapLoaded with cameraInitialized
 * decides readiness for location.
 */
package via.rider.controllers.map;

import android.content.Context;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;

import via.rider.ViaRiderApplication;
import via.rider.components.CurrentLocationButton;
import via.rider.components.InRideLocationButton;
import via.rider.eventbus.event.CameraStateEvent;
import via.rider.eventbus.event.ServiceAreaEvent;
import via.rider.eventbus.event.SetAddressEvent;
import via.rider.frontend.entity.location.RouteArea;
import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.CompletionListener;
import via.rider.listeners.map.MapControllerListener;
import via.rider.util.GeoUtils;

/**
 * Holds the map screen's map state: the camera (through MapCameraController), the device's last
 * location, the service area and whitelist areas, and the location buttons. Camera stops are handed
 * to the listener (the map screen).
 */
public class GoogleMapController {
    private static final ViaLogger logger = ViaLogger.getLogger(GoogleMapController.class);

    private final MapControllerListener listener;
    private final MapCameraController cameraController = new MapCameraController();
    private GoogleMap map;
    private Location lastLocation;
    private CameraPosition lastCameraPosition;
    private boolean cameraInitialized;
    private boolean mapReady;
    private boolean mapLoaded;
    private boolean updatesEnabled = true;
    private List<RouteArea> serviceBounds = new ArrayList<>();
    private List<RouteArea> whitelistAreas = new ArrayList<>();
    private CurrentLocationButton currentLocationButton;
    private InRideLocationButton inRideLocationButton;

    public GoogleMapController(Context context, GoogleMap map, MapControllerListener listener) {
        this.listener = listener;
        // Goes through setMap, so the camera controller and the idle listener are set up the same
        // way as when the map is swapped later.
        setMap(map);
    }

    public GoogleMap getMap() {
        return map;
    }

    public void setMap(GoogleMap map) {
        this.map = map;
        cameraController.setMap(map);
        // A null map is stored as is; the methods that call map directly then need a map to be set
        // first.
        if (map != null) {
            map.setOnCameraIdleListener(this::onCameraIdle);
        }
    }

    private void onCameraIdle() {
        // Order matters: the bus hears that the change finished, the listener gets the position,
        // and only then is the reason reset. The listener can therefore still read this move's
        // reason, e.g. shouldReverseGeocode is false after an address move.
        ViaRiderApplication.getInstance().getEventBus().post(CameraStateEvent.CHANGE_FINISHED);
        listener.onCameraMoved(map.getCameraPosition());
        cameraController.setMoveReason(MapCameraController.MoveReason.UNKNOWN);
    }

    /** The first known location also places the camera when nothing else has. */
    public void setLastLocation(Location location) {
        lastLocation = location;
        if (currentLocationButton != null) {
            currentLocationButton.setVisibility(location != null ? View.VISIBLE : View.GONE);
        }
        // Only while nothing has placed the camera yet; later location updates never recentre it.
        if (location != null && !cameraInitialized) {
            setStartLocation(GeoUtils.toLatLng(location));
        }
    }

    public void setStartLocation(LatLng location) {
        if (location != null) {
            // Marked before the move, so a location arriving during the move does not place the
            // camera again.
            cameraInitialized = true;
            // Jumps without animation, with duration 0 and no completion callback.
            cameraController.moveTo(location, MapCameraController.MoveReason.START_LOCATION, false, 0, null);
        }
    }

    public boolean isCameraInitialized() {
        return cameraInitialized;
    }

    /** The last camera centre, or else the device's last location. */
    public LatLng getLastLatLng() {
        // lastCameraPosition is set by onCameraPositionChanged and onActivityPause and cleared by
        // onMapDestroyUpdates; while it is null this falls back to the last device location.
        return lastCameraPosition != null ? lastCameraPosition.target : GeoUtils.toLatLng(lastLocation);
    }

    public CameraPosition getCameraPosition() {
        return map.getCameraPosition();
    }

    public void onCameraPositionChanged(CameraPosition position) {
        lastCameraPosition = position;
    }

    public boolean needsMarkerUpdate() {
        // Both must hold: after a pause or stop, marker updates stay off until resumeUpdates, even
        // with the map ready.
        return updatesEnabled && mapReady;
    }

    public boolean isReadyForLocation() {
        // Needs both the map's load callback and a first camera placement; either one alone gives
        // false.
        return mapLoaded && cameraInitialized;
    }

    public void setMapReady(boolean ready) {
        mapReady = ready;
    }

    public void onMapLoaded() {
        mapLoaded = true;
    }

    public void onMapPause() {
        updatesEnabled = false;
    }

    public void onMapStop() {
        updatesEnabled = false;
    }

    public void onMapDestroyUpdates() {
        updatesEnabled = false;
        // Also forgets the saved camera, so getLastLatLng falls back to the device location.
        lastCameraPosition = null;
    }

    public void resumeUpdates() {
        updatesEnabled = true;
    }

    public void onActivityPause() {
        // Saves the camera so getLastLatLng can still return it after the pause.
        lastCameraPosition = map.getCameraPosition();
    }

    public void setMyLocationEnabled(boolean enabled) {
        map.setMyLocationEnabled(enabled);
    }

    /** The button shows only while the device's location is known. */
    public void setCurrentLocationButton(CurrentLocationButton button) {
        currentLocationButton = button;
        // The button must not be null; it shows at once if a location is already known, and
        // setLastLocation keeps it in step afterwards.
        button.setVisibility(lastLocation != null ? View.VISIBLE : View.GONE);
    }

    public void setInRideLocationButton(InRideLocationButton button) {
        inRideLocationButton = button;
    }

    /** Hands the current camera stop to the listener again. */
    public void refresh() {
        listener.onCameraMoved(map.getCameraPosition());
    }

    public boolean shouldReverseGeocode() {
        // A camera stop caused by an address move is not turned back into an address, so the
        // address the bar shows is kept; every other reason, UNKNOWN included, allows it.
        return cameraController.getMoveReason() != MapCameraController.MoveReason.ADDRESS;
    }

    public void setMoveReason(MapCameraController.MoveReason reason) {
        cameraController.setMoveReason(reason);
    }

    /** With an address, the bar shows it and the camera stop is not reverse geocoded. */
    public void animateCamera(LatLng location, String address, boolean animate, int duration, CompletionListener completionListener) {
        // Without an address the move keeps the current reason, e.g. USER_GESTURE after a touch.
        MapCameraController.MoveReason reason = cameraController.getMoveReason();
        if (address != null) {
            // The address is posted before the move starts, so the bar updates before the camera
            // arrives.
            ViaRiderApplication.getInstance().getEventBus().post(new SetAddressEvent(address));
            reason = MapCameraController.MoveReason.ADDRESS;
        }
        // Any explicit move counts as placing the camera, so a first device location arriving
        // later will not override it.
        cameraInitialized = true;
        cameraController.moveTo(location, reason, animate, duration, completionListener);
    }

    public void moveToCurrentLocation(boolean animate, int duration, CompletionListener completionListener) {
        // Without a known location the call only logs and returns, and the completion listener is
        // never called.
        if (lastLocation == null) {
            logger.debug("moveToCurrentLocation: no location yet");
            return;
        }
        cameraInitialized = true;
        cameraController.moveTo(GeoUtils.toLatLng(lastLocation), MapCameraController.MoveReason.CURRENT_LOCATION,
                animate, duration, completionListener);
    }

    public void onMapTouch(boolean touched) {
        // Only a touch-down posts CHANGE_STARTED; a release does nothing.
        if (touched) {
            cameraController.setMoveReason(MapCameraController.MoveReason.USER_GESTURE);
            ViaRiderApplication.getInstance().getEventBus().post(CameraStateEvent.CHANGE_STARTED);
        }
    }

    public void onMapDrag(float x, float y) {
        // Drag and zoom only tag the reason and, unlike a touch, post no event.
        cameraController.setMoveReason(MapCameraController.MoveReason.USER_GESTURE);
    }

    public void onMapZoom(double zoom) {
        cameraController.setMoveReason(MapCameraController.MoveReason.USER_GESTURE);
    }

    public void onMapScrolled(float delta, float targetYOffset) {
        logger.debug("onMapScrolled: " + delta + ", offset " + targetYOffset);
    }

    /** Takes the service area and whitelist areas the server sent, and tells the bus. */
    public void setServiceBounds(List<RouteArea> areas, List<RouteArea> whitelist) {
        // Null lists become empty lists, so the lookups below never meet null.
        serviceBounds = areas != null ? areas : new ArrayList<>();
        whitelistAreas = whitelist != null ? whitelist : new ArrayList<>();
        // Posted after both lists are stored, so anyone reacting to the event reads the new areas.
        ViaRiderApplication.getInstance().getEventBus().post(new ServiceAreaEvent(ServiceAreaEvent.Type.SERVICE_AREA_LOADED));
    }

    public boolean isServiceBoundsEmpty() {
        return serviceBounds.isEmpty();
    }

    public List<RouteArea> getServiceBounds() {
        return serviceBounds;
    }

    /** True inside the service area; with no area loaded, everywhere. */
    public boolean containsLocation(LatLng location) {
        return GeoUtils.isInsideAnyArea(serviceBounds, location);
    }

    public RouteArea getWhitelistArea(LatLng location, boolean exactMatch) {
        return findArea(whitelistAreas, location, exactMatch);
    }

    public RouteArea getServiceArea(LatLng location, boolean exactMatch) {
        return findArea(serviceBounds, location, exactMatch);
    }

    /** The first area holding the point: inside its polygon, or when not exact, inside its bounding box. */
    private static RouteArea findArea(List<RouteArea> areas, LatLng location, boolean exactMatch) {
        for (RouteArea area : areas) {
            List<LatLng> polygon = area.getGoogleTypLatLngList();
            // Areas without points are skipped, because an empty bounds builder throws when built.
            if (polygon == null || polygon.isEmpty()) {
                continue;
            }
            // Exact mode uses a straight-edged, non-geodesic point-in-polygon test, while loose
            // mode accepts any point inside the polygon's box; e.g. a point just outside a
            // triangle's slanted edge but inside its box matches only when not exact.
            if (exactMatch ? PolyUtil.containsLocation(location, polygon, false) : boundsOf(polygon).contains(location)) {
                return area;
            }
        }
        // Null when no area matches, including when the list is empty.
        return null;
    }

    private static LatLngBounds boundsOf(List<LatLng> polygon) {
        // Builds the smallest box that contains every vertex.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : polygon) {
            builder.include(point);
        }
        return builder.build();
    }
}
