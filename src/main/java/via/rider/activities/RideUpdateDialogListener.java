/*
 * Reacts to the dialog that reports a passenger-count update; both buttons behave the same way.
 * After a successful response the picker shows the response's new count with the false flag.
 * Otherwise it goes back to the count held before the change with the true flag.
 */
package via.rider.activities;

import via.rider.dialog.AnnouncementAlertDialog;
import via.rider.eventbus.event.PassengerCountChangeEvent;
import via.rider.frontend.response.UpdatePassengerCountResponse;

class RideUpdateDialogListener implements AnnouncementAlertDialog.AnnouncementDialogListener {

    final MapActivity activity;
    final UpdatePassengerCountResponse rideUpdateResponse;
    final PassengerCountChangeEvent passengerCountChange;

    RideUpdateDialogListener(MapActivity activity, UpdatePassengerCountResponse rideUpdateResponse, PassengerCountChangeEvent passengerCountChange) {
        this.activity = activity;
        this.rideUpdateResponse = rideUpdateResponse;
        this.passengerCountChange = passengerCountChange;
    }

    @Override
    public void onSuccess() {
        // Same branch as onFailure; which button was pressed does not change the outcome.
        if (rideUpdateResponse.isSuccess()) {
            activity.getPassengerCountPicker().setPassengerCount(rideUpdateResponse.getNewCount(), false);
        } else {
            activity.getPassengerCountPicker().setPassengerCount(passengerCountChange.getCurrentCount(), true);
        }
    }

    @Override
    public void onFailure() {
        if (rideUpdateResponse.isSuccess()) {
            activity.getPassengerCountPicker().setPassengerCount(rideUpdateResponse.getNewCount(), false);
        } else {
            activity.getPassengerCountPicker().setPassengerCount(passengerCountChange.getCurrentCount(), true);
        }
    }
}
