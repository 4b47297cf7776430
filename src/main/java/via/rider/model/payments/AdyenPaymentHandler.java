/*
 * Adyen implementation of PaymentProvider, used through a lazily created singleton. It decides
 * which payment types may be added and how each maps to a PaymentIdType. It builds payment
 * strings: a redirect built from the server's payment action for PayPal, and JSON of the options
 * for SEPA. It handles 3DS by redirecting, and encrypts card fields with the client key from
 * PaymentInfo. Most operations take a Single<PaymentInfo> and flatMap or map over it, so the work
 * runs only when the returned Single is subscribed.
 */
package via.rider.model.payments;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adyen.checkout.cse.Card;
import com.adyen.checkout.cse.EncryptedCard;
import com.adyen.checkout.cse.internal.CardEncryptorImpl;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.NullNode;

import io.reactivex.Single;

import via.rider.activities.BaseActivity;
import via.rider.components.payment.creditcard.CreditCardForm;
import via.rider.form.card.ExpiryInfo;
import via.rider.fragments.RedirectHelper;
import via.rider.frontend.entity.card.EncryptedCreditCard;
import via.rider.frontend.entity.payment.PaymentInfo;
import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.payment.PaymentProviderType;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.util.PaymentProfileUtils;
import via.rider.util.RxUtils;

public class AdyenPaymentHandler implements PaymentProvider {

    private final static ViaLogger logger = ViaLogger.getLogger(AdyenPaymentHandler.class);
    /**
     * Created on the first getInstance() call and reused afterwards.
     */
    private static AdyenPaymentHandler instance;

    public static AdyenPaymentHandler getInstance() {
        if (instance == null) {
            instance = new AdyenPaymentHandler();
        }
       return instance;
    }

    /**
     * PayPal and credit cards may always be added. SEPA, cash, NRCC, OPAL_PAY and voucher may be
     * added only while the profile has no method of that type. Every other type falls through to
     * false. paymentInfoSource is not read.
     */
    @Override //check if a new payment method of this type can be added
    public Single<Boolean> canAddPaymentMethod(BaseActivity activity, PaymentMethodType paymentType, Single<PaymentInfo> paymentInfoSource){
        logger.debug("canAddPaymentMethod start");
        switch (paymentType) {
            case PAYPAL:
            case CREDIT_CARD:
                logger.debug(String.format("canAddPaymentMethod payment type is %s, so returning true", paymentType));
                return Single.just(true);
            case SEPA:
            case CASH:
            case NRCC:
            case OPAL_PAY:
            case VOUCHER:
                logger.debug(String.format("canAddPaymentMethod, type is %1$s, return %2$s", paymentType, !PaymentProfileUtils.hasPaymentMethodType(paymentType)));
                return Single.just(!PaymentProfileUtils.hasPaymentMethodType(paymentType));
            default:
                logger.debug(String.format("canAddPaymentMethod - default - payment type is %s, so returning false", paymentType));
        }

        return Single.just(false);
    }

    @Override
    public boolean isTokenizable(@NonNull PaymentMethodType paymentType){//check if payment method type is credit card
        return PaymentMethodType.CREDIT_CARD.equals(paymentType);
    }

    @Override
    public Single<PaymentMethodDetails> getPaymentMethodDetails(BaseActivity activity, String result) {
        // Wraps the given result with a null second field and a fixed return URL scheme for the
        // Adyen redirect.
        return Single.just(new PaymentMethodDetails(result, null, "example.rider.adyen://"));
    }

    @Override
    public Single<String> getPaymentString(BaseActivity activity,
                                             PaymentMethodType paymentType,
                                             CreditCardForm creditCardForm,
                                             PaymentOptions paymentOptions,
                                             Single<PaymentInfo> paymentInfoSource) {//return a redirect for paypal and json for sepa

        // Only PayPal and SEPA produce a string. Any other type gets a Single that fails with
        // PaymentMethodNotSupportedException.
        if (PaymentMethodType.PAYPAL.equals(paymentType)) {
            return getPaypalPaymentString(activity, paymentInfoSource);
        }
        if (PaymentMethodType.SEPA.equals(paymentType)) {
            return serializeToJson(paymentOptions);
        }
        logger.debug("getPaymentStringForPaymentMethod, adyen does not support PM as string any more, throwing exception");
        return Single.error(new PaymentMethodNotSupportedException());
    }

