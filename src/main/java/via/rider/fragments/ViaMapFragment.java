/*
 * Extends the Maps SDK's SupportMapFragment. setMapController must be called before any lifecycle
 * hook does more than the superclass does. After that, onResume resumes the controller's updates,
 * and the other hooks forward to the host activity.
 */
package via.rider.fragments;

import com.google.android.gms.maps.SupportMapFragment;

import via.rider.controllers.map.GoogleMapController;
import via.rider.listeners.map.MapControllerListener;

/**
 * The map fragment. Once it has a map controller, its lifecycle pauses, stops and resumes the map's
 * updates, telling the map screen (a MapControllerListener) on pause, stop and destroy.
 */
public class ViaMapFragment extends SupportMapFragment {
    private GoogleMapController mapController;

    public static ViaMapFragment newInstance() {
        return new ViaMapFragment();
    }

    public void setMapController(GoogleMapController mapController) {
        this.mapController = mapController;
    }

    /** Whether the map takes touches. */
    public void setEnabled(boolean enabled) {
        // getView() is null before the view is created and after it is destroyed, so the call is
        // ignored then.
        if (getView() != null) {
            getView().setEnabled(enabled);
        }
    }

    private MapControllerListener screen() {
        // Returns null when no controller is set or the host does not implement
        // MapControllerListener. This null is what lets each hook skip its call.
        return mapController != null && getActivity() instanceof MapControllerListener
                ? (MapControllerListener) getActivity() : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapController != null) {
            mapController.resumeUpdates();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (screen() != null) {
            screen().onMapPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (screen() != null) {
            screen().onMapStop();
        }
    }

    @Override
    public void onDestroyView() {
        // Notifies before super.onDestroyView, so the screen still has the map view while it stops
        // updates.
        if (screen() != null) {
            screen().onMapDestroyUpdates();
        }
        super.onDestroyView();
    }
}
