/*
 * Turns the server's list of available payment methods into the subset this device can add, and
 * builds the PaymentMethodInit payload used when a method is added or edited.
 * getPaymentMethodListFromResponse asks each method's PaymentProvider whether the method can be
 * added, and falls back to a single credit-card entry if that check fails. Each provider is found
 * by provider type through PaymentProviderFactory, and the check uses payment info fetched through
 * the PaymentMethodService. getPaymentMethodObservable picks one of three paths by the provider's
 * PaymentIdType: encrypted card data, a nonce or visible-data string that may first go through 3DS
 * verification, or a payload with no payment data. The class keeps no state apart from its static
 * logger, so its methods can be called in any order.
 */
package via.rider.controllers;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Collections;
import java.util.List;

import via.rider.activities.BaseActivity;
import via.rider.activities.PaymentMethodService;
import via.rider.components.payment.creditcard.CreditCardForm;
import via.rider.frontend.entity.card.EncryptedPaymentDetails;
import via.rider.frontend.entity.card.ViewableCardDetails;
import via.rider.frontend.entity.flow.PaymentFlowType;
import via.rider.frontend.entity.payment.PaymentInfo;
import via.rider.frontend.entity.payment.PaymentMethodSummary;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.frontend.entity.payment.PaymentMethodInit;
import via.rider.frontend.entity.payment.PaymentNonce;
import via.rider.frontend.response.AvailablePaymentMethodsResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.Optional;
import via.rider.model.payments.GooglePayPrice;
import via.rider.model.payments.PaymentProvider;
import via.rider.model.payments.PaymentProvider.PaymentIdType;
import via.rider.model.payments.PaymentProviderFactory;
import via.rider.model.payments.PaymentOptions;
import via.rider.model.payments.ThreeDsState;
import via.rider.repository.FeatureToggleRepository;
import via.rider.util.PaymentProfileUtils;
import via.rider.util.RxUtils;

public class PaymentMethodsController {
    private static final ViaLogger logger = ViaLogger.getLogger(PaymentMethodsController.class);

    /**
     * Methods whose type is null are dropped, and each remaining one goes through
     * filterPaymentMethod, which emits it or nothing. If any provider check errors, the whole
     * result becomes getFallbackPaymentMethods instead of a partial list. An empty list of
     * available methods yields an empty list without any provider being asked.
     */
    public Single<List<PaymentMethodSummary>> getPaymentMethodListFromResponse(
            PaymentMethodService paymentMethodService,
            AvailablePaymentMethodsResponse availablePaymentMethodsResponse,
            String pickupToken,
            boolean isPaymentPhase,
            boolean skipFilter) {
        logger.debug("getPaymentMethodListFromResponse availablePaymentMethodsResponse = " + availablePaymentMethodsResponse);
        List<PaymentMethodSummary> availablePaymentMethods = availablePaymentMethodsResponse.getAvailablePaymentMethodsDetails();
        if (!ListUtils.isEmpty(availablePaymentMethods)) {
            return Observable.fromIterable(availablePaymentMethods)
                    .filter(payment -> payment.getPaymentMethodType() != null)
                    .doOnNext(paymentMethodInfo -> RxUtils.logResult(logger, "getPaymentMethodListFromResponse:filter", "paymentMethodInfo", paymentMethodInfo, null))
                    .flatMap(paymentMethod -> filterPaymentMethod(paymentMethodService, pickupToken, isPaymentPhase, paymentMethod, skipFilter))
                    .toList()
                    .onErrorReturn(exception -> {
                        logger.error("getPaymentMethodListFromResponse " +
                                "Filtering payment methods failed, retrieving fallback methods", exception);
                        return getFallbackPaymentMethods(availablePaymentMethods);
                    });
        }
        logger.error("getPaymentMethodListFromResponse No methods available");
        return Single.just(Collections.emptyList());
    }

    /**
     * With skipFilter the method passes through and no provider or service call is made. Otherwise
     * canAddPaymentMethod decides: true emits the method once, false emits nothing so the caller's
     * toList leaves it out, and an error reaches the caller's onErrorReturn.
     */
    private Observable<PaymentMethodSummary> filterPaymentMethod(
            PaymentMethodService paymentMethodService,
            String pickupToken,
            boolean isPaymentPhase,
            PaymentMethodSummary paymentMethod,
            boolean skipFilter) {
        if (skipFilter) {
            return Observable.just(paymentMethod);
        }

        final PaymentProvider paymentProvider = getPaymentMethodProvider(paymentMethod);

        return paymentProvider
                .canAddPaymentMethod(paymentMethodService, paymentMethod.getPaymentMethodType(),
                        fetchAddPaymentMethodDetails(paymentMethodService, pickupToken, isPaymentPhase,
                                paymentProvider, paymentMethod.getPaymentMethodType()))
                .doOnEvent((canAddPaymentMethod, exception) ->
                        RxUtils.logResult(logger, "getAvailablePaymentMethod", "canAddPaymentMethod", canAddPaymentMethod, exception))
                .filter(canAdd -> canAdd)
                .map(canAdd -> paymentMethod)
                .toObservable();
    }

