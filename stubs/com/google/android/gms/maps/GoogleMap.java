/* Stand-in for Google Play services' GoogleMap: it keeps what the app sets on it (camera, style,
 * location source, callbacks) and draws nothing. Camera changes and "loaded" are reported
 * on the main looper, as the real map reports them after a frame. */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;

import org.json.JSONArray;
import org.json.JSONException;

public class GoogleMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    /**
     * The projection always uses this 256 by 256 size, whatever the size of the view, where the
     * real map projects over its actual view.
     */
    private int width = 256;
    private int height = 256;
    private MapStyleOptions mapStyle;
    private OnCameraIdleListener cameraIdleListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;

    public Projection getProjection() {
        return new Projection(cameraPosition.target, cameraPosition.zoom, width, height);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        handler.post(this::reportCameraIdle);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // The camera jumps to the target at once, and onCancel is never called even when a later
        // move interrupts; the real map moves gradually and cancels the earlier animation.
        cameraPosition = update.applyTo(cameraPosition);
        handler.postDelayed(() -> {
            if (callback != null) {
                callback.onFinish();
            }
            reportCameraIdle();
        }, durationMs);
    }

    private void reportCameraIdle() {
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            handler.post(callback::onMapLoaded);
        }
    }

    /** Returns false when the style is not a JSON array, as the real map rejects it. */
    public boolean setMapStyle(MapStyleOptions style) {
        try {
            new JSONArray(style.getJson());
        } catch (JSONException e) {
            return false;
        }
        mapStyle = style;
        return true;
    }

    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The my-location layer takes its fixes from the location source while it is enabled. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled != myLocationEnabled && locationSource != null) {
            if (enabled) {
                locationSource.activate(location -> { });
            } else {
                locationSource.deactivate();
            }
        }
        myLocationEnabled = enabled;
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled && source != null) {
            source.activate(location -> { });
        }
    }
}
