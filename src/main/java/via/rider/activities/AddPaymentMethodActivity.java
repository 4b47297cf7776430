/*
 * Fetches the payment methods the rider may add and shows them as a tappable list with the first
 * one preselected. On the button tap it turns the chosen method and the card fields into a
 * PaymentMethod. Google Pay and NRCC get a nonce from their provider for the amount in the
 * backend's payment info; other types go through the controller's card flow and
 * toPaymentMethodForInit. The result is always set as this screen's result. With rider info in the
 * intent, createAccount then sends sign-up and replaces the task with the map; otherwise the
 * screen finishes.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.reactivex.Single;

import java.util.Currency;
import java.util.List;

import via.rider.components.payment.creditcard.CreditCardForm;
import via.rider.controllers.PaymentMethodsController;
import via.rider.frontend.entity.flow.PaymentFlowType;
import via.rider.frontend.entity.location.LocationPoint;
import via.rider.frontend.entity.payment.PaymentInfo;
import via.rider.frontend.entity.payment.PaymentMethod;
import via.rider.frontend.entity.payment.PaymentMethodInit;
import via.rider.frontend.entity.payment.PaymentMethodSummary;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.rider.RiderInfoForInit;
import via.rider.frontend.request.AvailablePaymentMethodsRequest;
import via.rider.frontend.request.CreateAccountRequest;
import via.rider.infra.frontend.APIManager;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.login.SignUpViewModel;
import via.rider.model.payments.GooglePayPrice;
import via.rider.model.payments.PaymentOptions;
import via.rider.model.payments.PaymentProvider;
import via.rider.model.payments.PaymentProviderFactory;
import via.rider.model.payments.ThreeDsState;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.repository.UserPhotoRepository;
import zurich.pikmi.R;

/**
 * The native add-payment screen of sign-up (request code 1): lists the methods the rider can add,
 * takes a card in a form, has the method's provider turn it into a token (for Google Pay and NRCC, a nonce), and returns it as the
 * payment method for the new account; opened with sign-up's rider info, it creates the account with it.
 */
public class AddPaymentMethodActivity extends PaymentMethodService {
    /**
     * Key under which the added PaymentMethod is returned to the caller.
     */
    public static final String EXTRA_PAYMENT_METHOD_FOR_INIT = "via.rider.activities.AddPaymentMethodActivity.EXTRA_PAYMENT_METHOD_FOR_INIT";
    /**
     * Key of the RiderInfoForInit in the opening intent; when it is absent, the screen only
     * returns the method.
     */
    private static final String EXTRA_RIDER_INFO_FOR_INIT = "via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT";
    private static final ViaLogger LOGGER = ViaLogger.getLogger(AddPaymentMethodActivity.class);