    /**
     * Builds an add-payment-method request for this type, always with the ADD_PAYMENT_METHOD flow
     * and two null arguments, then maps its result to PaymentInfo through the service. The
     * resulting Single is handed to canAddPaymentMethod, which decides how to use it.
     */
    private Single<PaymentInfo> fetchAddPaymentMethodDetails(PaymentMethodService paymentMethodService, String pickupToken,
                                                        boolean isPaymentPhase, PaymentProvider paymentProvider,
                                                        PaymentMethodType paymentType) {
        return paymentMethodService.addPaymentMethod(pickupToken, isPaymentPhase, PaymentFlowType.ADD_PAYMENT_METHOD, null, null,
                paymentProvider, paymentType)
                .flatMap(paymentMethodService::getPaymentInfo);
    }

    private PaymentProvider getPaymentMethodProvider(PaymentMethodSummary paymentMethod) {
        return PaymentProviderFactory.getPaymentProvider(paymentMethod.getPaymentProviderType());
    }

    /**
     * Called after filtering failed. Builds a probe credit-card summary with the localized
     * credit-card label and looks for an available method equal to it; which fields must match is
     * set by PaymentMethodSummary.equals. On a match it returns one new credit-card summary that
     * copies the matched method's provider type, zip requirement, server provider type and dynamic
     * fields; otherwise it returns an empty list.
     */
    private List<PaymentMethodSummary> getFallbackPaymentMethods(@Nullable List<PaymentMethodSummary> availablePaymentMethods) {
        logger.error("something went wrong. getFallbackPaymentMethods()");
        final String creditCardLabel = PaymentProfileUtils.getPaymentMethodLabel(PaymentMethodType.CREDIT_CARD);
        final PaymentMethodSummary toMatchPaymentMethod = new PaymentMethodSummary(
                PaymentMethodType.CREDIT_CARD, creditCardLabel,
                "", "", false, null,
                false, null, false);
        final PaymentMethodSummary matchedPaymentMethod = findMatchingPaymentMethod(toMatchPaymentMethod, availablePaymentMethods);
        return matchedPaymentMethod != null
                ? Collections.singletonList(new PaymentMethodSummary(PaymentMethodType.CREDIT_CARD, creditCardLabel,
                "", "", false, null,
                false, matchedPaymentMethod.getPaymentProviderType(), matchedPaymentMethod.isZipRequired(),
                matchedPaymentMethod.getServerPaymentProviderType(), matchedPaymentMethod.getDynamicFields()))
                : Collections.emptyList();
    }

    /**
     * Linear scan that returns the first element equal to the probe, or null when the list is
     * empty or nothing matches; later duplicates are ignored.
     */
    private PaymentMethodSummary findMatchingPaymentMethod(@NonNull PaymentMethodSummary toMatchPaymentMethod,
                                                    @Nullable
                                                            List<PaymentMethodSummary> availablePaymentMethods) {
        if (!ListUtils.isEmpty(availablePaymentMethods)) {
            for (PaymentMethodSummary paymentMethod : availablePaymentMethods) {
                if (toMatchPaymentMethod.equals(paymentMethod)) {
                    return paymentMethod;
                }
            }
        }
        return null;
    }

    public Single<PaymentMethodDetails> getPaymentMethodSetup(BaseActivity activity, String paymentMethodTag, PaymentProvider paymentProvider) {
        return paymentProvider.getPaymentMethodDetails(activity, paymentMethodTag);
    }

