package via.rider.activities;

import androidx.appcompat.app.AppCompatActivity;

/** Base of every screen. */
public abstract class BaseActivity extends AppCompatActivity {
}
