/*
 * AlertDialog wrapping a NumberPicker: subclasses can react to each scroll through onValueChanged,
 * while only OK reports the final value to the listener.
 */
package com.lib.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

/**
 * Lets a number move within min..max; every change goes to onValueChanged, and OK hands the
 * value to the listener.
 */
public class NumberPickerDialog extends AlertDialog {

    public interface OnValueSetListener {
        void onValueSet(int value);
    }

    public NumberPickerDialog(Context context, String title, int min, int max, int current,
                              OnValueSetListener listener) {
        super(context);
        final NumberPicker picker = new NumberPicker(context);
        // The range is set before the value, so the value is applied against the new bounds.
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(current);
        // The new value is passed as text, e.g. 7 becomes "7".
        picker.setOnValueChangedListener((view, oldValue, newValue) -> onValueChanged(String.valueOf(newValue)));
        setTitle(title);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (dialog, which) -> listener.onValueSet(picker.getValue()));
        // Cancel only closes the dialog; the listener is not called.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> { });
    }

    /**
     * Empty by default; subclasses override it to react to each change.
     */
    protected void onValueChanged(String value) {
    }
}