    /**
     * The provider that chooses the id type comes from the summary's provider type, while the
     * paymentProvider argument is used only on the nonce and visible-data path for the 3DS checks.
     * isDefault comes from the existing card details and is null when adding a new method.
     */
    public Single<PaymentMethodInit> getPaymentMethodObservable(
            BaseActivity activity,
            PaymentMethodSummary paymentMethod,
            CreditCardForm creditCardForm,
            String currency,
            @Nullable Long paymentProfileId,
            @Nullable ViewableCardDetails existingPaymentMethodDetails,
            boolean allowEdit,
            ThreeDsState threeDsState,
            PaymentProvider paymentProvider,
            PaymentOptions paymentOptions,
            Single<PaymentInfo> paymentInfoSingle) {

        final PaymentMethodType paymentMethodType = paymentMethod.getPaymentMethodType();
        PaymentIdType paymentIdType = getPaymentMethodProvider(paymentMethod)
                .getPaymentIdType(paymentMethodType);

        // CREDIT_CARD encrypts the form's card. NONCE and VISIBLE_DATA share one path and differ
        // only in which PaymentMethodInit field receives the string. Any other id type builds the
        // payload with no payment data, and it is the only branch that passes allowEdit through;
        // the others always pass false.
        switch (paymentIdType) {
            case CREDIT_CARD:
                return getEncryptedCardObservable(activity, paymentMethod,
                        creditCardForm, paymentProfileId, existingPaymentMethodDetails, paymentInfoSingle);
            case NONCE:
            case VISIBLE_DATA:
                return getPaymentStringObservable(activity, paymentMethod, creditCardForm, paymentOptions,
                        paymentProfileId, paymentIdType, existingPaymentMethodDetails != null ? existingPaymentMethodDetails.isDefault() : null,
                        threeDsState,
                        paymentInfoSingle, paymentMethodType, paymentProvider);
            default:
                return createPaymentMethodForInit(paymentMethod, null, null, currency,
                        null, paymentProfileId, existingPaymentMethodDetails != null ?
                                existingPaymentMethodDetails.isDefault() :
                                null,
                        allowEdit);
        }
    }

    /**
     * Gets the encrypted card from the provider, which works from the form and the payment info.
     * It is wrapped together with any existing card details, which are null when adding, and then
     * passed on as the encrypted details of the payload with allowEdit false.
     */
    private Single<PaymentMethodInit> getEncryptedCardObservable(BaseActivity activity,
                                                            PaymentMethodSummary paymentMethod,
                                                            CreditCardForm creditCardForm,
                                                            @Nullable Long paymentProfileId,
                                                            @Nullable ViewableCardDetails existingCardDetails, Single<PaymentInfo> paymentInfoSingle) {
        logger.debug("getEncryptedCardObservable is called");
        return getPaymentMethodProvider(paymentMethod)
                .getEncryptedCreditCard(activity, creditCardForm, paymentInfoSingle)
                .doOnEvent((encryptedCardDetails, exception) ->
                        RxUtils.logResult(logger, "getEncryptedCardObservable", "encryptedCardDetails", encryptedCardDetails, exception))
                .flatMap(encryptedCardDetails ->
                        createPaymentMethodForInit(paymentMethod,
                                new EncryptedPaymentDetails(encryptedCardDetails, existingCardDetails), null, null,
                                null, paymentProfileId,
                                existingCardDetails != null ? existingCardDetails.isDefault() : null,
                                false));
    }

    /**
     * Single.zip runs the provider's payment-string request and the shouldSkip3ds check together,
     * so an error from either one fails the whole result. 3DS verification runs only when
     * shouldVerifyWith3ds passes and the provider reports this type as tokenizable. In that case
     * the string used comes from threeDsState.onVerificationResult; otherwise the raw string is
     * used.
     */
    private Single<PaymentMethodInit> getPaymentStringObservable(BaseActivity activity, PaymentMethodSummary paymentMethod,
                                                            CreditCardForm creditCardForm,
                                                            PaymentOptions paymentOptions,
                                                            @Nullable Long paymentProfileId, PaymentIdType paymentIdType, Boolean isDefault,
                                                            ThreeDsState threeDsState, Single<PaymentInfo> paymentInfoSingle,
                                                            PaymentMethodType paymentMethodType, PaymentProvider paymentProvider) {
        logger.debug("getPaymentStringObservable is called");
        return Single.zip(getPaymentMethodProvider(paymentMethod)
                        .getPaymentString(activity, paymentMethod.getPaymentMethodType(), creditCardForm, paymentOptions, paymentInfoSingle)
                        .doOnEvent((paymentString, exception) ->
                                RxUtils.logResult(logger, "getPaymentStringObservable", "paymentString is null ? ", (paymentString != null), exception)),
                        shouldSkip3ds(paymentInfoSingle, paymentProvider), (Pair::new))
                .flatMap(pair -> {
                    String paymentString = pair.first;
                    boolean shouldSkip3ds = pair.second;
                    // The amount is passed as null, which counts as unknown, so only the feature
                    // toggle decides this first condition.
                    if (shouldVerifyWith3ds(null, activity)
                            && isPaymentMethodRequire3ds(paymentMethodType, paymentProvider)) {
                        return requestPaymentString(activity, paymentString, threeDsState, paymentInfoSingle, paymentProvider, shouldSkip3ds)
                                .flatMap(threeDsState::onVerificationResult);
                    } else {
                        return Single.just(paymentString);
                    }
                })
                .flatMap(paymentString ->
                        createPaymentMethodForInit(paymentMethod, null,
                                PaymentIdType.NONCE.equals(paymentIdType) ? paymentString : null,
                                null, PaymentIdType.VISIBLE_DATA.equals(paymentIdType) ? paymentString : null,
                                paymentProfileId, isDefault, false));
    }

