package via.rider.activities;

/** Buys ride credit. */
public class RideCreditActivity extends BaseActivity {
}
