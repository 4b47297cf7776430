/*
 * Builds a two-field form in code and, on tap, sends the stored credentials with the current and
 * new passwords in one request. Success shows the server's message in an alert whose button closes
 * the screen. Failure goes to the shared error handler and leaves the form open for another try.
 */
package via.rider.activities;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import via.rider.frontend.request.ChangePasswordRequest;
import via.rider.repository.CredentialsRepository;
import via.rider.util.DialogHelper;
import zurich.pikmi.R;

/** Changes the rider's password: the current one, then the new one. */
public class ChangePasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.change_password);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        EditText current = passwordField(R.id.etCurrentPassword, R.string.current_password_hint);
        EditText next = passwordField(R.id.etNewPassword, R.string.new_password_hint);
        Button change = new Button(this);
        change.setId(R.id.btnChangePassword);
        change.setText(R.string.change_password);
        // Field text is read at tap time, not when the listener is made; missing stored
        // credentials are passed on as null.
        change.setOnClickListener(v -> new ChangePasswordRequest(new CredentialsRepository(this).getCredentials().orElse(null),
                current.getText().toString(), next.getText().toString(),
                response -> DialogHelper.showAlert(this, response.getMessage(), (dialog, which) -> finish()),
                error -> handleError(error, null)).send());
        content.addView(current);
        content.addView(next);
        content.addView(change);
        setContentView(content);
    }

    private EditText passwordField(int id, int hint) {
        EditText field = new EditText(this);
        // The id lets Android save and restore the typed text when the activity is recreated,
        // since views built in code have no id otherwise.
        field.setId(id);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return field;
    }
}
