/*
 * Drives the SelectorWidget activity the way a user would and checks what it shows, returns or
 * changes. Intents carry extras per selector, numbered from 1. Key-ups go straight to onKeyUp, and
 * strokes are dispatched to the root layout. Each test then reads the shown text, the result code
 * and extras, or the audio stream volume.
 */
package com.elvator.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.dmoption.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectorWidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so the selector is on screen and listening before any
     * key or stroke arrives.
     */
    private static SelectorWidget start(Intent extras) {
        return Robolectric.buildActivity(SelectorWidget.class,
                extras.setClass(RuntimeEnvironment.getApplication(), SelectorWidget.class)).setup().get();
    }

    /**
     * Fills only selector 1's extras; callers add further selectors and mode flags to the returned
     * intent.
     */
    private static Intent range(int start, int end, int current) {
        return new Intent().putExtra("StartValue1", start).putExtra("EndValue1", end).putExtra("CurrentValue1", current);
    }

    private static String shown(Activity activity) {
        return ((TextView) activity.findViewById(R.id.displayedtext)).getText().toString();
    }

    /**
     * Calls onKeyUp directly, so only the key-up handling is exercised and no key-down is ever
     * sent.
     */
    private static void key(Activity activity, int keyCode) {
        activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * One down-move-up gesture from (100, 100) to dx, dy away, with the move 50 ms and the lift
     * 100 ms after the press. In these tests vertical drags step the value, a rightward one
     * confirms and a leftward one cancels.
     */
    private static void stroke(Activity activity, int dx, int dy) {
        View view = activity.findViewById(R.id.linearlayout);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void keysAndDragsMoveTheValueClampedOrWrapped() {
        // Range 0..3 starting at 2 with the limit flag: the first down reaches 3, the second stays
        // at 3, then a 170 px upward drag takes two steps back to 1.
        SelectorWidget clamped = start(range(0, 3, 2).putExtra("NextValueWithLimit", true));
        key(clamped, KeyEvent.KEYCODE_DPAD_DOWN);
        key(clamped, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("3", shown(clamped));
        stroke(clamped, 0, -170);
        assertEquals("1", shown(clamped));

        // Without the flag the value wraps: down from the end 3 gives 0, up from 0 gives 3, and a
        // 90 px downward drag wraps 3 to 0 again.
        SelectorWidget wrapped = start(range(0, 3, 3));
        key(wrapped, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("0", shown(wrapped));
        key(wrapped, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("3", shown(wrapped));
        stroke(wrapped, 0, 90);
        assertEquals("0", shown(wrapped));
    }

    @Test
    public void confirmReturnsEachSelectorsValue() {
        SelectorWidget one = start(range(0, 9, 4));
        key(one, KeyEvent.KEYCODE_DPAD_DOWN);
        stroke(one, 120, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(one).getResultCode());
        assertEquals(5, shadowOf(one).getResultIntent().getIntExtra("SelectResult1", -1));

        // With two selectors, Enter moves to the second, showing its 15. Up lowers it to 14 and
        // the centre key confirms, returning each selector's value under its own number.
        SelectorWidget two = start(range(0, 9, 4).putExtra("Selectors", 2)
                .putExtra("StartValue2", 10).putExtra("EndValue2", 20).putExtra("CurrentValue2", 15));
        key(two, KeyEvent.KEYCODE_ENTER);
        assertEquals("15", shown(two));
        key(two, KeyEvent.KEYCODE_DPAD_UP);
        key(two, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(two.isFinishing());
        assertEquals(4, shadowOf(two).getResultIntent().getIntExtra("SelectResult1", -1));
        assertEquals(14, shadowOf(two).getResultIntent().getIntExtra("SelectResult2", -1));
    }

    @Test
    public void backCancelsAndRestoresTheStreamVolume() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The alarm level is set before start so the widget has a level to restore on cancel.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        SelectorWidget activity = start(range(0, 7, 3).putExtra("SpecialForVoiceSize", true)
                .putExtra("SpecialForStreamType", AudioManager.STREAM_ALARM));
        // In voice-size mode each step goes to the stream at once: 3 becomes 4 while the widget is
        // open, and the leftward stroke puts 3 back.
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        stroke(activity, -120, 0);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        activity = start(range(0, 7, 3).putExtra("SpecialForVoiceSize", true)
                .putExtra("SpecialForStreamType", AudioManager.STREAM_ALARM));
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        activity.onBackPressed();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // With a stream maximum of 150 and a selector ending at 15, one step is ten units here:
        // value 3 matches 30, down sets 40, and back restores 30.
        shadowOf(audio).setStreamMaxVolume(150);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 30, 0);
        activity = start(range(0, 15, 3).putExtra("SpecialForVoiceSize", true)
                .putExtra("SpecialForStreamType", AudioManager.STREAM_ALARM));
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(40, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        activity.onBackPressed();
        assertEquals(30, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void dateModeLimitsTheDayAndRecoverModeShowsClose() {
        // Three selectors read as year, month and day: 2024, 2, 31.
        SelectorWidget date = start(new Intent().putExtra("SpecialForDate", true).putExtra("Selectors", 3)
                .putExtra("StartValue1", 2000).putExtra("EndValue1", 2100).putExtra("CurrentValue1", 2024)
                .putExtra("StartValue2", 1).putExtra("EndValue2", 12).putExtra("CurrentValue2", 2)
                .putExtra("StartValue3", 1).putExtra("EndValue3", 31).putExtra("CurrentValue3", 31));
        // Two Enters reach the day, whose 31 is cut to 29 because February 2024 has 29 days. Down
        // then wraps 29 to 1, so the day's end follows the month.
        key(date, KeyEvent.KEYCODE_ENTER);
        key(date, KeyEvent.KEYCODE_ENTER);
        assertEquals("29", shown(date));
        key(date, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("1", shown(date));

        // In recover mode value 0 is shown as the word close, while 1 shows as a digit.
        SelectorWidget recover = start(range(0, 15, 0).putExtra("recover", true).putExtra("CounterPrompt1", "Recover"));
        assertEquals("close", shown(recover));
        key(recover, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("1", shown(recover));
    }
}
