/*
 * Holds one particle's cell, groups, tier and motion. The constructor picks its angle from
 * angles[0] and angles[1], so angles needs at least two entries. Values above 127 wrap when the
 * int arguments are cast to byte.
 */
package com.m2w.bancachua;

import com.m2w.game.GraphicsUtils;

public final class Particle2 {
	
	byte kind = 0;
	
	byte col = 0;
	byte row = 0;
	byte fromGroup = 0;
	byte tier = 0;
	byte group = 0;
	
	
	float angle = 0;
	float age = 0;
	float speed = 0;

	
	public Particle2(int col, int row, int fromGroup, int tier, int toGroup, float[] angles, float speed) {
		kind = 0;
		this.col = (byte)col;
		this.row = (byte)row;
		this.fromGroup = (byte)fromGroup;
		this.tier = (byte)tier;
		group = (byte)toGroup;
		angle = GraphicsUtils.randomFloat(angles[0], angles[1]);
		age = 0;
		this.speed = speed;
	}
}
