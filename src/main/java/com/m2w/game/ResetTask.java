/*
 * Starts a new HandlerThread and posts a CleanupTask to it, so screen teardown and reload run off
 * the caller's thread. CleanupTask reaches the GameCore through owner.
 */
package com.m2w.game;

import android.os.Handler;
import android.os.HandlerThread;

final class ResetTask implements Runnable {
    final GameCore owner;

    ResetTask(GameCore gameCore) {
        owner = gameCore;
    }

    @Override
    public final void run() {
        try {
            HandlerThread handlerThread = new HandlerThread("Handler1");
            handlerThread.start();
            new Handler(handlerThread.getLooper()).post(new CleanupTask(this));
        } catch (Exception ex) {
            Logger.log("reset error");
            Logger.log(ex.toString());
        }
    }
}
