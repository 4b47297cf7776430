package via.rider.activities;

/** The rider's payment methods, and adding one. */
public class EditPaymentMethodsActivity extends BaseActivity {
}
