/*
 * A fixed table of short pairs; it is package-private, so only classes in this package can read
 * it.
 */
package com.m2w.bancachua;

/**
 * Skill values by veggie animation type; only values[4][1],
 * the burn damage per tick (Monster.applyStatus(0)), is read, so the other entries are 0.
 */
public final class SkillData {
	static final short[][] values = {
		{ 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 10 }
	};
}