    /**
     * Builds the payload from the summary's type, provider type and dynamic fields plus whichever
     * payment data the caller supplies; callers pass null for the fields that don't apply. It is
     * returned as a Single so it can end a flatMap chain.
     */
    private Single<PaymentMethodInit> createPaymentMethodForInit(
            PaymentMethodSummary paymentMethod, EncryptedPaymentDetails encryptedCardDetails,
            String paymentNonce, String token, String visibleData, Long paymentProfileId, Boolean isDefault,
            boolean allowEdit) {
        logger.debug("getPaymentMethodForInit is called");
        final PaymentMethodInit paymentMethodInit = new PaymentMethodInit(paymentMethod.getPaymentMethodType(),
                paymentMethod.getPaymentProviderType(), encryptedCardDetails,
                isDefault, paymentProfileId, paymentNonce,
                token, visibleData, allowEdit,
                paymentMethod.getDynamicFields());
        return Single.just(paymentMethodInit);
    }

    /**
     * With no provider this returns an empty Optional instead of failing. Otherwise it asks the
     * provider for a nonce for the amount and pairs the nonce with the method type, which may be
     * null.
     */
    public Single<Optional<PaymentNonce>> requestPaymentNonce(@NonNull BaseActivity activity,
                                                @NonNull GooglePayPrice amount,
                                                @Nullable PaymentMethodType paymentMethodType,
                                                @Nullable PaymentProvider paymentProvider,
                                                @NonNull Single<PaymentInfo> paymentInfoSingle) {
        logger.debug("requestPaymentNonce is called");
        return paymentProvider != null ?
                paymentProvider.requestPaymentNonce(activity, amount,
                        paymentMethodType, paymentInfoSingle)
                        .doOnEvent((nonce, exception) ->
                                RxUtils.logResult(logger, "requestPaymentNonce", "nonce is null ? ", (nonce != null), exception))
                        .map(nonce ->
                                Optional.of(new PaymentNonce(nonce, paymentMethodType))) :
                Single.just(Optional.empty());

    }

    /**
     * Delegates straight to the provider's 3DS verification. When called from
     * getPaymentStringObservable, isSkip3ds is the result of shouldSkip3ds.
     */
    public Single<String> requestPaymentString(@NonNull BaseActivity activity,
                                          @Nullable String paymentString,
                                          ThreeDsState threeDsState,
                                          @NonNull Single<PaymentInfo> paymentInfoSingle,
                                          PaymentProvider paymentProvider,
                                          boolean isSkip3ds) {
        return paymentProvider.verifyWith3ds(activity, paymentString,
                threeDsState, paymentInfoSingle, isSkip3ds);
    }

    /**
     * True only when the feature toggle enables 3DS and the amount is either unknown (null) or
     * positive. For example, toggle on with an amount of 0 gives false, and toggle on with a null
     * amount gives true.
     */
    public boolean shouldVerifyWith3ds(@Nullable GooglePayPrice amount, Context context) {
        boolean is3dsAvailable = new FeatureToggleRepository(context)
                .shouldVerifyWith3ds();

        boolean amountIsHigherThanZeroOrUnknown = amount == null || amount.getAmount() > 0;

        logger.info("shouldVerifyWith3ds: is3dsAvailable = " +
                is3dsAvailable + ", amountIsHigherThanZeroOrUnknown = " + amountIsHigherThanZeroOrUnknown);

        return is3dsAvailable && amountIsHigherThanZeroOrUnknown;
    }


    /**
     * Treats a method type as needing 3DS exactly when the provider reports it as tokenizable.
     */
    public boolean isPaymentMethodRequire3ds(PaymentMethodType paymentMethodType, PaymentProvider paymentProvider) {
        boolean isRequires3ds = paymentProvider.isTokenizable(paymentMethodType);
        logger.info("isPaymentMethodRequire3ds: " + isRequires3ds);
        return isRequires3ds;
    }

    /**
     * Asks the provider whether it is usable with the payment info; getPaymentStringObservable
     * passes the result to verifyWith3ds as the skip flag.
     */
    private Single<Boolean> shouldSkip3ds(Single<PaymentInfo> paymentInfoSingle, PaymentProvider paymentProvider) {
        Single<Boolean> result = paymentProvider.isUsableWith(paymentInfoSingle);
        logger.info("shouldSkip3ds: " + result);
        return result;
    }
}
