/*
 * Hands a single yes-or-no outcome back to the code that asked.
 */
package lib.ui.widget.dialog.callback;

public interface ConfirmCallback {
    void onResult(boolean isOK);
}
