/*
 * The enum itself is the event, and MapCameraController posts CHANGE_STARTED before each camera
 * move.
 */
package via.rider.eventbus.event;

/** The map camera started or finished moving, or a marker was clicked. */
public enum CameraStateEvent {
    CHANGE_STARTED,
    CHANGE_FINISHED,
    MARKER_CLICKED
}
