package com.m2w.bancachua;

final class Stats {
	int restY;
	int x;
	
	int y;
	/**
	 * Initializers run in order, so velocity also starts at -10.
	 */
	int startVelocity = -10;
	int velocity = startVelocity;
	int state = 0;
	

}
