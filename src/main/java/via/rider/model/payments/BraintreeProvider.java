/*
 * Connects the app's payment-provider contract to the Braintree Android SDK. It decides which
 * payment method types can be added, and it turns card form data, PayPal billing agreements,
 * Google Pay payments and NRCC local payments into Braintree nonces. It also runs 3-D Secure
 * verification on those nonces. Most asynchronous paths first resolve a PaymentInfo from the given
 * Single to get the client token, then create a BraintreeFragment on the activity. Next they
 * register a listener that completes a SingleEmitter with the nonce string or a
 * NonceCreationException, and only then start the SDK call. Amount strings are treated as cents
 * and converted to dollar strings before they reach Braintree.
 */
package via.rider.model.payments;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.GooglePayment;
import com.braintreepayments.api.LocalPayment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.ThreeDSecure;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.GooglePaymentRequest;
import com.braintreepayments.api.models.LocalPaymentRequest;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.ThreeDSecureRequest;
import com.google.android.gms.wallet.TransactionInfo;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import via.rider.activities.BaseActivity;
import via.rider.components.braintree.listeners.DeviceDataCollector;
import via.rider.components.payment.creditcard.CreditCardForm;
import via.rider.frontend.entity.card.EncryptedCreditCard;
import via.rider.frontend.entity.payment.PaymentInfo;
import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.payment.PaymentProviderType;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.listeners.payment.NonceListener;
import via.rider.model.payments.GooglePayPrice;
import via.rider.model.payments.PaymentOptions;
import via.rider.model.payments.ThreeDsState;
import via.rider.util.PaymentProfileUtils;
import via.rider.util.MoneyUtils;
import via.rider.util.RxUtils;

public class BraintreeProvider implements PaymentProvider {

    /**
     * Bounds the Google Pay readiness check; it is passed to RxUtils.withTimeout together with
     * TimeUnit.MILLISECONDS, so 5000 means five seconds.
     */
    private static final Long timeoutMillis = 5000L;
    private static BraintreeProvider instance;
    private ViaLogger logger = ViaLogger.getLogger(BraintreeProvider.class);

    /**
     * Lazily creates the shared instance on the first call; later calls return that same object.
     */
    public static BraintreeProvider getInstance() {
        if (instance == null) {
            instance = new BraintreeProvider();
        }
        return instance;
    }

    //region canAdd
    @Override
    public Single<Boolean> canAddPaymentMethod(BaseActivity activity, PaymentMethodType paymentMethodType,
            Single<PaymentInfo> paymentInfoSource) {
        logger.debug("canAddPaymentMethod start");
        // Credit cards can always be added, and the five types below can be added only while the
        // profile holds none of that type. Google Pay needs an asynchronous SDK check, and every
        // other type is refused; for example, PAYPAL with a PayPal method already on the profile
        // yields false.
        switch (paymentMethodType) {
            case CREDIT_CARD:
                logger.debug("canAddPaymentMethod, type is CREDIT_CARD, return true");
                return Single.just(true);

            case PAYPAL:
            case VOUCHER:
            case OPAL_PAY:
            case CASH:
            case NRCC:
                logger.debug(String.format("canAddPaymentMethod, type is %1$s, return %2$s", paymentMethodType,
                        !PaymentProfileUtils.hasPaymentMethodType(paymentMethodType)));
                return Single.just(!PaymentProfileUtils.hasPaymentMethodType(paymentMethodType));

            case GOOGLE_PAY:
                logger.debug("canAddPaymentMethod, type is GOOGLE_PAY, checking with Braintree");
                return isGooglePayAvailable(activity, paymentInfoSource);

            default:
                logger.debug(String.format("canAddPaymentMethod, type is %s, return false", paymentMethodType));
                return Single.just(false);
        }
    }

    /**
     * Expects a numeric string: "150" gives true, while "0" and "-50" give false; text that
     * Double.parseDouble cannot parse throws instead of returning false.
     */
    private boolean isAmountPositive(String amount) {
        return Double.parseDouble(amount) > 0;
    }

