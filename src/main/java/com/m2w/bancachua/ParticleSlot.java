package com.m2w.bancachua;

final class ParticleSlot {
    short flags = 0;
    int life = 0;
    int age = 0;
    int maxAge = 0;
    int timer = 0;
    byte kind = 0;
    byte state = 0;
    int count = 0;
    int delay = 0;
    public int id;
    float x;
    float y;
    float vx;
    float vy;

    /**
     * Clears counters, kind, state and id but leaves delay, position and velocity unchanged.
     */
    public void reset() {
        flags = 0;
        life = 0;
        age = 0;
        maxAge = 0;
        timer = 0;
        kind = 0;
        state = 0;
        count = 0;
        id = 0;
    }

}
