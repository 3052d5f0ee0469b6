package com.m2w.bancachua;

final class Stats {
	int level;
	int count;
	
	int limit;
	/**
	 * Initializers run in order, so maxDelay also starts at -10.
	 */
	int minDelay = -10;
	int maxDelay = minDelay;
	int index = 0;
	

}
