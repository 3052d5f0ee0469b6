package com.m2w.bancachua;

public final class LevelTables {
	/**
	 * Damage by Enemy frame: Monster.onHit takes it from a frame 0 hit, and the Enemy constructor
	 * keeps it as pointsValue. Frames 12 and up fall outside it and keep their default points.
	 */
	static final short[] hitDamage={50,0,0,200,0,0,30,0,0,0,0,0};
	
	// Cooldown in seconds, by item id.
	static final byte[] itemCooldowns={0,20,1,1,1,1,1,1,1,1,1,1,1,1,1,1};
	static final byte[][] byteRows={{0,0},{1,0},{2,0},{7,0},{9,0},{10,0}};
	static final byte[] counts={7,2,2,10,10,10};
}
