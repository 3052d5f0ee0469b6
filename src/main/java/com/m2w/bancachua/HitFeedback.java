package com.m2w.bancachua;

import android.content.Context;
import android.os.Vibrator;

import com.m2w.game.MainActivity;

/**
 * Stand-in: no file holds it. A short vibration as hit feedback.
 */
public final class HitFeedback {
	public static void trigger() {
		Vibrator vibrator = (Vibrator) MainActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(100);
	}
}
