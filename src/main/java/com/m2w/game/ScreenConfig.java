/*
 * Process-wide screen state in static fields: the measured screen size, a design size defaulting
 * to 480x800, scale factors and a 33 ms frame delay.
 */
package com.m2w.game;

public final class ScreenConfig {
	public static int screenWidth, screenHeight;
	public static float scaleX, scaleY;
	public static float scale;
	private static int frameDelay = 33;
	static float designWidth = 480, designHeight = 800;
	public static boolean paused = false;
	public static boolean visible = true;
	public static boolean locked = false;
	
	public static int getFrameDelay() {
		return frameDelay;
	}
	
}
