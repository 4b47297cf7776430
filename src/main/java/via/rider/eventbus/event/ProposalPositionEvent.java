package via.rider.eventbus.event;

/** The drawer's height changed; with a height, a screen above the map covers that much of it. */
public class ProposalPositionEvent {
    private final boolean hasHeight;
    private final int height;

    public ProposalPositionEvent() {
        this(false, 0);
    }

    public ProposalPositionEvent(boolean hasHeight, int height) {
        this.hasHeight = hasHeight;
        this.height = height;
    }

    public boolean hasHeight() {
        return hasHeight;
    }

    public int getHeight() {
        return height;
    }
}
