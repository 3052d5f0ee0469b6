package com.m2w.game;

final class CleanupTask implements Runnable {
    final ResetTask task;

    CleanupTask(ResetTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Each screen is unloaded before the list is cleared.
        int size = GameCore.screens.size();
        for (int i = 0; i < size; ++i) {
            ((Screen) GameCore.screens.get(i)).unload();
        }
        // loading progress advances in steps while the screens are torn down and reloaded
        GameLayer.progress += 30;
        GameLayer.progress += 20;
        GameCore.screens.clear();
        GameLayer.progress += 30;
        System.gc();
        // The main screen always loads first; a pending screen loads after it, followed by its
        // callback.
        task.owner.load(GameCore.mainScreen);
        if (GameCore.pendingScreen != null) {
            task.owner.load(GameCore.pendingScreen);
            GameCore.onPendingScreenLoaded();
        }
        // The four progress steps add 30+20+30+20 = 100, which fits the byte field.
        GameLayer.progress += 20;
        GameCore.state = 4;
    }
}
