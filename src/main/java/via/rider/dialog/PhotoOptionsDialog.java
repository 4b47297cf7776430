/*
 * Stores the labels and listener at construction but builds nothing until showOptions. showOptions
 * creates one tappable TextView per label in array order, installs the layout and shows the
 * dialog. A tap dismisses the dialog first, then reports the label's array position.
 */
package via.rider.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A list of photo options (take a photo, pick from the gallery...); a tap reports the option's index. */
public class PhotoOptionsDialog extends Dialog {

    public interface PhotoOptionsListener {
        void onOptionSelected(int index);
    }

    private final String[] options;
    private final PhotoOptionsListener listener;

    public PhotoOptionsDialog(Activity activity, String[] options, PhotoOptionsListener listener) {
        super(activity);
        this.options = options;
        this.listener = listener;
    }

    public void showOptions() {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < options.length; i++) {
            // Copies the loop counter into an effectively final local so each click lambda keeps
            // its own index, e.g. 0 for the first label.
            final int index = i;
            TextView option = new TextView(getContext());
            option.setText(options[i]);
            option.setOnClickListener(v -> {
                dismiss();
                if (listener != null)
                    listener.onOptionSelected(index);
            });
            content.addView(option);
        }
        setContentView(content);
        show();
    }
}
