package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * The level controller (the code also calls it Game). WeatherScene builds it and forwards draw,
 * touch, keys, the tick (reset) and the unload (update) to it.
 * Stand-in: only the members its callers use are written so far; the level's logic comes later.
 */
public final class GameScreen {

	static GameScreen instance;

	// Survival round counter (Monster scales hp by it); spawn and clear flags; shake timer.
	static int stageIndex;
	static int pendingSpawn;
	static int stageClearFlag;
	static int shakeTimer;

	Slingshot slingshot;
	EffectManager effectManager;

	// Sprites by mode: 0 Projectile, 1 Monster, 2 Enemy2, 3 Enemy.
	ArrayList<Sprite> spriteList = new ArrayList<Sprite>();
	// The barrier pieces.
	Enemy2[] playerSlots;
	// The in-game item buttons, one per PlayerData slot.
	MenuButton[] spawnSlots;
	byte[] slotFlags;

	float maxSpeed;
	int spawnCount;
	int hitCount;
	boolean soundEnabled = true;
	int bossMode;
	int pendingSlot = -1;
	int pendingCount;
	int windActive;
	int score;
	int lastWaveFrame;
	int slowdownMode;
	int stageFlag;
	int gambleState;
	int coins;
	int gemCount;
	int bonusCount;
	int levelNumber;
	short[] enemyTypes;
	int timeLimit;
	int elapsedFrames;
	// Barrier hit points.
	int remaining;
	int remainingMax;
	// Count of open overlays (HelpScreen); the tick waits while it is above 0.
	int visible;
	int enemyCount;
	int powerMode;
	int gameState;
	int[] lanes;
	int[] wideLanes;

	Bitmap[] lineBitmaps;
	Bitmap hintBitmap;
	Bitmap[][] heroFrames;

	public GameScreen(Slingshot slingshot, EffectManager effectManager) {
		instance = this;
		this.slingshot = slingshot;
		this.effectManager = effectManager;
	}

	public void draw(Canvas canvas) {
	}

	public void onTouch(MotionEvent event) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/** The per-frame tick. */
	public void reset() {
	}

	/** Unload. */
	public void update() {
	}

	public void countdownTick(int step) {
	}

	public void addScore(int points) {
		score += points;
	}

	public void addShake(int amount) {
	}

	public void handleTouchPickup(Monster monster) {
	}

	public void spawnEnemy(int kind, int x, float y, byte lane, Monster parent) {
	}

	public void releaseProjectile(Projectile projectile) {
	}

	public void unlockItem(int item) {
	}
}
