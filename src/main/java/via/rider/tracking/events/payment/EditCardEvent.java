/*
 * Keeps the constructor's thirteen values in an array in argument order and exposes them only
 * through toString, which EventBus logs.
 */
package via.rider.tracking.events.payment;

import java.util.Arrays;

import via.rider.analytics.source.AnnouncementSource;

/** Analytics: the outcome of saving a payment method. */
public class EditCardEvent {
    private final Object[] fields;

    public EditCardEvent(boolean isGoogle, boolean isCommuterBenefit, String status, String result, String errorSource,
                         String error, String cardInfo, String screen, AnnouncementSource source, String paymentFlow,
                         boolean isSelected, boolean hasZip, String zip) {
        fields = new Object[]{isGoogle, isCommuterBenefit, status, result, errorSource, error, cardInfo, screen, source,
                paymentFlow, isSelected, hasZip, zip};
    }

    @Override
    public String toString() {
        // Arrays.toString gives e.g. "EditCardEvent[true, false, ...]", with booleans boxed and
        // null fields shown as null.
        return "EditCardEvent" + Arrays.toString(fields);
    }
}
