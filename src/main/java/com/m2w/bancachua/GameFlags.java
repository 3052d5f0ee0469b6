/*
 * Holds process-wide static settings: the sound, music, vibration and hint flags start false and
 * enabled starts true when the class loads, alongside three zero-length arrays and a one-element
 * int array.
 */
package com.m2w.bancachua;

public final class GameFlags
{
    static boolean soundOn;
    static boolean musicOn;
    static boolean vibrateOn;
    static boolean hintOn;
    static final String[] SCENE_COUNT_STRIP_PATHS;
    public static final boolean[] SCENE_LAYER_TYPES_6;
    static final String[] SCENE_COUNT_NOP;
    static final int[] SCENE_COUNT_DIP;
    static boolean enabled;
    
    static {
        GameFlags.soundOn = false;
        GameFlags.musicOn = false;
        GameFlags.vibrateOn = false;
        GameFlags.hintOn = false;
        SCENE_COUNT_STRIP_PATHS = new String[0];
        SCENE_LAYER_TYPES_6 = new boolean[0];
        SCENE_COUNT_NOP = new String[0];
        SCENE_COUNT_DIP = new int[] { 172 };
        GameFlags.enabled = true;
    }
}
