/*
 * Exercises PaymentMethodsController with the app's real payment providers. It checks which
 * methods may be added, what each provider makes of the card form, and when a one-time nonce is
 * fetched. The backend's offers map ties each method type string to a provider name and is emptied
 * before every test, so each test sets only the offers it needs. One AddPaymentMethodActivity
 * serves as host for the controller and for the payment info chain. Results arrive as RxJava
 * Singles that await drives by idling, and BillingStandIns accepting is switched back off after
 * every test.
 */
package via.rider.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;
import standin.billing.BillingStandIns;
import via.rider.TestBackend;
import via.rider.ViaRiderApplication;
import via.rider.activities.AddPaymentMethodActivity;
import via.rider.components.payment.creditcard.CreditCardForm;
import via.rider.frontend.entity.flow.PaymentFlowType;
import via.rider.frontend.entity.payment.PaymentInfo;
import via.rider.frontend.entity.payment.PaymentMethodInit;
import via.rider.frontend.entity.payment.PaymentMethodSummary;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.payment.PaymentNonce;
import via.rider.frontend.entity.payment.PaymentProviderType;
import via.rider.frontend.request.AvailablePaymentMethodsRequest;
import via.rider.frontend.response.AvailablePaymentMethodsResponse;
import via.rider.frontend.response.UserSession;
import via.rider.infra.frontend.APIManager;
import via.rider.infra.utils.Optional;
import via.rider.model.payments.GooglePayPrice;
import via.rider.model.payments.PaymentMethodNotSupportedException;
import via.rider.model.payments.PaymentOptions;
import via.rider.model.payments.PaymentProvider;
import via.rider.model.payments.PaymentProviderFactory;
import via.rider.model.payments.ThreeDsState;

