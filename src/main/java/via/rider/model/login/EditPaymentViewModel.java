/*
 * Reports how an edit-payment request ended and closes or updates the screen to match. On success
 * it posts an EditCardEvent, packs the result and the original method into an Intent, then returns
 * RESULT_OK and finishes the activity. On error it posts an EditCardEvent carrying the server's
 * frontend error, hides the progress bar, logs, and hands the error to the activity. Neither
 * method keeps state, so each call depends only on its arguments.
 */
package via.rider.model.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModel;

import via.rider.activities.BaseActivity;
import via.rider.frontend.entity.payment.PaymentMethod;
import via.rider.frontend.entity.payment.PaymentMethodInfo;
import via.rider.frontend.entity.payment.PaymentMethodSummary;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.response.EditPaymentResult;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.tracking.EventBus;
import via.rider.tracking.events.payment.EditCardEvent;
import via.rider.analytics.source.AnnouncementSource;

public class EditPaymentViewModel extends ViewModel {

    /**
     * Reads every tracked field through ObjectUtils.resolveOrElse with a fallback: false for the
     * flags, an empty string for the last four digits, and the text "null" for the zip code. The
     * tracked zip flag is true only when the billing zip is non-empty.
     */
    public void onEditCardSuccess(BaseActivity activity,
                                  EditPaymentResult result,
                                  boolean showReplaceGoogle,
                                  PaymentMethod paymentMethod,
                                  String paymentFlow,
                                  boolean isSelected,
                                  AnnouncementSource source) {

        Boolean isCommuterBenefit = ObjectUtils.resolveOrElse(() -> result.getCreditCard().isCommuterBenefit(),false);
        EventBus.getInstance().post(
                new EditCardEvent(false, isCommuterBenefit,
                        "Success", "onSuccess", "", "",
                        ObjectUtils.resolveOrElse(() -> result.getCreditCard().getLastFourDigits(),""),
                        "Billing",
                        source,
                        paymentFlow,
                        isSelected,
                        ObjectUtils.resolveOrElse(() -> !TextUtils.isEmpty(result.getCreditCard().getBillingZip()),false),
                        ObjectUtils.resolveOrElse(() -> result.getCreditCard().getBillingZip(),"null")));

        // The card extra is added only for a non-null result and the origin extra only for a
        // non-null method. The IS_EDIT flag is always written, so the caller can rely on it being
        // present.
        Intent resultIntent = new Intent();
        if (result != null) {
            resultIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_CARD", result);
        }
        if (paymentMethod != null) {
            resultIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_ORIGIN_CARD", paymentMethod);
        }
        resultIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_IS_EDIT", showReplaceGoogle);
        // The result has to be set before finish(), because the activity hands its result back to
        // the caller when it finishes.
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }

    /**
     * Failure path for the same edit flow. It reports the outcome with detail "server" and always
     * marks the method as selected, then restores the UI and delegates the error.
     */
    public void onEditCardError(BaseActivity activity,
                                  APIError error,
                                PaymentMethodInfo methodEntry,
                                PaymentMethodSummary methodSummary,
                                View progressBar,
                                String paymentFlow,
                                AnnouncementSource source) {

        // Card details are nested three levels deep under methodEntry. Any step that can't be read
        // falls back to false.
        Boolean isCommuterBenefit = ObjectUtils.resolveOrElse(() -> methodEntry.getCreditCardDetails().getViewableCardDetails().isCommuterBenefit(),false);

        EventBus.getInstance().post(
                new EditCardEvent(false, isCommuterBenefit,
                        "Success", "onError", "server",
                        error.getFrontendError(),
                        PaymentMethodType.VOUCHER.equals(ObjectUtils.resolveOrElse(() -> methodEntry.getPaymentMethod(),null)) ?
                                ObjectUtils.resolveOrElse(() -> methodEntry.getVoucherCode(), "") : "",
                        "Billing",
                        source,
                        paymentFlow,
                        true,
                        ObjectUtils.resolveOrElse(() -> !TextUtils.isEmpty(methodEntry.getCreditCardDetails().getViewableCardDetails().getBillingZip()),false),
                        ObjectUtils.resolveOrElse(() -> methodEntry.getCreditCardDetails().getViewableCardDetails().getBillingZip(),"null")));

        // The spinner is hidden before handleError so any error UI the activity shows is not
        // covered by it.
        progressBar.setVisibility(View.GONE);
        ViaLogger.getLogger(activity.getClass()).error(activity.getClass().getSimpleName(), error);
        activity.handleError(error, null);
    }

}
