package com.m2w.bancachua;

import android.content.DialogInterface;

import com.m2w.game.MainActivity;

/**
 * Yes on the quit dialog: the game exits.
 */
final class QuitYesListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MainActivity.getInstance().exitApp();
	}
};
