/*
 * Turns hover events into the matching touch events, so code that handles touches can process
 * hover input.
 */
package com.elvator.common;

import android.view.MotionEvent;

public class MotionEventHelper {

    /** A copy of a hover event as the touch event it stands for: enter, move and exit become down, move and up. */
    public static MotionEvent hoverToTouch(MotionEvent event) {
        // obtain makes a new event with the same coordinates and timing; the caller owns the copy,
        // and the original is left unchanged.
        MotionEvent touch = MotionEvent.obtain(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                touch.setAction(MotionEvent.ACTION_DOWN);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                touch.setAction(MotionEvent.ACTION_UP);
                break;
            // Hover move, and any other action, becomes a move.
            default:
                touch.setAction(MotionEvent.ACTION_MOVE);
                break;
        }
        return touch;
    }
}
