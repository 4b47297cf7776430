/*
 * Map screen callbacks for camera moves, model updates, lifecycle stops and scrolling; scrolling
 * passes a distance and a target vertical offset.
 */
package via.rider.listeners.map;

import com.google.android.gms.maps.model.CameraPosition;

import via.rider.model.MapModel;

/** What the map controller and the map fragment tell the map screen. */
public interface MapControllerListener {
    void onCameraMoved(CameraPosition position);

    void onModelUpdate(MapModel model);

    void onMapPause();

    void onMapStop();

    void onMapDestroyUpdates();

    void onMapScrolled(float delta, float targetYOffset);
}
