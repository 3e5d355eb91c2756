/*
 * Shows a modal OK/Cancel question and passes the choice to a ConfirmCallback.
 */
package lib.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import lib.ui.widget.dialog.callback.ConfirmCallback;

public class ConfirmDialog {

    /** Asks the question: OK gives true, cancel false. */
    public static void show(Activity activity, String message, ConfirmCallback callback) {
        // Returns at once; the callback runs later on a button press, and dismissing the dialog
        // any other way never calls it.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onResult(true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onResult(false))
                .show();
    }
}