/** The payment engine's jobs through the controller and the real providers, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsControllerTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * One card form is shared by every add, so provider outputs can be checked against its digits
     * and expiry.
     */
    private final PaymentMethodsController controller = new PaymentMethodsController();
    private final CreditCardForm card = new CreditCardForm("4580 4580 4580 4580", "08/27", "123", "12345");
    private Map<String, String> offers;
    private AddPaymentMethodActivity host;

    @Before
    public void setUp() {
        // This is the backend's own map, not a copy, so puts here change what the next
        // available-methods request returns.
        offers = backend.server.paymentEngine.offers;
        offers.clear();
        host = backend.launch(AddPaymentMethodActivity.class, null);
    }

    @After
    public void tearDown() {
        BillingStandIns.setAccepting(false);
    }

    @Test
    public void addableListFollowsEachProvidersRules() throws Throwable {
        // The session already lists a cash method. With it, the expected addable list leaves out
        // cash and nrcc although both are offered.
        signInWithMethods("cash");
        BillingStandIns.setAccepting(true);
        offers.put("credit_card", "CREDIT_GUARD");
        offers.put("cash", "BRAINTREE");
        offers.put("voucher", "ADYEN");
        offers.put("paypal", "ADYEN");
        offers.put("nrcc", "CREDIT_GUARD");
        offers.put("google_pay", "BRAINTREE");
        offers.put("wallet", "GENERIC_WALLET");

        List<PaymentMethodSummary> addable = await(controller.getPaymentMethodListFromResponse(host, available(), null, false, false));

        // types sorts the result, so the comparison does not depend on the order the controller
        // returns.
        assertEquals("[CREDIT_CARD, GOOGLE_PAY, PAYPAL, VOUCHER, WALLET]", types(addable));
    }

    @Test
    public void emptyListAndSingleCardFallbackOnError() throws Throwable {
        // With no offers at all, the addable list is empty.
        assertTrue(await(controller.getPaymentMethodListFromResponse(host, available(), null, false, false)).isEmpty());

        // Pairing cash with OPAL_CONNECT is what sends this second call down the error path. The
        // answer is then a single credit card, carried on the credit card offer's provider.
        offers.put("cash", "OPAL_CONNECT");
        offers.put("credit_card", "BRAINTREE");
        List<PaymentMethodSummary> fallback = await(controller.getPaymentMethodListFromResponse(host, available(), null, false, false));

        assertEquals("[CREDIT_CARD]", types(fallback));
        assertEquals(PaymentProviderType.BRAINTREE, fallback.get(0).getPaymentProviderType());
    }

    @Test
    public void creditGuardCardBecomesTheDealAnswer() throws Throwable {
        BillingStandIns.setAccepting(true);
        offers.put("credit_card", "CREDIT_GUARD");

        PaymentMethodInit init = await(add("credit_card", new ThreeDsState()));

        // The visible data is XML with the middle of the card number masked, and no nonce is made.
        // The deal the backend recorded holds the expiry with its slash dropped, so MM/YY becomes
        // MMYY.
        assertTrue(init.getVisibleData().contains("<cardMask>4580********4580</cardMask>"));
        assertNull(init.getNonce());
        assertEquals("0827", backend.server.paymentEngine.deals.get(0).get("cardExpiration"));
    }

    @Test
    public void adyenEncryptsTheCardFields() throws Throwable {
        BillingStandIns.setAccepting(true);
        offers.put("credit_card", "ADYEN");

        PaymentMethodInit init = await(add("credit_card", new ThreeDsState()));

        String number = init.getEncryptedPaymentDetails().getEncryptedCreditCard().getEncryptedNumber();
        // The encrypted number must start with the provider's format prefix and contain none of
        // the card's digit groups.
        assertTrue(number.startsWith("adyenan0_1_1$"));
        assertFalse(number.contains("4580"));
    }

    @Test
    public void genericWalletAddsWithoutPaymentDataAndHasNoNonce() throws Throwable {
        offers.put("wallet", "GENERIC_WALLET");

        PaymentMethodInit init = await(add("wallet", new ThreeDsState()));

        // A wallet add carries no nonce, visible data or encrypted details. Asking for a WALLET
        // nonce throws PaymentMethodNotSupportedException.
        assertNull(init.getNonce());
        assertNull(init.getVisibleData());
        assertNull(init.getEncryptedPaymentDetails());
        assertThrows(PaymentMethodNotSupportedException.class, () -> await(controller.requestPaymentNonce(host,
                price(100), PaymentMethodType.WALLET, PaymentProviderFactory.getPaymentProvider(PaymentProviderType.GENERIC_WALLET),
                info(PaymentProviderType.GENERIC_WALLET, PaymentMethodType.WALLET))));
    }

    @Test
    public void braintreeTokenizesWithout3dsWhenAmountIsZeroOrToggleIsOff() throws Throwable {
        BillingStandIns.setAccepting(true);
        setThreeDsToggle(true);
        offers.put("credit_card", "BRAINTREE");
        // A verification amount of zero from the backend lets the add tokenize without 3DS even
        // with the toggle on, which the untouched state confirms.
        backend.server.paymentEngine.verificationAmount = "0";
        ThreeDsState state = new ThreeDsState();

        assertTrue(await(add("credit_card", state)).getNonce().startsWith("tokencc_"));
        assertFalse(state.isThreeDsNeeded());
        // shouldVerifyWith3ds needs both a non-zero price and the toggle. Zero cents gives false;
        // 100 cents gives true while the toggle is on and false once it is off.
        assertFalse(controller.shouldVerifyWith3ds(price(0), host));
        assertTrue(controller.shouldVerifyWith3ds(price(100), host));
        setThreeDsToggle(false);
        assertFalse(controller.shouldVerifyWith3ds(price(100), host));
    }

    @Test
    public void googlePayAndNrccNoncesComeFromBraintree() throws Throwable {
        BillingStandIns.setAccepting(true);
        offers.put("google_pay", "BRAINTREE");
        offers.put("nrcc", "BRAINTREE");
        // One provider instance serves both requests, and each method type gets its own nonce
        // prefix.
        PaymentProvider braintree = PaymentProviderFactory.getPaymentProvider(PaymentProviderType.BRAINTREE);

        Optional<PaymentNonce> googlePay = await(controller.requestPaymentNonce(host, price(1250), PaymentMethodType.GOOGLE_PAY,
                braintree, info(PaymentProviderType.BRAINTREE, PaymentMethodType.GOOGLE_PAY)));
        Optional<PaymentNonce> nrcc = await(controller.requestPaymentNonce(host, price(1250), PaymentMethodType.NRCC,
                braintree, info(PaymentProviderType.BRAINTREE, PaymentMethodType.NRCC)));

        assertTrue(googlePay.get().getNonce().startsWith("tokengp_"));
        assertTrue(nrcc.get().getNonce().startsWith("tokenlp_"));
        // With a null provider the request completes with an empty Optional instead of an error.
        assertFalse(await(controller.requestPaymentNonce(host, price(1250), PaymentMethodType.GOOGLE_PAY, null,
                info(PaymentProviderType.BRAINTREE, PaymentMethodType.GOOGLE_PAY))).isPresent());
    }

    @Test
    public void nonceNotSupportedForOtherTypes() {
        offers.put("cash", "BRAINTREE");
        // A CASH nonce is refused even with a provider that tokenizes other types.
        assertThrows(PaymentMethodNotSupportedException.class, () -> await(controller.requestPaymentNonce(host, price(100),
                PaymentMethodType.CASH, PaymentProviderFactory.getPaymentProvider(PaymentProviderType.BRAINTREE),
                info(PaymentProviderType.BRAINTREE, PaymentMethodType.CASH))));
    }

    /**
     * Scans the offered methods and keeps the last one whose type matches. If none matches,
     * summary stays null and the provider lookup on the next line throws.
     */
    private Single<PaymentMethodInit> add(String type, ThreeDsState state) throws Throwable {
        PaymentMethodSummary summary = null;
        for (PaymentMethodSummary offered : available().getAvailablePaymentMethodsDetails()) {
            summary = offered.getPaymentMethodType() == PaymentMethodType.forValue(type) ? offered : summary;
        }
        PaymentProvider provider = PaymentProviderFactory.getPaymentProvider(summary.getPaymentProviderType());
        // The shared card and the caller's 3DS state go in, with nulls and false for options these
        // tests leave unset. The state object is read back afterwards to see what the add decided.
        return controller.getPaymentMethodObservable(host, summary, card, null, null, null, false, state, provider,
                new PaymentOptions(), info(summary.getPaymentProviderType(), summary.getPaymentMethodType()));
    }

    private Single<PaymentInfo> info(PaymentProviderType providerType, PaymentMethodType type) {
        // The PaymentInfo lookup runs only after the add's Single emits, and both stay chained in
        // one Single for the controller.
        return host.addPaymentMethod(null, false, PaymentFlowType.ADD_PAYMENT_METHOD, null, null,
                PaymentProviderFactory.getPaymentProvider(providerType), type).flatMap(host::getPaymentInfo);
    }

    private AvailablePaymentMethodsResponse available() throws Throwable {
        // The request answers through a callback, so an AtomicReference holds the response until
        // idleUntil sees it.
        AtomicReference<AvailablePaymentMethodsResponse> response = new AtomicReference<>();
        new AvailablePaymentMethodsRequest(response::set, null).send();
        TestBackend.idleUntil(() -> response.get() != null);
        return response.get();
    }

    private void signInWithMethods(String type) throws Exception {
        // Only the account's payment method list is filled. The type is pasted into the JSON
        // unescaped, so it must not contain quotes.
        UserSession session = APIManager.getInstance().getMapper().readValue(
                "{\"riderAccount\":{\"paymentMethodDetails\":[{\"paymentMethod\":\"" + type + "\"}]}}", UserSession.class);
        ViaRiderApplication.getInstance().getSessionManager().setUserSession(session);
    }

    private void setThreeDsToggle(boolean on) {
        // commit writes synchronously, so the toggle is set before the controller's next read.
        host.getSharedPreferences("feature_toggles", 0).edit().putBoolean("verify_with_3ds", on).commit();
    }

    private static GooglePayPrice price(long cents) {
        // Amounts are in cents of USD; for example, price(1250) stands for 12.50 dollars.
        return new GooglePayPrice(cents, Currency.getInstance("USD"), true);
    }

    private static String types(List<PaymentMethodSummary> summaries) {
        List<PaymentMethodType> types = new ArrayList<>();
        for (PaymentMethodSummary summary : summaries) {
            types.add(summary.getPaymentMethodType());
        }
        Collections.sort(types);
        return types.toString();
    }

    @SuppressWarnings("unchecked")
    static <T> T await(Single<T> single) throws Throwable {
        // A two-slot array carries either the value or the error from the BiConsumer; a null
        // reference means the Single has not finished yet.
        AtomicReference<Object[]> result = new AtomicReference<>();
        single.subscribe((value, error) -> result.set(new Object[]{value, error}));
        TestBackend.idleUntil(() -> result.get() != null);
        // The error is rethrown unchanged, so assertThrows sees the controller's own exception
        // type.
        if (result.get()[1] != null) {
            throw (Throwable) result.get()[1];
        }
        // An unchecked cast: the caller's T must match what the Single emits.
        return (T) result.get()[0];
    }
}
