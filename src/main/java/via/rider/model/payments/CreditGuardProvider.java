/*
 * Implements the payment-provider contract for a gateway reached with an XML deal request.
 * getPaymentString waits for PaymentInfo, builds a doDeal document from the card form plus the
 * terminal, currency and locale in PaymentInfo, posts it to the API URL and session from
 * PaymentInfo, and emits the raw response body. Credit cards can always be added, while cash,
 * voucher and OPAL_PAY can be added only while the profile lacks one. 3-D Secure, details lookup
 * and the remaining queries answer locally with fixed or pass-through values. A single lazily
 * created instance is shared.
 */
package via.rider.model.payments;

import androidx.annotation.NonNull;

import io.reactivex.Single;

import java.io.IOException;

import via.rider.activities.BaseActivity;
import via.rider.components.payment.creditcard.CreditCardForm;
import via.rider.frontend.ViaApi;
import via.rider.frontend.entity.card.EncryptedCreditCard;
import via.rider.frontend.entity.payment.PaymentInfo;
import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.payment.PaymentProviderType;
import via.rider.infra.frontend.APIManager;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.XmlRequestBuilder;
import via.rider.util.PaymentProfileUtils;

public class CreditGuardProvider implements PaymentProvider {
    private static CreditGuardProvider instance;
    private static final ViaLogger logger = ViaLogger.getLogger(CreditGuardProvider.class);

    /**
     * Lazily creates the shared instance on the first call and returns the same object afterwards.
     */
    public static CreditGuardProvider getInstance() {
        if (instance == null) {
            instance = new CreditGuardProvider();
        }
        return instance;
    }


    @Override
    public Single<String> requestPaymentNonce(BaseActivity activity, GooglePayPrice price, PaymentMethodType paymentType, Single<PaymentInfo> paymentInfoSource) {
        logger.error("requestPaymentNonce was called unexpectedly!!  not supported by Credit Guard!!");

        return null;
    }

    @Override
    public Single<Boolean> canAddPaymentMethod(BaseActivity activity, PaymentMethodType paymentMethodType, Single<PaymentInfo> paymentInfoSource) {
        logger.debug("canAddPaymentMethod start");

        // Any type outside these cases, PayPal and Google Pay included, cannot be added; for
        // example, CASH with cash already on the profile yields false.
        switch (paymentMethodType) {
            case CREDIT_CARD:
                logger.debug(String.format("canAddPaymentMethod payment type is %s, so returning true", paymentMethodType));
                return Single.just(true);
            case CASH:
            case VOUCHER:
            case OPAL_PAY:
                logger.debug(String.format("canAddPaymentMethod, type is %1$s, return %2$s", paymentMethodType,
                        !PaymentProfileUtils.hasPaymentMethodType(paymentMethodType)));
                return Single.just(!PaymentProfileUtils.hasPaymentMethodType(paymentMethodType));
            default:
                logger.debug(String.format("canAddPaymentMethod - default - payment type is %s, so returning false", paymentMethodType));
                return Single.just(false);
        }
    }

    @Override
    public Single<PaymentMethodDetails> getPaymentMethodDetails(BaseActivity activity, String paymentId) {
        // No gateway lookup: the id is wrapped with its two other fields left null.
        return Single.just(new PaymentMethodDetails(paymentId, null, null));
    }

    @Override
    public Single<String> getPaymentString(BaseActivity activity, PaymentMethodType paymentMethodType, CreditCardForm creditCardForm,
            PaymentOptions paymentOptions, Single<PaymentInfo> paymentInfoSource) {
        // Neither paymentMethodType nor paymentOptions is consulted, so every call, whatever the
        // type, sends a card deal built from the form.
        return paymentInfoSource.flatMap(paymentInfo ->
                requestCreditGuardNonce(paymentInfo.getApiUrl(),
                        paymentInfo.getPaymentSession(),
                        paymentInfo.getTerminalNumber(),
                        paymentInfo.getCurrencyName(),
                        paymentInfo.getProviderLocale(),
                        creditCardForm));
    }