    /**
     * Each call builds a fresh fragment bound to the activity. Inside Single.create or flatMap,
     * the InvalidArgumentException it throws surfaces as the Single's error.
     */
    private BraintreeFragment createBraintreeClient(BaseActivity activity, String clientToken)
            throws InvalidArgumentException {
        return BraintreeFragment.newInstance(activity, clientToken);
    }

    @Override
    public boolean isTokenizable(@NonNull PaymentMethodType paymentMethodType) {
        // Only credit cards and Google Pay count as tokenizable here.
        return PaymentMethodType.CREDIT_CARD.equals(paymentMethodType) ||
                PaymentMethodType.GOOGLE_PAY.equals(paymentMethodType);
    }

    @Override
    public Single<PaymentMethodDetails> getPaymentMethodDetails(BaseActivity activity, String paymentId) {
        // No SDK lookup: the id is wrapped with its two other fields left null.
        return Single.just(new PaymentMethodDetails(paymentId, null, null));
    }

    private Single<Boolean> isGooglePayAvailable(BaseActivity activity,
            Single<PaymentInfo> paymentInfoSource) {
        // If Google Pay is already on the profile, the answer is false without contacting
        // Braintree. Otherwise the method waits for PaymentInfo, builds a client from its token
        // and asks GooglePayment.isReadyToPay.
        if (!PaymentProfileUtils.hasPaymentMethodType(PaymentMethodType.GOOGLE_PAY)) {
            logger.debug("isGooglePayAvailable, google pay is NOT already added, checking");

            return paymentInfoSource.flatMap(paymentInfo ->
                    RxUtils.withTimeout(Single.create(emitter ->
                            GooglePayment.isReadyToPay(createBraintreeClient(activity, paymentInfo.getClientToken()), result -> {
                                logger.debug(
                                        "isGooglePayAvailable isReadyToPayWithGoogle() = " + result + " , IS_DEBUG = false");
                                // Detaches the Braintree fragments before emitting, so the client
                                // created for this check does not stay on the activity.
                                removeBraintreeFragments(activity);
                                emitter.onSuccess(result);
                            })), false, timeoutMillis, TimeUnit.MILLISECONDS)
                            .doOnEvent((isAvailable, error) -> RxUtils
                                    .logResult(logger, "isGooglePayAvailable", "isGooglePayAvailable", isAvailable, error))
            );

        }
        logger.debug("isGooglePayAvailable, google pay is already added, return false");
        return Single.just(false);
    }