    /**
     * A serialization failure is passed to Single.error instead of being thrown, so it arrives as the
     * Single's error rather than as an exception from this method.
     */
    private Single<String> serializeToJson(PaymentOptions paymentOptions) {
        ObjectMapper jsonMapper = new ObjectMapper();
        jsonMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        try {
            return Single.just(jsonMapper.writeValueAsString(paymentOptions));
        } catch (JsonProcessingException e) {
            return Single.error(e);
        }
    }

    @Override
    public PaymentProviderType getProviderType() {//return the payment provider, we are adyen
        return PaymentProviderType.ADYEN;
    }

    @Override
    public Single<Boolean> isUsableWith(Single<PaymentInfo> paymentInfoSource) {// whether the payment info asks to skip 3ds
        // Emits the PaymentInfo's shouldSkip3ds value. An error from the source passes through
        // unchanged.
        return paymentInfoSource.flatMap(paymentInfo -> Single.just(paymentInfo.shouldSkip3ds()));
    }

    /**
     * Fails with PaymentMethodNotSupportedException when the payment info carries no usable
     * action. Otherwise it emits the redirect URL built from that action.
     */
    private Single<String> getPaypalPaymentString(BaseActivity activity, Single<PaymentInfo> paymentInfoSource) {

        return paymentInfoSource.flatMap(paymentInfo -> {
            String paymentAction = extractPaymentAction(paymentInfo);
            if (!TextUtils.isEmpty(paymentAction)) {
                return RedirectHelper.getRedirectUrl(activity, paymentAction);
            }
            return Single.error(new PaymentMethodNotSupportedException());
        });
    }

    /**
     * A missing action, or a JSON null one, yields null. Callers treat that as "no redirect".
     */
    private String extractPaymentAction(PaymentInfo paymentInfo) {
        // JsonNode.toString() gives the node's JSON text, so an object-valued action is passed on
        // as a JSON string.
        JsonNode paymentAction = ObjectUtils.resolveOrNull( () -> paymentInfo.getPaymentAction());
        if (paymentAction != null && !(paymentAction instanceof NullNode)) {
            return paymentAction.toString();
        }
        return null;
    }

    @Override
    public PaymentIdType getPaymentIdType(PaymentMethodType paymentMethodType) {//return payment id type can be nonce, credit card or none
        // Cards are identified as CREDIT_CARD, PayPal and SEPA by a nonce, and every other type by
        // NONE.
        switch (paymentMethodType) {
            case CREDIT_CARD:
                logger.debug("getPaymentIdType paymentMethodType is CREDIT_CARD");
                return PaymentIdType.CREDIT_CARD;
            case PAYPAL:
                logger.debug("getPaymentIdType paymentMethodType is PAYPAL");
                return PaymentIdType.NONCE;
            case SEPA:
                return PaymentIdType.NONCE;
            default:
                logger.debug("getPaymentIdType paymentMethodType is = " + paymentMethodType);
                return PaymentIdType.NONE;
        }
    }

    @Override
    public Single<String> verifyWith3ds(BaseActivity activity, String source, ThreeDsState threeDsState, Single<PaymentInfo> paymentInfoSource, boolean isSkip3ds) {
        // Records the amount and resets the state before deciding. If the amount is positive and
        // skipping was not requested: with an action, it marks the state verified and redirects;
        // with no action, it marks it unverified and fails. For example, amount "0" returns the
        // nonce directly, while "12.50" with an action leads to the redirect.
        return paymentInfoSource.flatMap(paymentInfo -> {
            String paymentAction = extractPaymentAction(paymentInfo);
            threeDsState.setAmount(paymentInfo.getAmount());
            threeDsState.reset();
            //3ds verification is skipped when the amount is not positive or skipping is requested
            if (isPositiveAmount(paymentInfo.getAmount()) && !isSkip3ds) {
                if (!TextUtils.isEmpty(paymentAction)) {
                    threeDsState.setVerified(true);
                    return RedirectHelper.getRedirectUrl(activity, paymentAction);
                }
                threeDsState.setVerified(false);
                return Single.error(new PaymentMethodNotSupportedException());
            }
            logger.info("verifyWith3ds: amount is " + paymentInfo.getAmount() + " skipping 3ds verification");
            return Single.just(paymentInfo.getNonce());
        });
    }

