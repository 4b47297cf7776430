package via.rider.activities;

/** The ViaPass subscription. */
public class ViaPassActivity extends BaseActivity {
}
