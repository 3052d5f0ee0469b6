/*
 * Mutable record that pairs a name and a count with a MemoryMode; the constructor only stores its
 * three arguments.
 */
package com.m2w.bancachua;

final class NamedValue
{
    public String name;
    public int count;
    public MemoryMode mode;
    
    public NamedValue(final String name, final int count, final MemoryMode mode) {
        this.name = name;
        this.count = count;
        this.mode = mode;
    }
}
