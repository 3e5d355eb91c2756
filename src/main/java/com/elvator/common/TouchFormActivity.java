/*
 * Base activity that keeps itself as a Context field and names the key codes subclasses treat as
 * confirm, enter, up and down; a subclass can override each getter to remap a key.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Base of the touch screens: the keys that confirm, enter and move up or down.
 */
public class TouchFormActivity extends Activity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so context is null before that.
        context = this;
    }

    public int getConfirmKeyCode() {
        return KeyEvent.KEYCODE_DPAD_CENTER;
    }

    public int getEnterKeyCode() {
        return KeyEvent.KEYCODE_ENTER;
    }

    public int getUpKeyCode() {
        return KeyEvent.KEYCODE_DPAD_UP;
    }

    public int getDownKeyCode() {
        return KeyEvent.KEYCODE_DPAD_DOWN;
    }
}