    @Override
    public Single<String> requestPaymentNonce(BaseActivity activity, GooglePayPrice googlePayPrice, PaymentMethodType paymentMethodType, Single<PaymentInfo> paymentInfoSource) {//not supported by adyen

        // This flow has no nonce request. The method logs an error and returns null rather than a
        // Single.
        logger.error("requestPaymentNonce was called unexpectedly!!  not supported by Adyen!!");
        return null;
    }

    /**
     * Parses the amount as a double. "12.50" gives true and "0" or "-1" give false. Text that
     * doesn't parse throws, and inside flatMap that reaches the Single as an error.
     */
    private boolean isPositiveAmount(String amount) {
        return Double.parseDouble(amount) > 0;
    }

    /**
     * Encrypts the card's number, expiry and security code with the client encryption key supplied
     * by PaymentInfo.
     */
    private EncryptedCard encryptCard(String clientEncryptionKey, CreditCardForm creditCardForm) {
        CardEncryptorImpl cardEncryptorImpl= new CardEncryptorImpl();
        return  cardEncryptorImpl.encryptFields(toAdyenCard(creditCardForm), clientEncryptionKey);
    }

    /**
     * Expiry parsed from the form: the year is taken as two digits and offset by 2000. For
     * example, month "07" and year "27" become 7 and 2027. Non-numeric text throws
     * NumberFormatException.
     */
    private class CardExpiry {
        int month;
        int year;

        CardExpiry(ExpiryInfo expiry) {
            month = Integer.parseInt(expiry.getMonth());
            year = Integer.parseInt(expiry.getYear()) + 2000;
        }
    }

    /**
     * Builds the Adyen Card from the form's card number, parsed expiry and CVV text.
     */
    private Card toAdyenCard(CreditCardForm creditCardForm) {
        logger.debug("convertViaCreditCardToAdyenCard, expiry date is " + creditCardForm.getExpiration());
        CardExpiry cardExpiry = new CardExpiry(creditCardForm.getExpiration());
        return new Card.Builder().setNumber(creditCardForm.getCardNumber().getNumber())
                .setExpiryDate(cardExpiry.month, cardExpiry.year)
                .setSecurityCode(creditCardForm.getCvv().toString())
                .build();
    }

    @Override
    public Single<EncryptedCreditCard> getEncryptedCreditCard(BaseActivity activity, CreditCardForm creditCardForm, Single<PaymentInfo> paymentInfoSource) {// return adyen encrypted credit card
        // Encrypts the card with the key from PaymentInfo, then converts the result. Each stage is
        // logged through doOnEvent, so both success and error are recorded. A failure at any stage
        // ends the Single with that error.
        return paymentInfoSource
                .map((paymentInfo) -> encryptCard(paymentInfo.getClientEncryptionKey(), creditCardForm))
                .doOnEvent((encryptedCard, throwable) -> RxUtils.logResult(logger, "getEncryptedCreditCard::getEncryptedCard", "encryptedCard", encryptedCard, throwable))
                .map((this::toViaEncryptedCard))
                .doOnEvent((encryptedCardDetails, throwable) -> RxUtils.logResult(logger, "getEncryptedCreditCard::convertAdyenEncryptedCardToVia", "encryptedCardDetails", encryptedCardDetails, throwable));
    }

    /**
     * Copies the four encrypted fields (number, security code, expiry month, expiry year) into the
     * app's own card type.
     */
    private EncryptedCreditCard toViaEncryptedCard(EncryptedCard encryptedCard) {
        return new EncryptedCreditCard(encryptedCard.getEncryptedNumber(), encryptedCard.getEncryptedSecurityCode(), encryptedCard.getEncryptedExpiryMonth(),encryptedCard.getEncryptedExpiryYear());
    }

}
