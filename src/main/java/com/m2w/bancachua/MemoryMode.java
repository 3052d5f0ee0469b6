/*
 * Two-state mode, MANAGED or UNMANAGED, carried in NamedValue.mode.
 */
package com.m2w.bancachua;

enum MemoryMode
{
    MANAGED, 
    UNMANAGED;
}
