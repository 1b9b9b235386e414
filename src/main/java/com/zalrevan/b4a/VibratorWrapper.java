/*
 * Static helpers that vibrate for a duration, play a pattern, or cancel vibration. Each one
 * fetches the vibrator service and does nothing on devices without a vibrator.
 */
package com.zalrevan.b4a;

import android.content.Context;
import android.os.Vibrator;

import anywheresoftware.b4a.BA;

@BA.ShortName("Vibrator")
public class VibratorWrapper {
	public static void Vibrate(BA ba, long milliseconds)  {
		Vibrator v = (Vibrator)ba.context.getSystemService(Context.VIBRATOR_SERVICE);	
		if (v.hasVibrator()) {
			v.vibrate(milliseconds);
		}		
	}
	
	public static void VibratePattern(BA ba, long[] pattern)   {
		Vibrator v = (Vibrator)ba.context.getSystemService(Context.VIBRATOR_SERVICE);	
		if (v.hasVibrator()) {
			// A repeat index of -1 plays the pattern once without looping.
			v.vibrate(pattern, -1);
		}		
	}
	
	public static void Cancel(BA ba) {
		Vibrator v = (Vibrator)ba.context.getSystemService(Context.VIBRATOR_SERVICE);	
		if (v.hasVibrator()) {
			v.cancel();
		}		
	}
}
