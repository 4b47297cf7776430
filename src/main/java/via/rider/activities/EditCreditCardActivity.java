package via.rider.activities;

/** Edits the rider's card. */
public class EditCreditCardActivity extends BaseActivity {
}
