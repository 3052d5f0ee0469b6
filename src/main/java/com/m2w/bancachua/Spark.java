/*
 * Holds one spark's kind, position, size and alpha; the speed is a random value from 0.1 to 0.2.
 */
package com.m2w.bancachua;

import com.m2w.game.GraphicsUtils;

final class Spark {
	
	float x,y;
	float speed;
	byte kind;
	int width, height;
	int alpha;
	
	public Spark (int type, int x, int y, int w, int h){
		this.kind = (byte) type;
		this.width = w;
		this.height = h;
		this.x = x;
		this.y = y;
		speed = GraphicsUtils.randomFloat(0.1f, 0.2f);
	}

}
