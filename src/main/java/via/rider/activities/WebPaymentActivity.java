package via.rider.activities;

/** The web payment page, where the rider adds a payment method. */
public class WebPaymentActivity extends BaseActivity {
    public static final String EXTRA_URL = "via.rider.activities.WebPaymentActivity.EXTRA_URL";
    public static final String EXTRA_PERSONA_ID = "via.rider.activities.WebPaymentActivity.EXTRA_PERSONA_ID";
    public static final String EXTRA_ACCESS_FROM_SCREEN = "via.rider.activities.WebPaymentActivity.EXTRA_ACCESS_FROM_SCREEN";
    public static final String EXTRA_ALLOWED_DOMAINS = "via.rider.activities.WebPaymentActivity.EXTRA_ALLOWED_DOMAINS";
}
