/*
 * Handler bound to a given Looper that hands each message's what code to the activity's handleKey,
 * so key codes are processed on that looper's thread.
 */
package com.m2w.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MessageRelay extends Handler {
    final MainActivity activity;

    MessageRelay(MainActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        activity.handleKey(message.what);
    }
}