    private Single<String> requestCreditGuardNonce(String apiUrl,
            String paymentSession,
            String terminalNumber,
            String currencyName,
            String providerLocale,
            CreditCardForm creditCardForm) {
        // The HTTP call is enqueued only when the Single is subscribed, and each subscription
        // sends a new request. An IOException from building the XML becomes the Single's error,
        // and the response body is emitted as is, without parsing.
        return Single.create(responseEmitter -> {
            APIManager.getInstance()
                    .getApi(ViaApi.class)
                    .requestCreditGuardPayment(apiUrl,
                            paymentSession,
                            buildDealXml(creditCardForm, terminalNumber, currencyName, providerLocale))
                    .enqueue(new CreditGuardCallback(this, responseEmitter));
        });
    }

    /**
     * Builds ashrait, then request, then doDeal as nested elements in that order. The closing tags
     * mirror the opening ones, so a new element must sit between the matching open and close
     * calls. The language element takes the provider locale.
     */
    private String buildDealXml(CreditCardForm creditCardForm, String terminalNumber, String currency,
                                String language) throws IOException {
        XmlRequestBuilder xmlRequestBuilder = new XmlRequestBuilder("");
        xmlRequestBuilder.openTag("ashrait");
            xmlRequestBuilder.openTag("request");
                xmlRequestBuilder.addElement("command", "doDeal");
                xmlRequestBuilder.addElement("version", "2000");
                xmlRequestBuilder.addElement("language", language);
                xmlRequestBuilder.addElement("mayBeDuplicate", 0);
                xmlRequestBuilder.openTag("doDeal");
                    xmlRequestBuilder.addElement("terminalNumber", terminalNumber);
                    xmlRequestBuilder.addElement("cardNo", creditCardForm.getCardNumber().getNumber());
                    xmlRequestBuilder.addElement("last4D", creditCardForm.getCardNumber().getLastFourDigits());
                    // Slashes are removed from the expiration text, so a form expiration rendered
                    // as "12/25" is sent as "1225".
                    xmlRequestBuilder.addElement("cardExpiration", creditCardForm.getExpiration().toString().replace("/", ""));
                    xmlRequestBuilder.addElement("cvv", creditCardForm.getCvv().toString());
                    // These values and the total below are fixed and come from neither the form
                    // nor PaymentInfo.
                    xmlRequestBuilder.addElement("transactionType", "Debit");
                    xmlRequestBuilder.addElement("creditType", "RegularCredit");
                    xmlRequestBuilder.addElement("currency", currency);
                    xmlRequestBuilder.addElement("transactionCode", "Phone");
                    xmlRequestBuilder.addElement("validation", "AutoCommHold");
                    xmlRequestBuilder.addElement("total", "100");
                    xmlRequestBuilder.closeTag("doDeal");
                xmlRequestBuilder.closeTag("request");
            xmlRequestBuilder.closeTag("ashrait");

        return xmlRequestBuilder.toString();
    }

    @Override
    public PaymentProvider.PaymentIdType getPaymentIdType(PaymentMethodType paymentType) {
        logger.debug("getPaymentIdType paymentMethodType is CREDIT_CARD = " + PaymentMethodType.CREDIT_CARD.equals(paymentType));
        // Credit cards map to VISIBLE_DATA and every other type maps to NONE.
        return PaymentMethodType.CREDIT_CARD.equals(paymentType) ? PaymentProvider.PaymentIdType.VISIBLE_DATA : PaymentIdType.NONE;
    }

    @Override
    public Single<String> verifyWith3ds(BaseActivity activity, String paymentMethodData, ThreeDsState state, Single<PaymentInfo> paymentInfoSource, boolean isSkip3ds) {
        // No 3-D Secure step: the given data is emitted unchanged, the state is not touched and
        // paymentInfoSource is not subscribed.
        return Single.just(paymentMethodData);
    }

    @Override
    public PaymentProviderType getProviderType() {
        return PaymentProviderType.CREDIT_GUARD;
    }

    @Override
    public Single<Boolean> isUsableWith(Single<PaymentInfo> paymentInfoSource) {
        // Reports itself not usable whatever the payment info holds.
        return Single.just(false);
    }


    @Override
    public Single<EncryptedCreditCard> getEncryptedCreditCard(BaseActivity activity, CreditCardForm creditCardForm, Single<PaymentInfo> paymentInfoSource) {
        return null;
    }

    @Override
    public boolean isTokenizable(@NonNull PaymentMethodType paymentMethodType) {
        // No payment method type is tokenizable through this provider.
        return false;
    }
}