    private final PaymentMethodsController controller = new PaymentMethodsController();
    /**
     * The method the next button tap adds; null until the list arrives.
     */
    private PaymentMethodSummary selectedMethod;
    private TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment_method);
        errorView = findViewById(R.id.add_payment_method_error);
        findViewById(R.id.add_payment_method_button).setOnClickListener(v -> addSelectedMethod());
        // The controller turns the response into summaries asynchronously; a failing request shows
        // its message in the error line.
        new AvailablePaymentMethodsRequest(response -> controller
                .getPaymentMethodListFromResponse(this, response, null, false, false)
                .subscribe((methods, error) -> showMethods(methods)),
                error -> errorView.setText(error.getMessage())).send();
    }

    private void showMethods(List<PaymentMethodSummary> methods) {
        LinearLayout list = findViewById(R.id.add_payment_methods_list);
        // Clears earlier items so a repeated call doesn't duplicate rows.
        list.removeAllViews();
        for (PaymentMethodSummary method : methods) {
            TextView item = new TextView(this);
            // The method's own name is preferred; otherwise the type's name resource is used.
            item.setText(method.getName() != null ? method.getName() : getString(method.getPaymentMethodType().getPaymentMethodName()));
            item.setOnClickListener(v -> selectMethod(method, item));
            list.addView(item);
            // Only the first item is selected automatically, and only when the rider hasn't picked
            // one; later items leave that choice alone.
            if (selectedMethod == null) {
                selectMethod(method, item);
            }
        }
        // An empty list leaves nothing selected, so the button does nothing, and the message says
        // there are no methods.
        errorView.setText(methods.isEmpty() ? getString(R.string.no_payment_methods) : "");
    }

    private void selectMethod(PaymentMethodSummary method, TextView item) {
        selectedMethod = method;
        LinearLayout list = findViewById(R.id.add_payment_methods_list);
        // Views are compared by identity, so exactly the tapped row is marked selected and every
        // other row is cleared.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setSelected(list.getChildAt(i) == item);
        }
    }

    private void addSelectedMethod() {
        // Either the list hasn't loaded yet or it offered no methods.
        if (selectedMethod == null) {
            return;
        }
        // Copied so that a tap on another row while the requests run doesn't change which method
        // this flow uses.
        PaymentMethodSummary method = selectedMethod;
        PaymentProvider provider = PaymentProviderFactory.getPaymentProvider(method.getPaymentProviderType());
        // The four fields are read once, at tap time; later edits don't reach this request.
        CreditCardForm form = new CreditCardForm(text(R.id.add_payment_card_number), text(R.id.add_payment_card_expiration),
                text(R.id.add_payment_card_cvv), text(R.id.add_payment_card_zip));
        // addPaymentMethod and getPaymentInfo run first on both paths; their payment info supplies
        // the amount and currency and is also passed on to the controller.
        Single<PaymentInfo> paymentInfo = addPaymentMethod(null, false, PaymentFlowType.ADD_PAYMENT_METHOD, null, null,
                provider, method.getPaymentMethodType()).flatMap(this::getPaymentInfo);
        errorView.setText("");
        // Card types go through getPaymentMethodObservable with a fresh ThreeDsState and
        // PaymentOptions; both paths end in a PaymentMethod carrying the form's postal code. On
        // the nonce path an amount of "100" with currency "USD" becomes a GooglePayPrice of 100 in
        // USD. A non-numeric amount or an unknown currency code throws inside flatMap, which
        // RxJava turns into the error branch below.
        PaymentMethodType type = method.getPaymentMethodType();
        // Google Pay and NRCC carry no payment data of their own: the controller asks their provider for a nonce for the verification amount.
        Single<PaymentMethod> added = type == PaymentMethodType.GOOGLE_PAY || type == PaymentMethodType.NRCC
                ? paymentInfo.flatMap((PaymentInfo info) -> controller.requestPaymentNonce(this, new GooglePayPrice(Long.parseLong(info.getAmount()),
                        Currency.getInstance(info.getCurrencyName()), false), type, provider, Single.just(info)))
                        .map(nonce -> new PaymentMethod(type, null, null, false, null, nonce.get().getNonce(),
                                method.getPaymentProviderType().name(), form.getPostalCode().toString(), false))
                : controller.getPaymentMethodObservable(this, method, form, null, null, null, false, new ThreeDsState(),
                        provider, new PaymentOptions(), paymentInfo).map(init -> toPaymentMethodForInit(init, form));
        // Failures, including those thrown while parsing the price or in toPaymentMethodForInit,
        // are logged and shown; the rider can tap again.
        added.subscribe((paymentMethod, error) -> {
            if (error != null) {
                LOGGER.error("Adding a payment method failed", error);
                errorView.setText(R.string.add_payment_method_failed);
            } else {
                // The result is set before branching, so the caller gets the method on either
                // path.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PAYMENT_METHOD_FOR_INIT, paymentMethod));
                RiderInfoForInit riderInfo = (RiderInfoForInit) getIntent().getSerializableExtra(EXTRA_RIDER_INFO_FOR_INIT);
                // Without rider info, the screen just returns the method to its caller.
                if (riderInfo == null) {
                    finish();
                } else {
                    createAccount(riderInfo, paymentMethod);
                }
            }
        });
    }

    /** Sign-up's payment step: creates the account with the added method and opens the map, as sign-up does. */
    private void createAccount(RiderInfoForInit riderInfo, PaymentMethod paymentMethod) {
        // The method is stored in the rider info so CreateAccountRequest sends it with the rest of
        // sign-up.
        riderInfo.setPaymentMethodForInit(paymentMethod);
        // Read once and used for both the request and the map's extras.
        LocationPoint location = getCurrentLocation();
        // A failed request shows its message and leaves this screen open, so the rider can try
        // again.
        new CreateAccountRequest(riderInfo, getClientDetails(), getTenantId(), location, response -> {
            // Stores credentials, email, help info and photo through the same sign-up view model
            // the regular sign-up uses, passing the method's provider along.
            ViewModelProviders.of(this).get(SignUpViewModel.class).onSignUpSuccess(this, response, new CredentialsRepository(this),
                    new UserHelpInfoRepository(this), new LoginEmailRepository(this), getIntent(), LOGGER,
                    new UserPhotoRepository(this), null, getTenantId(), paymentMethod.getPaymentProvider());
            // NEW_TASK with CLEAR_TASK drops the sign-up screens, so pressing back on the map
            // doesn't return here.
            Intent map = new Intent(this, MapActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra("via.rider.activities.MapActivity.WELCOME_MESSAGE_EXTRA", response.getMessage())
                    .putExtra("via.rider.activities.MapActivity.AFTER_SIGNUP", true);
            // Coordinates are passed only when a location was known.
            if (location != null) {
                map.putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT", location.getLat())
                        .putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG", location.getLng());
            }
            startActivity(map);
            finish();
        }, error -> handleError(error, null), null).send();
    }

    /** The added method as sign-up sends it: its type, provider, and the token its provider made. */
    private PaymentMethod toPaymentMethodForInit(PaymentMethodInit init, CreditCardForm form) throws JsonProcessingException {
        // Picks one token in this order: the encrypted details serialized to JSON with the API
        // mapper, else the nonce, else the visible data, else the plain token. For example, an
        // init with no encrypted details and no nonce but with visible data sends the visible
        // data.
        String token = init.getEncryptedPaymentDetails() != null
                ? APIManager.getInstance().getMapper().writeValueAsString(init.getEncryptedPaymentDetails())
                : init.getNonce() != null ? init.getNonce() : init.getVisibleData() != null ? init.getVisibleData() : init.getToken();
        // Only type, token, provider name and postal code are set; the other arguments are passed
        // as null or false.
        return new PaymentMethod(init.getPaymentMethodType(), null, null, false, null, token,
                init.getPaymentProviderType().name(), form.getPostalCode().toString(), false);
    }

    private String text(int id) {
        // The id must belong to an EditText in this layout, or the cast fails.
        return ((EditText) findViewById(id)).getText().toString();
    }
}
