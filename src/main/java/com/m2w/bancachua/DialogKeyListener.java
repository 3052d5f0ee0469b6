/*
 * Listens for dialog key events, reads the key code on key-down without using it, and always
 * returns false so no key is consumed.
 */
package com.m2w.bancachua;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

        if (event.getAction() == 0) {

            event.getKeyCode();

        }

        return false;

    }

}
