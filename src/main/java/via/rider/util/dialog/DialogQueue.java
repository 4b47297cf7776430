/*
 * Shows alert dialogs for an activity one at a time, holding the waiting ones in a queue owned by
 * the BaseActivity, so this class keeps no state of its own. A dialog is shown at once only when
 * its activity's queue is empty; otherwise the dismissal of the dialog ahead of it shows it.
 */
package via.rider.util.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Queue;

import via.rider.activities.BaseActivity;
import via.rider.components.AlertDialog;
import via.rider.infra.utils.Optional;

public class DialogQueue {
    public void enqueueDialog(@Nullable final Activity context, @NonNull AlertDialog dialog) {
        if (context == null) {
            // Cannot get queue for null activities
            return;
        }

        final Queue<AlertDialog> queue = queueFor(context);

        // Emptiness is checked before the offer below, so a new dialog never finds itself in the
        // queue.
        if (queue.isEmpty()) {
            dialog.show();
        }

        dialog.setOnDismissListener(d -> {
            // Removes the head only when it is the dialog just dismissed, then shows the new head;
            // once the activity is finishing nothing more is shown and the rest stay queued.
            if (queue.peek() == d) {
                // Fetch and discard the just consumed dialog
                queue.poll();
            }
            if (!queue.isEmpty()) {
                if (context.isFinishing()) {
                    return;
                }
                // show the next dialog in the queue
                Optional<AlertDialog> nextDialog = Optional.of(queue.peek());
                if (nextDialog.isPresent()) {
                    nextDialog.get().show();
                }
            }
        });
        queue.offer(dialog);
    }

    private Queue<AlertDialog> queueFor(@NonNull final Activity context) {
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            return baseActivity.getDialogQueue();
        }

        // Only BaseActivity provides a queue, so any other activity throws here.
        throw new RuntimeException(context.getLocalClassName() + " is null");
    }
}
