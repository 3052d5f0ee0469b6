/*
 * Static facade over app.sound that keeps two mute flags: muted for music, and
 * app.sound.SoundManager.muted for sound effects. loadSounds loads effects once into a map keyed
 * by resource id and then sets GameCore.audioReady; until then playOnce and playMusic stay silent.
 * Each mute change is copied into FireVegSettings and saved. Main is told through onMusicStart and
 * onMusicPause before music starts or pauses.
 */
package com.m2w.game;

import app.sound.MusicPlayer;
import app.sound.SoundEffect;
import com.m2w.bancachua.FireVegSettings;
import com.m2w.bancachua.Main;
import com.m2w.bancachua.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class SoundManager {
    /**
     * Loads effects by resource id; release sets it to null.
     */
    private static app.sound.SoundManager loader = new app.sound.SoundManager();
    /**
     * Maps a boxed resource id to its SoundEffect, and stays null until loadSounds runs.
     */
    private static HashMap sounds;
    /**
     * Fallback track name that setMuted starts when no music id is remembered.
     */
    private static String pendingMusic = null;
    /**
     * -1 means no music has been requested yet.
     */
    private static int currentMusicId = -1;
    public static boolean muted = false;
    public static float volume = 1.0f;
    /**
     * Ids that playOnce has handled since the last clearPlayed.
     */
    private static ArrayList playedIds = new ArrayList();

    public static void clearPlayed() {
        playedIds = null;
        playedIds = new ArrayList();
    }

    public static void playOnce(int n) {
        // Each id plays at most once until clearPlayed, except R.raw.result, which can repeat. The
        // id is recorded even when effects are muted or audio is not ready, so it stays blocked
        // after that too.
        if (n != R.raw.result && playedIds.contains(n)) {
            return;
        }
        playedIds.add(n);
        if (!app.sound.SoundManager.muted && GameCore.audioReady) {
            SoundEffect soundEffect = (SoundEffect) sounds.get(n);
            try {
                // An id that was never passed to loadSounds gives null from the map, so play
                // throws, and the exception is caught and logged below.
                soundEffect.play();
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
                Logger.log(exception.toString());
                Logger.log("id=" + n + " is not found");
            }
        }
    }

    /**
     * If the same id is already playing, nothing happens. Otherwise the id is remembered even when
     * muted; then other music that was playing is stopped, so unmuting starts the remembered id.
     */
    public static void playMusic(int musicId, boolean loop, boolean restart) {
        if (currentMusicId == musicId && MusicPlayer.getPlayer() != null && MusicPlayer.getPlayer().isPlaying()) {
            return;
        }
        if (muted && currentMusicId != musicId)
            MusicPlayer.stop();
        currentMusicId = musicId;
        if (!muted && GameCore.audioReady) {
            Main.onMusicStart();
            MusicPlayer.stop();
            MusicPlayer.start(musicId, loop, restart);
            // The same volume is applied to both the left and the right channel.
            MusicPlayer.getPlayer().setVolume(volume, volume);
        }
    }


    /**
     * Muting only pauses a playing track. Unmuting resumes the player if one exists. With no
     * player it starts the remembered id, or else pendingMusic, and if neither is set nothing
     * plays.
     */
    public static void setMuted(boolean muted) {
        SoundManager.muted = muted;
        FireVegSettings.musicMuted = muted;
        new FireVegSettings().save();
        if (muted) {
            if (MusicPlayer.getPlayer() != null && MusicPlayer.getPlayer().isPlaying()) {
                Main.onMusicPause();
                MusicPlayer.pause();
            }
        } else if (MusicPlayer.getPlayer() == null) {
            if (currentMusicId != -1) {
                Main.onMusicStart();
                MusicPlayer.start(currentMusicId);
            } else if (pendingMusic != null) {
                Main.onMusicStart();
                MusicPlayer.start(pendingMusic);
                MusicPlayer.getPlayer().setVolume(volume, volume);
            }
        } else {
            Logger.log("playmusic");
            Main.onMusicStart();
            MusicPlayer.resume();
        }
    }

    public static void loadSounds(int[] array) {
        int n = array.length;
        // The map is rebuilt on each call, so effects from an earlier call are dropped.
        sounds = new HashMap(n);
        for (int i = 0; i < n; ++i) {
            sounds.put(array[i], loader.loadEffect(array[i]));
        }
        // Set only after every effect has loaded, which keeps playOnce and playMusic silent until
        // then.
        GameCore.audioReady = true;
    }

    /**
     * Any NullPointerException, such as when no player exists or release has already run, ends the
     * method early and leaves the later steps undone.
     */
    public static void release() {
        try {
            loader.releaseAll();
            MusicPlayer.stop();
            MusicPlayer.getPlayer().release();
            sounds.clear();
            loader = null;
            sounds = null;
            pendingMusic = null;
            return;
        } catch (NullPointerException nullPointerException) {
            return;
        }
    }

    /**
     * The argument is stored as app.sound.SoundManager.muted, which silences every sound effect;
     * areEffectsMuted returns that same flag.
     */
    public static void setEffectsMuted(boolean effectsMuted) {
        app.sound.SoundManager.muted = effectsMuted;
        FireVegSettings.effectsMuted = effectsMuted;
        new FireVegSettings().save();
    }

    public static boolean isMuted() {
        return muted;
    }

    public static boolean areEffectsMuted() {
        return app.sound.SoundManager.muted;
    }

    public static void pauseMusic() {
        Main.onMusicPause();
        MusicPlayer.pause();
    }

    public static void playBeginMusic() {
        // Works like playMusic with looping and restart on for R.raw.gamebegin, except that it
        // does not wait for GameCore.audioReady.
        if (currentMusicId == R.raw.gamebegin && MusicPlayer.getPlayer() != null && MusicPlayer.getPlayer().isPlaying()) {
            return;
        }
        if (muted && currentMusicId != R.raw.gamebegin)
            MusicPlayer.stop();
        currentMusicId = R.raw.gamebegin;
        if (!muted) {
            Main.onMusicStart();
            MusicPlayer.stop();
            MusicPlayer.start(R.raw.gamebegin, true, true);
            MusicPlayer.getPlayer().setVolume(volume, volume);
        }
    }

    public static void resumeMusic() {
        // Does nothing while music is muted or when the player reports nothing to resume.
        if (muted || !MusicPlayer.canResume()) {
            return;
        }
        Main.onMusicStart();
        MusicPlayer.resume();
    }
}
