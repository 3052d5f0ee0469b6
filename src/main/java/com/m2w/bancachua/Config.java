/*
 * Static tables indexed by the veggie anim 0..12; every per-anim table must keep 13 rows so the
 * indexes line up. frameCounts is computed once at class load from skillFrames, and
 * GameScreen.loadImages sizes each veggie strip from it. Example for holdCuts: slingshot level 2
 * cuts 20 percent, so a 3000 ms hold becomes 2400 ms.
 */
package com.m2w.bancachua;

/**
 * Veggie (Projectile) animation tables, as Projectile's indexes read them: one row per veggie
 * anim 0..12 (Sprite.getAnimFrame reads anim 10 as 5, so row 10 only keeps the rows aligned),
 * each row a few frame numbers of that veggie's strip. A skill row holds the frame Projectile flashes on (4; anim 1: 1, anim 2: 6, anim 12: 5),
 * so a veggie strip needs max(1, that frame) + 1 frames: the counts are in frameCounts.
 */
public final class Config {

	// Idle in a slot (states 0 and 12): [anim][variant][step].
	static final byte[][][] idleFrames = {
		{{0, 1}}, {{0, 1}}, {{0, 1}}, {{0, 1}}, {{0, 1}}, {{0, 1}}, {{0, 1}},
		{{0, 1}}, {{0, 1}}, {{0, 1}}, {{0, 1}}, {{0, 1}}, {{0, 1}}
	};

	// Skill loop (state 4): [anim][variant][step].
	static final byte[][][] skillFrames = {
		{{0, 4}}, {{0, 1}}, {{0, 6}}, {{0, 4}}, {{0, 4}}, {{0, 4}}, {{0, 1}},
		{{0, 4}}, {{0, 1}}, {{0, 4}}, {{0, 4}}, {{0, 4}}, {{0, 5}}
	};

	// Frames of each veggie strip, per anim: max(1, its skill frame) + 1.
	static final byte[] frameCounts = new byte[skillFrames.length];
	static {
		// Example: anim 2's skill frame 6 gives 7 frames, 0 to 6, and anim 1's frame 1 gives 2.
		// The max keeps frame 1 in the strip for a row whose skill frame is 0.
		for (int a = 0; a < skillFrames.length; a++)
			frameCounts[a] = (byte) (Math.max(1, skillFrames[a][0][1]) + 1);
	}

	// Jumping to or from the pouch (states 1, 2, 3 and 9): [anim][step].
	static final byte[][] moveFrames = {
		{0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1},
		{0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}
	};

	// In the pouch (state 5): [anim][step].
	static final byte[][] pouchFrames = {
		{0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1},
		{0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}
	};

	// In flight (state 6): [anim][step]. Anim 6 splits when its row ends.
	static final byte[][] launchFrames = {
		{0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1},
		{0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}
	};

	// Exploding (state 7): [anim][step].
	static final byte[][] hitFrames = {
		{0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}
	};

	// Reload time in seconds, per anim.
	static final float[] chargeRates = {
		1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f
	};

	// Hold time in ms before a held shot turns hyper, per anim.
	static final int[] holdTimes = {
		3000, 3000, 3000, 3000, 3000, 3000, 3000, 3000, 3000, 3000, 3000, 3000, 3000
	};

	// Percent taken off holdTimes, per slingshot level (PlayerData.lives 0..2).
	static final int[] holdCuts = { 0, 10, 20 };

	// Projectile.layer for a normal and a hyper shot, per sprite kind 0..12.
	static final int[][] layers = {
		{1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2},
		{1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 2}
	};

	// Glow frames cycled while a shot is big (skillPhase 2) or hyper.
	static final byte[] bigFrames = { 0, 1 };
	/**
	 * Both glow rows use frames 0 and 1, so every strip they index needs at least two frames.
	 */
	static final byte[] hyperFrames = { 0, 1 };
}
