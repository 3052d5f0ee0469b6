package com.m2w.bancachua;

final class ParticleSlot {
    short frame = 0;
    int ticks = 0;
    int frameTick = 0;
    int cycles = 0;
    int limit = 0;
    byte shake = 0;
    byte state = 0;
    int count = 0;
    int damage = 0;
    public int bob;
    float angle;
    float distance;
    float step;
    float maxDistance;

    /**
     * Clears counters, shake, state and bob but leaves damage, angle and distances unchanged.
     */
    public void reset() {
        frame = 0;
        ticks = 0;
        frameTick = 0;
        cycles = 0;
        limit = 0;
        shake = 0;
        state = 0;
        count = 0;
        bob = 0;
    }

}
