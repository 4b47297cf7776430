/*
 * Centers the Google map on a target for callers in this package, recording the reason for each
 * move. moveTo posts CHANGE_STARTED on the app's event bus before the camera changes, then either
 * animates over the given duration or jumps at once. setMap must be called before moveTo, because
 * moveTo reads the current camera position first.
 */
package via.rider.controllers.map;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import via.rider.ViaRiderApplication;
import via.rider.eventbus.event.CameraStateEvent;
import via.rider.listeners.CompletionListener;

/** Moves the map camera and remembers why it moved. */
public class MapCameraController {
    /** Why the camera moves; a move to a known address needs no reverse geocoding. */
    public enum MoveReason {
        UNKNOWN, START_LOCATION, CURRENT_LOCATION, USER_GESTURE, ADDRESS
    }

    /** Street level: moves zoom in at least this far. */
    static final float STREET_ZOOM = 16f;

    private GoogleMap map;
    /**
     * Starts as UNKNOWN and is overwritten by every moveTo and by setMoveReason, so it holds the
     * reason of the latest move.
     */
    private MoveReason moveReason = MoveReason.UNKNOWN;

    void setMap(GoogleMap map) {
        this.map = map;
    }

    MoveReason getMoveReason() {
        return moveReason;
    }

    void setMoveReason(MoveReason moveReason) {
        this.moveReason = moveReason;
    }

    void moveTo(LatLng target, MoveReason reason, boolean animate, int duration, CompletionListener listener) {
        moveReason = reason;
        // Example: at zoom 12 the update recenters and zooms to 16, while at zoom 18 it only
        // recenters and keeps 18.
        CameraUpdate update = map.getCameraPosition().zoom < STREET_ZOOM
                ? CameraUpdateFactory.newLatLngZoom(target, STREET_ZOOM) : CameraUpdateFactory.newLatLng(target);
        ViaRiderApplication.getInstance().getEventBus().post(CameraStateEvent.CHANGE_STARTED);
        if (animate) {
            map.animateCamera(update, duration, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    // In the animated path the listener is called from onFinish only.
                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            map.moveCamera(update);
            if (listener != null) {
                listener.onComplete();
            }
        }
    }
}
