/*
 * Immutable event pairing the requested framing with whether the map should also pan, both fixed
 * at construction.
 */
package via.rider.model;

/** The drawer's zoom button asks the map to frame the booking another way. */
public class ZoomTypeEvent {
    private final ZoomType zoomType;
    private final boolean shouldPan;

    public ZoomTypeEvent(ZoomType zoomType, boolean shouldPan) {
        this.zoomType = zoomType;
        this.shouldPan = shouldPan;
    }

    public ZoomType getZoomType() {
        return zoomType;
    }

    public boolean isShouldPan() {
        return shouldPan;
    }
}
