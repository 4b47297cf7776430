package via.rider.activities;

/** The native add-payment screen of sign-up (the payments issue fills it). */
public class AddPaymentMethodActivity extends BaseActivity {
}