    /**
     * Gathers every BraintreeFragment held by the support fragment manager into one transaction
     * and commits it. Other fragments are left in place, and with no Braintree fragments an empty
     * transaction is committed.
     */
    private void removeBraintreeFragments(BaseActivity activity) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof BraintreeFragment) {
                transaction.remove(fragment);
            }
        }

        transaction.commit();
    }
    //endregion

    //region getPaymentString
    @Override
    public Single<String> getPaymentString(BaseActivity activity, PaymentMethodType paymentMethodType, CreditCardForm creditCardForm,
            PaymentOptions paymentOptions, Single<PaymentInfo> paymentInfoSource) {
        logger.debug("getPaymentStringForPaymentMethod start");
        // PaymentInfo is needed here only for its client token. Credit cards are tokenized from
        // the form, PayPal goes through a billing agreement, and any other type yields a
        // PaymentMethodNotSupportedException error.
        switch (paymentMethodType) {
            case CREDIT_CARD:
                logger.debug("getPaymentStringForPaymentMethod, payment method is credit card, getting nonce");
                return paymentInfoSource
                        .flatMap(paymentInfo -> getCreditCardNonce(activity, creditCardForm, paymentInfo.getClientToken()));
            case PAYPAL:
                logger.debug("getPaymentStringForPaymentMethod, payment method is paypal, getting nonce");
                return paymentInfoSource
                        .flatMap(paymentInfo -> getPaypalNonce(activity, paymentInfo.getClientToken()));
            default:
                logger.debug(String.format("getPaymentStringForPaymentMethod, payment method is %s, return an error",
                        paymentMethodType));
                return Single.error(new PaymentMethodNotSupportedException());
        }
    }


    //endregion

    //region getNonce - Braintree
    @Override
    public Single<String> requestPaymentNonce(BaseActivity activity, GooglePayPrice price,
            PaymentMethodType paymentType, Single<PaymentInfo> paymentInfoSource) {
        logger.debug("requestPaymentNonce start");
        // Only Google Pay and NRCC are served here; each waits for PaymentInfo first, and any
        // other type fails with PaymentMethodNotSupportedException.
        if (PaymentMethodType.GOOGLE_PAY.equals(paymentType)) {
            logger.debug("requestPaymentNonce, payment type is GOOGLE_PAY");
            return paymentInfoSource.flatMap(paymentInfo ->
                    verifyAndRequestGooglePayNonce(activity, paymentInfo.getClientToken(), price));
        } else if (PaymentMethodType.NRCC.equals(paymentType)) {
            logger.debug("requestPaymentNonce, payment type is NRCC");
            return paymentInfoSource.flatMap(paymentInfo ->
                    getDebitCardNonce(activity, paymentInfo));
        }

        logger.debug("requestPaymentNonce, payment type is NOT GOOGLE_PAY, return an error");
        return Single.error(new PaymentMethodNotSupportedException());
    }

    private Single<String> getDebitCardNonce(BaseActivity activity, PaymentInfo paymentInfo) {
        // A non-positive amount skips the local payment flow. For example, amount "0" returns the
        // nonce already in PaymentInfo, or an empty string when ObjectUtils.resolveOrElse yields
        // none.
        if (isAmountPositive(paymentInfo.getAmount())) {
            logger.debug("getDebitCardNonce start");
            return Single.create(emitter -> {
                // Amount, currency and payment type must all be non-empty before a local payment
                // request is built; otherwise the Single fails with TechnicalIssueException.
                if (TextUtils.isEmpty(paymentInfo.getAmount()) || TextUtils.isEmpty(paymentInfo.getCurrencyName()) ||
                        TextUtils.isEmpty(paymentInfo.getPaymentType())) {
                    emitter.onError(new TechnicalIssueException());
                } else {
                    BraintreeFragment braintreeClient = createBraintreeClient(activity,
                            paymentInfo.getClientToken());
                    // The listener is attached before the payment starts so the nonce callback has
                    // an emitter to complete. Device data is not collected on this path.
                    setNonceListenerToNonceEmitter(braintreeClient, false, emitter);

                    logger.debug("getDebitCardNonce, request payment with Braintree");
                    LocalPaymentRequest localPaymentRequest = new LocalPaymentRequest();
                    localPaymentRequest.paymentType(paymentInfo.getPaymentType());
                    // Cents become a dollar string, for example "1250" becomes "12.5".
                    localPaymentRequest.amount(formatAmountToDollars(paymentInfo.getAmount()));
                    localPaymentRequest.currencyCode(paymentInfo.getCurrencyName());

                    // The start callback hands back the created payment, which is then approved on
                    // the same client. The resulting nonce arrives through the listener registered
                    // above, not through this callback.
                    LocalPayment.startPayment(braintreeClient, localPaymentRequest, payment -> {
                        logger.debug("getDebitCardNonce approvePayment start");
                        LocalPayment.approvePayment(braintreeClient, payment);
                    });
                }
            });
        }
        else {
            logger.info("getDebitCardNonce: amount is " + paymentInfo.getAmount() + " skipping LocalPaymentRequest");
            return Single.just(ObjectUtils.resolveOrElse(paymentInfo::getNonce, ""));
        }
    }

    private Single<String> getPaypalNonce(BaseActivity activity, String clientToken) {
        // Requests a billing agreement with no shipping address and an empty description. The
        // nonce is emitted only after device data collection calls back, because the listener is
        // set with device data collection on.
        return Single.create(emitter -> {
            // create paypal request
            PayPalRequest paypalRequest = new PayPalRequest();
            paypalRequest.shippingAddressRequired(false);
            paypalRequest.billingAgreementDescription("");

            try {
                BraintreeFragment braintreeClient = createBraintreeClient(activity, clientToken);
                setNonceListenerToNonceEmitter(braintreeClient, true, emitter);
                logger.debug("getPaypalNonce, request billing agreement with Braintree");
                PayPal.requestBillingAgreement(braintreeClient, paypalRequest);
            } catch (InvalidArgumentException e) {
                logger.error("getPaypalNonce failes", e);
                emitter.onError(e);
            }
        });

    }

    private Single<String> getCreditCardNonce(BaseActivity activity,
            CreditCardForm creditCardForm,
            String clientToken) {
        // Copies number, expiry, CVV and postal code from the form into a CardBuilder. The
        // tokenized card's nonce is emitted after device data collection completes.
        return Single.create(emitter -> {
            // create credit card builder
            CardBuilder cardBuilder = new CardBuilder();
            cardBuilder.cardNumber(creditCardForm.getCardNumber().getValue());
            cardBuilder.expirationMonth(creditCardForm.getExpiration().getMonth());
            cardBuilder.expirationYear(creditCardForm.getExpiration().getYear());
            cardBuilder.cvv(creditCardForm.getCvv().toString());
            cardBuilder.postalCode(creditCardForm.getPostalCode().toString());

            try {
                // create braintree client
                BraintreeFragment braintreeClient = createBraintreeClient(activity, clientToken);
                setNonceListenerToNonceEmitter(braintreeClient, true, emitter);

                // request payment method nonce
                logger.debug("getCreditCardNonce, tokenize credit card with Braintree");
                Card.tokenize(braintreeClient, cardBuilder);
            } catch (InvalidArgumentException e) {
                logger.error("getCreditCardNonce fails", e);
                emitter.onError(e);
            }
        });
    }

    private Single<String> verifyAndRequestGooglePayNonce(BaseActivity activity,
            String clientToken,
            GooglePayPrice price) {
        logger.debug("verifyByUserAndRequestGooglePayNonce start");

        // The listener is registered before GooglePayment.requestPayment, and the nonce is emitted
        // straight from it without collecting device data.
        return Single.create(emitter -> {
            // create braintree client
            BraintreeFragment braintreeClient = createBraintreeClient(activity, clientToken);
            setNonceListenerToNonceEmitter(braintreeClient, false, emitter);

            logger.debug("verifyByUserAndRequestGooglePayNonce, request payment with Braintree");
            GooglePayment.requestPayment(braintreeClient, getGooglePaymentRequest(price));
        });
    }

    /**
     * Both the total price and the currency pass through MoneyUtils.format. The total price status
     * constant depends only on whether the price is final.
     */
    private GooglePaymentRequest getGooglePaymentRequest(GooglePayPrice price) {
        logger.debug("getGooglePaymentRequest preparePaymentRequest(); price = " + price.getPrice() + " currency = " +
                price.getCurrency() + " is price final " + price.isPriceFinal());

        // create transactionInfo
        TransactionInfo.Builder transactionInfoBuilder = TransactionInfo.newBuilder()
                .setTotalPrice(MoneyUtils.format(price.getPrice()))
                .setTotalPriceStatus(price.isPriceFinal()
                        ? 3
                        : 2)
                .setCurrencyCode(MoneyUtils.format(price.getCurrency()));

        // create paymentRequest
        GooglePaymentRequest paymentRequest = new GooglePaymentRequest();
        paymentRequest.transactionInfo(transactionInfoBuilder.build());

        return paymentRequest;
    }

    /**
     * Each call adds a new DeviceDataCollector as a listener on the given fragment. With device
     * data collection on, a created nonce is forwarded only from inside the
     * DataCollector.collectDeviceData callback. Errors are forwarded at once in both modes.
     */
    private <NonceType extends PaymentMethodNonce> void setNonceListener(BraintreeFragment braintreeClient,
            @NonNull NonceListener<NonceType> nonceListener,
            boolean collectDeviceData) {
        logger.debug("setNonceListener: setNonceListener(), collectDeviceData = " + collectDeviceData);

        // create DeviceData collector
        DeviceDataCollector deviceDataCollector = new DeviceDataCollector();

        // register device collector tool with Braintree Manager
        braintreeClient.addListener(deviceDataCollector);

        // register nonce delegate with Braintree Manager
        if (collectDeviceData) {
            logger.debug("setNonceListener collectDeviceData is true");
            deviceDataCollector.setNonceListener(new NonceListener<PaymentMethodNonce>() {
                @Override
                public void onNonceCreated(@NonNull PaymentMethodNonce nonce, String deviceData) {
                    logger.debug("setNonceListener, nonceCreated collecting device data");
                    collectDeviceData(braintreeClient, data -> nonceListener.onNonceCreated(nonce, deviceData));
                }

                @Override
                public void onError(@Nullable Exception error, @Nullable Integer requestCode) {
                    logger.error("setNonceListener, nonce failed", error);
                    nonceListener.onError(error, requestCode);
                }
            });
        } else {
            logger.debug("setNonceListener collectDeviceData is false");
            deviceDataCollector.setNonceListener(nonceListener);
        }
    }

    private void collectDeviceData(BraintreeFragment braintreeClient,
            @NonNull BraintreeResponseListener<String> callback) {
        DataCollector.collectDeviceData(braintreeClient, callback);
    }

    /**
     * Adapts the nonce callbacks to a SingleEmitter. Success emits the plain nonce string, and a
     * failure becomes a NonceCreationException that carries the original error and request code.
     */
    private void setNonceListenerToNonceEmitter(BraintreeFragment braintreeClient,
            boolean collectDeviceData, SingleEmitter<String> nonceEmitter) {
        logger.debug("setNonceListenerToNonceEmitter start");
        //register nonce delegate with Braintree client
        setNonceListener(braintreeClient, new NonceListener<PaymentMethodNonce>() {
            @Override
            public void onNonceCreated(@NonNull PaymentMethodNonce nonce, @Nullable String deviceData) {
                logger.debug("setNonceListenerToNonceEmitter, nonceCreated");
                nonceEmitter.onSuccess(nonce.getNonce());
            }

            @Override
            public void onError(@Nullable Exception error, @Nullable Integer requestCode) {
                logger.error("setNonceListenerToNonceEmitter, nonce failed", error);
                //add error type
                nonceEmitter.onError(new NonceCreationException(error, requestCode));
            }
        }, collectDeviceData);
    }
    //endregion

    @Override
    public PaymentProvider.PaymentIdType getPaymentIdType(PaymentMethodType paymentType) {
        // Credit cards and PayPal are identified by a nonce; every other type has no payment id.
        switch (paymentType) {
            case CREDIT_CARD:
            case PAYPAL:
                return PaymentProvider.PaymentIdType.NONCE;
            default:
                return PaymentIdType.NONE;
        }
    }

    //region Verify Payment Method
    @Override
    public Single<String> verifyWith3ds(BaseActivity activity, String paymentMethodNonce, ThreeDsState state, Single<PaymentInfo> paymentInfoSource, boolean isSkip3ds) {
        return paymentInfoSource.flatMap(paymentInfo -> {
            // A nonce passed in takes precedence over the one in PaymentInfo, which is used only
            // when the argument is null.
            String newNonce = paymentMethodNonce == null ? paymentInfo.getNonce() : paymentMethodNonce;
            // The state receives the amount and the verification start before the amount check, so
            // a skipped verification is still recorded as started.
            state.setAmount(paymentInfo.getAmount());
            state.onVerificationStart();

            // Positive amounts go through 3-D Secure on a new client. For example, "0" returns the
            // chosen nonce unchanged without any Braintree call.
            if (isAmountPositive(paymentInfo.getAmount())) {
                logger.info("verifyWith3ds: amount is " + paymentInfo.getAmount() + " performing 3ds verification");
                return get3dSecureNonce(createBraintreeClient(activity, paymentInfo.getClientToken()),
                        newNonce,
                        paymentInfo.getAmount(),
                        state);
            } else {
                logger.info("verifyWith3ds: amount is " + paymentInfo.getAmount() + " skipping 3ds verification");
                return Single.just(newNonce);
            }
        });
    }

    private Single<String> get3dSecureNonce(BraintreeFragment braintreeClient,
                                       String paymentMethodNonce,
                                       String amount,
                                       ThreeDsState threeDsState) {

        return Single.create(emitter -> {
            ThreeDSecureRequest threeDSecureRequest = build3dSecureRequest(paymentMethodNonce, amount);

            // Registered before the verification starts; the verified nonce reaches the emitter
            // through this listener.
            setNonceListenerToNonceEmitter(braintreeClient, false, emitter);

            logger.debug("get3dSecureNonce, request billing agreement with Braintree");
            ThreeDSecure.performVerification(braintreeClient, threeDSecureRequest, (request, lookup) -> {
                // The lookup result decides whether 3-D Secure is needed from whether a liability
                // shift is possible, defaulting to false through ObjectUtils.resolveOrElse. The
                // value is stored on the state before verification continues with the same request
                // and lookup.
                boolean threeDsNeeded = ObjectUtils.resolveOrElse(() -> lookup.getCardNonce().getThreeDSecureInfo().isLiabilityShiftPossible(), false);
                logger.debug(String.format("get3dSecureNonce, threeDsNeeded = %1$s, lookup  = %2$s", threeDsNeeded, lookup));
                threeDsState.setThreeDsNeeded(threeDsNeeded);
                ThreeDSecure.continuePerformVerification(braintreeClient, request, lookup);
            });
        });
    }

    private ThreeDSecureRequest build3dSecureRequest(String paymentMethodNonce, String amount) {
        ThreeDSecureRequest threeDSecureRequest = new ThreeDSecureRequest();
        threeDSecureRequest.versionRequested("2");
        threeDSecureRequest.nonce(paymentMethodNonce);
        // The request gets the dollar form of the cents amount, for example "1999" becomes
        // "19.99".
        threeDSecureRequest.amount(formatAmountToDollars(amount));
        return threeDSecureRequest;
    }

    /**
     * Divides by 100 and formats with at most two decimals and no trailing zeros. Locale.US
     * symbols make the separator a dot whatever the device locale. For example, "100" becomes "1",
     * "5" becomes "0.05" and "1250" becomes "12.5".
     */
    private String formatAmountToDollars(String amount) {
        try {
            double convertedAmount = Double.parseDouble(amount) / 100;
            String formattedAmount = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US)).format(convertedAmount);
            logger.debug("amount: " + convertedAmount + ", amountInCents: " + amount + ", amountDecimalFormat" + formattedAmount);
            return formattedAmount;
        } catch (Exception e) {
            logger.error(String.format("Failed to convert %1$s from cents to dollars", amount), e);
            return amount;
        }
    }
    //endregion

    @Override
    public PaymentProviderType getProviderType() {
        return PaymentProviderType.BRAINTREE;
    }

    @Override
    public Single<Boolean> isUsableWith(Single<PaymentInfo> paymentInfoSource) {
        // Braintree never reports itself usable here, whatever the payment info.
        return Single.just(false);
    }

    @Override
    public Single<EncryptedCreditCard> getEncryptedCreditCard(BaseActivity activity, CreditCardForm creditCardForm,
            Single<PaymentInfo> paymentInfoSource) {
        return null;
    }
}
