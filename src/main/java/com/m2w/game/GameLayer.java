/*
 * Screen subtype that adds a per-instance phase and a static progress counter, which reset work
 * raises in steps.
 */
package com.m2w.game;

public abstract class GameLayer extends Screen {
    public static byte progress;
    public byte phase;

    public abstract byte getPhase();
}
