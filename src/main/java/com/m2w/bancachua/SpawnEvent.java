/*
 * Holds one spawn request: type, position, count, group, lane, speed and an extra value, plus a
 * delay counted in frames.
 */
package com.m2w.bancachua;

import com.m2w.game.ScreenConfig;

final class SpawnEvent {
	
	int spawnType;
	float x,y;
	int count;
	int group;
	int lane;
	float speed;
	int delayFrames = 0;
	float intervalSeconds = 0.2f;
	int extra;
	
	public SpawnEvent (int kind, float x, float y, int count, int group, float speed, int lane, int extra){
		this.spawnType = kind;
		this.x = x;
		this.y = y;
		this.count = count;
		this.group = group;
		this.lane = lane;
		this.speed = speed;
		// Converts 0.2 s into frames; with a 50 ms frame delay, 200 / 50 gives 4, and the int cast
		// truncates.
		this.delayFrames = (int) (intervalSeconds * 1000/ScreenConfig.getFrameDelay());
		this.extra = extra;
	}

}
