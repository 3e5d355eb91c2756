/*
 * Lets the user pick one to three integers in turn, each within a start-to-end range, and returns
 * them to the caller as activity result extras. Input comes from vertical drags on the layout,
 * from up/down keys, or from hover events when touch exploration is on. Intent extras set the
 * ranges, starting values, spoken prompts and suffixes, plus mode flags that choose the sample
 * played when a value settles: a speech rate, volume or pitch test, a stream volume change with a
 * ringtone, or a music-stream volume change with a spoken test. Slot 0 of the value arrays is the
 * working copy for the active selector. Confirming copies it into that selector's slot and loads
 * the next; going back does the reverse or cancels. Each change is shown in a text view, spoken
 * through SpeechHelper, and marked with vibration and a sound effect.
 */
package com.elvator.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnHoverListener;
import android.view.View.OnTouchListener;
import android.widget.TextView;

import com.elvator.common.DeviceInfo;
import com.elvator.common.MotionEventHelper;
import com.elvator.common.SoundEffects;
import com.elvator.common.SpeakService;
import com.elvator.common.SpeechHelper;
import com.elvator.common.SystemUtils;
import com.elvator.common.TouchFormActivity;
import com.elvator.common.TouchPoint;
import com.elvator.dmoption.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class SelectorWidget extends TouchFormActivity
{
	private TextView displayText;
	
	/**
	 * Working value at the last touch-down. On touch-up a sample plays only if the value now
	 * differs, so one drag yields one sample however many steps it took.
	 */
	private int pressValue;
	/**
	 * 1-based index of the active selector, from 1 up to selectorCount; it indexes slots 1 to 3 of
	 * the arrays below.
	 */
	private int currentSelector;
	private int selectorCount;//选项计数器
	
	private int startX;
	/**
	 * Anchor of the current drag. startY moves to the latest y after each applied step, so the
	 * next step is measured from there.
	 */
	private int startY;
	private int moveX;
	private int moveY;
	/**
	 * Step count of the latest step computation, written by all four step methods.
	 */
	private int delta;
	
	/**
	 * Index 0 holds the range and value of the active selector, and indexes 1 to 3 hold each
	 * selector's own, so these arrays fit at most three selectors.
	 */
	private int[] startValues = new int[4];
	private int[] endValues = new int[4];
	private int[] currentValues = new int[4];
	
	protected List<TouchPoint> touchPoints = new ArrayList<TouchPoint>();
	
	private String[] counterPrompts = new String[4];
	private String[] promptSuffixes = new String[4];

	private boolean speedMode, speedModeB, voiceSizeMode, limitMode, voiceVolumeMode, voicePitchMode, dateMode, inCallVolumeMode, recoverMode;
	
	/**
	 * Stream the volume modes write. In the size mode it is the raw extra, which is -1 when the
	 * caller gave none.
	 */
	private int streamType;
	private int streamTypeExtra;
	
	private AudioManager audioManager;
	private Ringtone ringtone;
	
	private TextToSpeech textToSpeech;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectwidget);
		
		
		Intent intent = getIntent();
		speedMode=intent.getBooleanExtra("SpecialForVoiceSpeed", false);
		speedModeB=intent.getBooleanExtra("SpecialForVoiceSpeed_b", false);
		voiceSizeMode=intent.getBooleanExtra("SpecialForVoiceSize", false);
		streamTypeExtra=intent.getIntExtra("SpecialForStreamType", -1);
		limitMode=intent.getBooleanExtra("NextValueWithLimit", false);
		
		voiceVolumeMode=intent.getBooleanExtra("SpecialForVoiceVolume", false);
		voicePitchMode=intent.getBooleanExtra("SpecialForVoicePitch", false);
		dateMode=intent.getBooleanExtra("SpecialForDate", false);
		inCallVolumeMode=intent.getBooleanExtra("specialForVoiceVolumeInCall", false);
		recoverMode = intent.getBooleanExtra("recover", false);

		
		// Only the two volume modes get an AudioManager, and playFeedback and the cancel paths
		// touch it only in those modes.
		if (voiceSizeMode)
		{
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			streamType = streamTypeExtra;
		}
		else if (inCallVolumeMode)
		{
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			streamType = AudioManager.STREAM_MUSIC;
		}

		
		selectorCount = intent.getIntExtra("Selectors", 1);
		currentSelector = 1;
		
		// Selector 1 is loaded into both slot 0 and slot 1. The defaults give a 0 to 9 range
		// starting at the start value.
		startValues[0] = startValues[1] = intent.getIntExtra("StartValue1", 0);
		endValues[0] = endValues[1] = intent.getIntExtra("EndValue1", 9);
		// Both speed modes force selector 1's upper bound to 25 whatever EndValue1 says.
		if (speedMode || speedModeB) 
		{
			endValues[1] = 25;
			endValues[0] = 25;
		}
		currentValues[0] = currentValues[1] = intent.getIntExtra("CurrentValue1", startValues[0]);
		
		counterPrompts[0] = counterPrompts[1] = intent.getStringExtra("CounterPrompt1");
		promptSuffixes[0] = promptSuffixes[1] = intent.getStringExtra("PromptSuffix1");
		// The opening prompt is spoken only when CounterPrompt1 was given. A tip-level setting of
		// 2 appends the drag hint.
		if (counterPrompts[1] != null)
		{
			StringBuilder sb = new StringBuilder();
			if(recoverMode)
			{
				sb.append(getString(R.string.please_select_a_val));
			}
			else
			{
				sb.append(counterPrompts[0]).append("[n2]").append(currentValues[0]);
				if (promptSuffixes[0]!=null)
					sb.append(promptSuffixes[0]);
				if (SpeechHelper.getInstance().getSettingInt("ReportOperateTipLevel", 0) == 2)
					sb.append(",").append(getString(R.string.drag_up_and_down_wi));
			}
			SpeechHelper.getInstance().speakPrompt(SelectorWidget.this, sb.toString());
		}
		// Selectors 2 and 3 are read only when the count asks for them; otherwise their slots keep
		// zero values and null prompts.
		if (selectorCount > 1)
		{
			startValues[2] = intent.getIntExtra("StartValue2", 0);
			endValues[2] = intent.getIntExtra("EndValue2", 9);
			currentValues[2] = intent.getIntExtra("CurrentValue2", startValues[2]);
			counterPrompts[2] = intent.getStringExtra("CounterPrompt2");
			promptSuffixes[2] = intent.getStringExtra("PromptSuffix2");
		}
		if (selectorCount > 2)
		{
			startValues[3] = intent.getIntExtra("StartValue3", 0);
			endValues[3] = intent.getIntExtra("EndValue3", 9);
			currentValues[3] = intent.getIntExtra("CurrentValue3", startValues[3]);
			counterPrompts[3] = intent.getStringExtra("CounterPrompt3");			
			promptSuffixes[3] = intent.getStringExtra("PromptSuffix3");
		}
		
		displayText = findViewById(R.id.displayedtext);	
		
		
		
		// On devices needing local speech, every change to the display text is also read by a
		// TextToSpeech engine, flushing whatever it was saying. onDestroy shuts the engine down.
		if(DeviceInfo.needsLocalTts())
		{
			textToSpeech = new TextToSpeech(SelectorWidget.this, null);
			
			displayText.addTextChangedListener(new TextWatcher() 
			{
				@Override
				public void afterTextChanged(Editable s) 
				{
					String text = s.toString();
					textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
			});
		}
		// In recover mode a value of 0 is shown as the close string instead of a number.
		if(recoverMode && currentValues[0] == 0)
		{
			displayText.setText(getString(R.string.close));
		}
		else
		{
			displayText.setText(currentValues[0] + (promptSuffixes[currentSelector] != null ? promptSuffixes[currentSelector] : ""));
		}
		
		final OnTouchListener touchListener = new OnTouchListener()
		{
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					// A new drag starts a fresh point list for gesture detection and, in the size
					// mode, stops any ringtone sample from the last drag.
					touchPoints.clear();
					touchPoints.add(new TouchPoint((int) event.getX(), (int) event.getY(), event.getEventTime()));
					
					startX = (int) event.getX();
					startY = (int) event.getY();
					
					pressValue = currentValues[0];
					
					if (voiceSizeMode)
					{
						stopRingtone();
					}
					
					break;
					
				case MotionEvent.ACTION_MOVE:
					touchPoints.add(new TouchPoint((int) event.getX(), (int) event.getY(), event.getEventTime()));
					
					moveX = (int) event.getX();
					moveY = (int) event.getY();
					
					// Only mostly vertical motion steps the value; horizontal swipes are left to
					// gesture detection on release.
					if(Math.abs(moveY - startY) > Math.abs(moveX - startX))
					{
						int result = limitMode?clampedSwipeValue():wrappedSwipeValue();
						// A negative result means the finger has not yet moved a full step, so
						// nothing changes.
						if (result >= 0 && result != currentValues[0])
						{
							currentValues[0] = result;
							if(recoverMode && currentValues[0] == 0)
							{
								displayText.setText(getString(R.string.close));
								SpeechHelper.getInstance().speak(getString(R.string.off_select_to_not));
							}
							else
							{
								displayText.setText(result + (promptSuffixes[currentSelector] != null ? promptSuffixes[currentSelector] : ""));
								SpeechHelper.getInstance().speak("[n2]" + result + (promptSuffixes[currentSelector] != null ? promptSuffixes[currentSelector] : ""));
							}
							
							SystemUtils.vibrate(context);//震动
							SoundEffects.play(SoundEffects.EffectType.EFFECT_TYPE_LINE_SWITCH);
							
							// Re-anchoring at the current y drops any leftover distance. A
							// 170-pixel drag gives two steps, and the next step needs another 80
							// pixels from here.
							startY = moveY;
						}
					}
					
					
					
					break;
					
				case MotionEvent.ACTION_UP:
					touchPoints.add(new TouchPoint((int) event.getX(), (int) event.getY(), event.getEventTime()));
					
					// The whole point list from down to up is classified. A back gesture steps to
					// the previous selector or cancels, a confirm gesture advances or finishes,
					// and any other release plays the sample for a changed value.
					int gesture = SystemUtils.detectGesture(touchPoints, null);
					if (gesture == SystemUtils.GESTURE_BACK)//后退手势
					{
						//切换到上一个选项
						if (currentSelector > 1)
						{
							// The active value is saved into its slot before switching, so
							// returning to this selector later restores it.
							currentValues[currentSelector] = currentValues[0];
							currentSelector--;
							currentValues[0] = currentValues[currentSelector];
							startValues[0] = startValues[currentSelector];
							endValues[0] = endValues[currentSelector];
							displayText.setText(currentValues[0] + (promptSuffixes[currentSelector] != null ? promptSuffixes[currentSelector] : ""));
							
							String speakStr = "[n2]" + currentValues[0];
							if (counterPrompts[currentSelector] != null)
							{
								speakStr = counterPrompts[currentSelector] + speakStr;
							}
							if (promptSuffixes[currentSelector] != null)
							{
								speakStr += promptSuffixes[currentSelector];
							}
							SpeechHelper.getInstance().speak(speakStr);
						}
						else//返回
						{
							if (voiceSizeMode)
							{//恢复原音量
								audioManager.setStreamVolume(streamType, currentValues[1] * (audioManager.getStreamMaxVolume(streamType) >= 100 ? 10 : 1), 0);
								stopRingtone();
							}
							// Unlike the back key, this path also speaks the back prompt before
							// closing.
							setResult(Activity.RESULT_CANCELED);
							SpeechHelper.getInstance().speakImmediately(getString(R.string.back));
							finish();
						}
					}
					else if (gesture == SystemUtils.GESTURE_CONFIRM)//确认手势
					{
						finishSelection();
					}
					else
					{
						if (pressValue != currentValues[0])
						{
							playFeedback();
						}
					}

					break;
				}
				
				return true;
			}
		};
		View layoutView = findViewById(R.id.linearlayout);
		// The listener returns true for every event, so it consumes the whole gesture stream from
		// down to up.
		layoutView.setOnTouchListener(touchListener);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			layoutView.setOnHoverListener(new OnHoverListener()
			{
				@Override
				public boolean onHover(View v, MotionEvent event)
				{
					// With touch exploration on, hover events stand in for touches, so they are
					// converted and fed to the same listener, and the converted event is recycled
					// once handled. Otherwise hover is consumed and ignored.
					if (SpeechHelper.getInstance().isTouchExplorationEnabled())
					{
						MotionEvent touchEvent = MotionEventHelper.hoverToTouch(event);
						boolean value = touchListener.onTouch(v, touchEvent);
						touchEvent.recycle();
						
						return value;
					}
					
					return true;
				}
			});
		}
	}
	
	private void finishSelection()
	{
		// With selectors left, this stores slot 0, advances, loads the next range and value, and
		// speaks that selector's prompt. On the last selector it stores slot 0 and returns slots 1
		// to selectorCount as SelectResult extras with RESULT_OK.
		if (currentSelector < selectorCount)
		{
			currentValues[currentSelector] = currentValues[0];
			currentSelector++;
			// In date mode the third selector is the day. Its bound becomes the actual length of
			// the month chosen by selectors 1 and 2, for example 29 for month 2 of a leap year,
			// and the stored day and start are capped to it. Only slot 0 gets the new bound.
			if(dateMode && currentSelector==3)
			{
				Calendar calendar = Calendar.getInstance();
				calendar.set(currentValues[1], currentValues[2] - 1, 1); // 这里month是0-11，因此要-1
				endValues[0] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				currentValues[0] = Math.min(currentValues[currentSelector], endValues[0]);
				startValues[0] = Math.min(startValues[currentSelector], endValues[0]);
			}
			else
			{
				currentValues[0] = currentValues[currentSelector];
				startValues[0] = startValues[currentSelector];
				endValues[0] = endValues[currentSelector];
			}
			String speakStr = "[n2]" + currentValues[0];
			// In recover mode a 0 value speaks the close string, though a counter prompt and
			// suffix are still wrapped around it.
			if(recoverMode && currentValues[0] == 0)
			{
				speakStr = this.getString(R.string.close);
				displayText.setText(speakStr);
			}
			else
			{
				displayText.setText(currentValues[0] + (promptSuffixes[currentSelector] != null ? promptSuffixes[currentSelector] : ""));
			}
			if (counterPrompts[currentSelector] != null)
			{
				speakStr = counterPrompts[currentSelector] + speakStr;
			}
			if (promptSuffixes[currentSelector] != null)
			{
				speakStr = speakStr + promptSuffixes[currentSelector];
			}
			
			SpeechHelper.getInstance().speak(speakStr);
		}
		else
		{
			Intent result = new Intent();
			SystemUtils.log("UtilBug", "currentSelector:" + currentSelector + ", " + "0:" + currentValues[0]+", 1:"+currentValues[1]);
			// Saving slot 0 first makes the last selector's value appear in the result.
			currentValues[currentSelector] = currentValues[0];
			result.putExtra("SelectResult1", currentValues[1]);
			if (selectorCount > 1)
			{
				result.putExtra("SelectResult2", currentValues[2]);
			}
			if (selectorCount > 2)
			{
				result.putExtra("SelectResult3", currentValues[3]);
			}
			setResult(Activity.RESULT_OK, result);
			
			finish();
		}
	}

	
	private void stopRingtone()
	{
		// Stops and drops any sample ringtone, so the next playFeedback creates a new one.
		if (ringtone != null)
		{
			ringtone.stop();
			ringtone = null;
		}
	}
	
	private void playFeedback()
	{
		// Plays a sample of the working value for the active mode. The flags are checked in a
		// fixed order, so only the first one set acts. The speed, volume and pitch modes pass the
		// value inside a bracket tag to SpeechHelper.
		int value = currentValues[0];
		
		if (speedMode)
		{
			SpeechHelper.getInstance().speakWithMode(SpeakService.MODE_QUEUE, "[s" + value+"]");
		}
		else if (speedModeB)
		{
			SpeechHelper.getInstance().speakWithMode(SpeakService.MODE_QUEUE, "[s" + value+"]");
		}
		else
		{
			if (voiceVolumeMode)
			{
				SpeechHelper.getInstance().speak("[v"+value+getString(R.string.this_is_a_test_of));
			}
			else if (voicePitchMode)
			{
				SpeechHelper.getInstance().speak("[t"+ value+getString(R.string.this_is_a_test_of));
			}
			else if (voiceSizeMode)
			{
				Uri uri = null;
				// Ring uses the default ringtone, alarm and music use the default alarm sound, and
				// notification uses the default notification sound. Any other stream gets no
				// sample, only the volume change.
				switch (streamTypeExtra)
				{
				case AudioManager.STREAM_RING:
					uri = Settings.System.DEFAULT_RINGTONE_URI;
					break;
				case AudioManager.STREAM_ALARM:
				case AudioManager.STREAM_MUSIC:
					uri = Settings.System.DEFAULT_ALARM_ALERT_URI;
					break;
				case AudioManager.STREAM_NOTIFICATION:
					uri = Settings.System.DEFAULT_NOTIFICATION_URI;
					break;
				}
				
				SystemUtils.log("Util_", "valuechange:: " + streamType);
				// On streams whose maximum is 100 or more the value is taken in tens: a value of 7
				// sets volume 70 there and 7 elsewhere.
				if(audioManager.getStreamMaxVolume(streamType)>=100){
					audioManager.setStreamVolume(streamType, currentValues[0]*10, 0);
				}else{
					audioManager.setStreamVolume(streamType, currentValues[0], 0);
				}
				
				if (uri != null)
				{
					// If the previous sample is still playing, it is left running rather than
					// restarted; the volume has already been set above.
					if (ringtone != null)
					{
						if (ringtone.isPlaying())
						{
							return;
						}
					}
					
					ringtone = RingtoneManager.getRingtone(context, uri);
					if (ringtone != null)
					{
						ringtone.setStreamType(streamType);
						ringtone.play();
					}
				}
			}
			else if(inCallVolumeMode)
			{
				// Uses the same tens scaling as the size mode, but always on the music stream,
				// followed by a spoken test.
				if(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)>=100){
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentValues[0]*10, 0);
				}else{
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentValues[0], 0);
				}				
				SpeechHelper.getInstance().speak(getString(R.string.v10_this_is_a_tes));
			}
		}
	}


	/**
	 * 按步长步进，越过边界时跳到对侧
	 */
    int stepWrapped(int step)
    {
		// Used for key presses with a step of plus or minus one. Past the end the value wraps to
		// the start side, and past the start to the end side, then it is clamped to the range.
		// With range 0 to 9, 9 + 1 gives 10 and then 0 + 1 - 1 = 0.
		delta = step;

		if(delta != 0) {
			int value = currentValues[0];

			if(delta > 0) {//正序步进
				value += delta;

				if(value > endValues[0]) {
					value = (startValues[0] + (value - endValues[0]) - 1);
					value = value < startValues[0] ? startValues[0] : value;
					value = value > endValues[0] ? endValues[0] : value;
				}
			} else {//反序步进
				value += delta;

				if(value < startValues[0]) {
					value = (endValues[0] + (value - startValues[0]) + 1);
					value = value < startValues[0] ? startValues[0] : value;
					value = value > endValues[0] ? endValues[0] : value;
				}
			}

			return value;
		}

		// -1 signals no step, and callers ignore negative results.
		return -1;
    }

	/**
	 * 按步长步进，越过边界时停在边界
	 */
	int stepClamped(int step)
	{
		// Key-press counterpart that stops at the bounds instead of wrapping. With range 0 to 9, 9
		// + 1 stays 9, which the caller then sees as no change.
		delta = step;

		if(delta != 0) {
			int value = currentValues[0];

			if(delta > 0) {//正序步进
				value += delta;

				if(value > endValues[0]) {
					value = endValues[0];
				}
			} else {//反序步进
				value += delta;

				if(value < startValues[0]) {
					value = startValues[0];
				}
			}

			return value;
		}

		return -1;
	}

    int wrappedSwipeValue()
    {
        // Takes one step per 80 pixels of vertical travel since the anchor, truncated toward zero,
        // with downward travel counting up: 170 pixels down gives 2, and 79 up gives 0. For
        // example, range 0 to 9, value 8 and delta 3 give 11, which wraps to 0 + 2 - 1 = 1.
        delta = (moveY - startY) / 80;
        
        if(delta != 0)
        {
            int value = currentValues[0];
            
            if(delta > 0)
            {//正序步进
                value += delta;
                
                if(value > endValues[0])
                {
                    value = (startValues[0] + (value - endValues[0]) - 1);
                    value = value < startValues[0]? startValues[0]:value;
                    value = value > endValues[0]? endValues[0]:value;
                }
            }
            else
            {//反序步进
                value += delta;
                
                if(value < startValues[0])
                {
                    // Wrapping below the start: range 0 to 9, value 1 and delta -3 give -2, then 9
                    // - 2 + 1 = 8, matching the walk 1, 0, 9, 8.
                    value = (endValues[0] + (value - startValues[0]) + 1);
                    value = value < startValues[0]? startValues[0]:value;
                    value = value > endValues[0]? endValues[0]:value;
                }
            }
            
            return value;
        }
        
        return -1;
    }

	int clampedSwipeValue()
	{
		// Uses the same step count as wrappedSwipeValue, but the value stops at the range bounds.
		delta = (moveY - startY) / 80;

		if(delta != 0)
		{
			int value = currentValues[0];

			if(delta > 0)
			{//正序步进
				value += delta;

				if(value > endValues[0])
				{
					value = endValues[0];
				}
			}
			else
			{//反序步进
				value += delta;

				if(value < startValues[0])
				{
					value = startValues[0];
				}
			}

			return value;
		}

		return -1;
	}
	//增加返回键的支持
	@Override
    public void onBackPressed() 
    {
        // The back key mirrors the back gesture. With an earlier selector it saves slot 0 and
        // reloads the previous one; otherwise it cancels without speaking and without calling the
        // superclass.
        if (currentSelector > 1)
        {
			currentValues[currentSelector] = currentValues[0];//保存之前的记录
            currentSelector--;
			currentValues[0] = currentValues[currentSelector];
			startValues[0] = startValues[currentSelector];
			endValues[0] = endValues[currentSelector];			
			displayText.setText(currentValues[0] + (promptSuffixes[currentSelector] != null ? promptSuffixes[currentSelector] : ""));
			
			String speakStr = "[n2]" + currentValues[0];
			if (counterPrompts[currentSelector] != null)
			{
				speakStr = counterPrompts[currentSelector] + speakStr;
			}
			if (promptSuffixes[currentSelector] != null)
			{
				speakStr += promptSuffixes[currentSelector];
			}
			SpeechHelper.getInstance().speak(speakStr);
        }
        else//返回
        {
            if(voiceSizeMode)
            {//恢复原音量
            	// Playing a sample has already changed the stream volume, so cancelling writes
            	// slot 1 back, times ten where the stream's maximum is 100 or more, as playFeedback
            	// scales it. Slot 1 still holds the value passed in unless selector 1 was left
            	// and entered again.
            	audioManager.setStreamVolume(streamType, currentValues[1] * (audioManager.getStreamMaxVolume(streamType) >= 100 ? 10 : 1), 0);
				stopRingtone();
            }
            setResult(RESULT_CANCELED);
            finish();
        }
    }
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// textToSpeech exists only when local speech was set up in onCreate.
		if (textToSpeech != null)
		{
			textToSpeech.shutdown();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		
		// Leaving the screen silences any sample still playing.
		if (ringtone != null)
		{
			ringtone.stop();
			ringtone = null;
		}
	}

	//添加对keyup手势的支持
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Confirm and enter keys act like the confirm gesture. The up key lowers the value by one
		// and the down key raises it, and unlike dragging, each accepted key step plays the sample
		// at once.
		if(keyCode == getConfirmKeyCode() || keyCode == getEnterKeyCode())
		{
			finishSelection();
		}
		else if(keyCode == getUpKeyCode() || keyCode == getDownKeyCode())
		{
			int delta = (keyCode == getUpKeyCode())? -1:1;
			int result = limitMode?stepClamped(delta):stepWrapped(delta);
			if (result >= 0 && result != currentValues[0])
			{
				currentValues[0] = result;
				if(recoverMode && currentValues[0] == 0)
				{
					displayText.setText(getString(R.string.close));
					SpeechHelper.getInstance().speak(getString(R.string.off_select_to_not));
				}
				else
				{
					displayText.setText(result + (promptSuffixes[currentSelector] != null ? promptSuffixes[currentSelector] : ""));
					SpeechHelper.getInstance().speak("[n2]" + result + (promptSuffixes[currentSelector] != null ? promptSuffixes[currentSelector] : ""));
				}
				
				SystemUtils.vibrate(context);//震动
				SoundEffects.play(SoundEffects.EffectType.EFFECT_TYPE_LINE_SWITCH);
				playFeedback();
			}	
		}
		
		// super.onKeyUp runs for every key, including those handled above.
		return super.onKeyUp(keyCode, event);
	}
}
