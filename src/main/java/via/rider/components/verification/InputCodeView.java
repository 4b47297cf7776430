/*
 * Wraps one EditText in a frame and reports each text change to the listener, together with a flag
 * for whether the code is complete. setup sets the expected length both as the input limit and as
 * the completeness test, so the two stay in step. Before setup, a code counts as complete at 4
 * characters and no input limit is set.
 */
package via.rider.components.verification;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import via.rider.components.SimpleTextWatcher;

/** The verification-code field: tells its listener of every change and whether the code is complete. */
public class InputCodeView extends FrameLayout {

    public interface OnCodeEnteredListener {
        void onCodeEntered(String text, boolean isComplete);
    }

    private final EditText codeEdit;
    private OnCodeEnteredListener listener;
    /**
     * Default until setup; completeness compares against this exact length.
     */
    private int length = 4;

    public InputCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        codeEdit = new EditText(context);
        codeEdit.setGravity(Gravity.CENTER);
        codeEdit.setLetterSpacing(0.5f);
        addView(codeEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        codeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // Fires on every edit, clearCode included; e.g. with length 4, "123" reports
                    // false and "1234" reports true.
                    listener.onCodeEntered(s.toString(), s.length() == length);
                }
            }
        });
    }

    public void setCodeEnteredListener(OnCodeEnteredListener listener) {
        this.listener = listener;
    }

    public void setup(int length, boolean numeric) {
        this.length = length;
        // setFilters replaces any earlier filters, so this length limit becomes the only one.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        // Only the input class is set: number mode gives a numeric keyboard, and text mode accepts
        // any characters.
        codeEdit.setInputType(numeric ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
    }

    public void requestCodeFocus() {
        codeEdit.requestFocus();
    }

    public void clearCode() {
        codeEdit.getText().clear();
    }

    public String getCode() {
        return codeEdit.getText().toString();
    }
}
