/*
 * Holds launch settings in one of three forms: kind and sub-kind (mode 0, limit 1000), those plus
 * a value and a caller-given limit (mode 1), or a Particle2 object alone (mode 0, limit 1000).
 */
package com.m2w.bancachua;

final class LaunchParams {
    int start;
    int limit;
    byte mode;
    byte kind;
    byte subKind;
    int value;
    Particle2 object;

    public LaunchParams(byte kind, byte subKind) {
        start = 0;
        limit = 1000;
        mode = 0;
        this.kind = kind;
        this.subKind = subKind;
    }

    public LaunchParams(byte kind, byte subKind, int value, int limit) {
        start = 0;
        this.limit = 1000;
        mode = 0;
        mode = 1;
        this.kind = kind;
        this.subKind = subKind;
        this.value = value;
        this.limit = limit;
    }

    public LaunchParams(Particle2 object) {
        start = 0;
        limit = 1000;
        mode = 0;
        this.object = object;
    }
}
