/*
 * Keeps at most one MediaPlayer in a static field. Each start releases the previous player before
 * it creates the next, and pause, resume and canResume act on whichever player is current.
 */
package app.sound;

import android.media.MediaPlayer;

import com.m2w.game.MainActivity;

/**
 * The one music player, on MediaPlayer over the raw resources. Every call is safe with no player.
 */
public final class MusicPlayer {
	private static MediaPlayer player;

	public static MediaPlayer getPlayer() {
		return player;
	}

	/**
	 * startNow false only prepares the music, paused, for resume to start it.
	 */
	public static void start(int id, boolean loop, boolean startNow) {
		// Releasing first means two tracks never play at once, and the old player's native
		// resources are freed before a new one is made.
		stop();
		player = MediaPlayer.create(MainActivity.getInstance(), id);
		// MediaPlayer.create returns null when the resource cannot be prepared; the field then
		// stays null, so every later call does nothing until a start succeeds.
		if (player == null)
			return;
		player.setLooping(loop);
		if (startNow)
			player.start();
	}

	public static void start(int id) {
		start(id, true, true);
	}

	/**
	 * Plays the raw resource of that name.
	 */
	public static void start(String name) {
		MainActivity a = MainActivity.getInstance();
		start(a.getResources().getIdentifier(name, "raw", a.getPackageName()));
	}

	public static void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	public static void pause() {
		if (player != null && player.isPlaying())
			player.pause();
	}

	public static void resume() {
		if (player != null && !player.isPlaying())
			player.start();
	}

	public static boolean canResume() {
		return player != null && !player.isPlaying();
	}
}
