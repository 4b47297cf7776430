/*
 * Immutable event carrying the PickupDropoffPresenter.PickupState the pickup bar was in when
 * tapped, so subscribers can act on it without asking the presenter.
 */
package via.rider.eventbus.event;

import via.rider.controllers.PickupDropoffPresenter;

/** The pickup bar was tapped, in the given pickup state. */
public class PickupClickEvent {
    private final PickupDropoffPresenter.PickupState pickupState;

    public PickupClickEvent(PickupDropoffPresenter.PickupState pickupState) {
        this.pickupState = pickupState;
    }

    public PickupDropoffPresenter.PickupState getPickupState() {
        return pickupState;
    }
}
