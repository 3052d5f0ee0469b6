package com.m2w.bancachua;

import android.content.DialogInterface;

/**
 * Empty handler. Clicking only closes the dialog, as AlertDialog buttons do by default.
 */
final class QuitYesListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
};
