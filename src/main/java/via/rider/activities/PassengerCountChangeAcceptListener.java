/*
 * Handles the two answers to a dialog about a passenger-count change in a ride. Both answers reset
 * PassengerCountHelper. Both log an "impossible" result only when the requested count is above the
 * current one, labelled "cancel" when accepted and "no_change" when declined. Accepting refreshes
 * the ride details and requests the change again. Declining puts the picker back at the response's
 * new count.
 */
package via.rider.activities;

import via.rider.dialog.AnnouncementAlertDialog;
import via.rider.eventbus.event.PassengerCountChangeEvent;
import via.rider.frontend.response.UpdatePassengerCountResponse;
import via.rider.util.PassengerCountHelper;

class PassengerCountChangeAcceptListener implements AnnouncementAlertDialog.AnnouncementDialogListener {

    final MapActivity activity;
    final PassengerCountChangeEvent passengerCountChange;
    final UpdatePassengerCountResponse rideUpdateResponse;

    PassengerCountChangeAcceptListener(MapActivity activity, PassengerCountChangeEvent passengerCountChange, UpdatePassengerCountResponse rideUpdateResponse) {
        this.activity = activity;
        this.passengerCountChange = passengerCountChange;
        this.rideUpdateResponse = rideUpdateResponse;
    }

    @Override
    public void onSuccess() {
        MapActivity.logger.debug("PassengerCountChangeUpdateRequest, accept");
        // Example: current 2, requested 3 logs the result; requested 1 logs nothing.
        if (passengerCountChange.getRequestedCount() > passengerCountChange.getCurrentCount()) {
            activity.logPaxChangeResult("change_pax_result_impossible", passengerCountChange.getCurrentCount(), passengerCountChange.getRequestedCount(), rideUpdateResponse.getRideId(), null, "cancel", null, null);
        }

        // Ride details are refreshed and the helper reset before the new count is requested with
        // the true flag.
        activity.refreshRideDetails();
        PassengerCountHelper.reset();
        activity.requestPassengerCountChange(true, passengerCountChange.getRequestedCount());
    }

    @Override
    public void onFailure() {
        MapActivity.logger.debug("PassengerCountChangeUpdateRequest, decline");
        if (passengerCountChange.getRequestedCount() > passengerCountChange.getCurrentCount()) {
            activity.logPaxChangeResult("change_pax_result_impossible", passengerCountChange.getCurrentCount(), passengerCountChange.getRequestedCount(), rideUpdateResponse.getRideId(), null, "no_change", null, null);
        }
        // The picker takes the response's count with the false flag, the same call
        // RideUpdateDialogListener makes for a successful update.
        activity.getPassengerCountPicker().setPassengerCount(rideUpdateResponse.getNewCount(), false);
        PassengerCountHelper.reset();

    }
}
