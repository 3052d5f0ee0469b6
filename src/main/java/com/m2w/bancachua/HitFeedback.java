/*
 * Vibrates the device for 100 milliseconds through the system vibrator service, reached from the
 * running MainActivity instance.
 */
package com.m2w.bancachua;

import android.content.Context;
import android.os.Vibrator;

import com.m2w.game.MainActivity;

/**
 * Hit feedback: a short vibration.
 */
public final class HitFeedback {
	public static void trigger() {
		Vibrator vibrator = (Vibrator) MainActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(100);
	}
}
