/*
 * An Activity with no code of its own.
 */
package com.m2w.bancachua;

import android.app.Activity;

public class MeganetInterstitialActivity extends Activity {
}
