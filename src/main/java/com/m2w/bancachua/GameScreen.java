/*
 * Owns one level's sprites in a single list and drives them each tick. It sends monsters from
 * nextEvent on their due second and updates every sprite on a snapshot. It then collides shots and
 * the tornado with monsters, removes the dead, reloads the pouch from the veggie slots, and
 * finally decides whether the level is lost or cleared. Touch goes to the stage card, the item
 * buttons, the pickups or the slingshot, in that order. The static instance and counters are
 * shared with the sprite classes, and the constructor reads WeatherScene.groundY to place the
 * barrier.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.GraphicsUtils;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The level controller. WeatherScene builds it and forwards draw,
 * touch, keys, the tick and the unload to it. It sends the stage's monsters,
 * fires the slingshot from touch and reloads it from the veggie slots, collides shots with
 * monsters, lets monsters wear down the barrier, drops and collects pickups, runs the item
 * buttons and ends the level.
 */
public final class GameScreen {

	/**
	 * Set by the constructor, so it always points at the newest level.
	 */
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
	// The barrier pieces, and the line their tops stand at.
	Enemy2[] barrier;
	/**
	 * groundY minus one stump's height; monsters walking down stop on this line and attack.
	 */
	int barrierTop;
	// The in-game item buttons, one per PlayerData slot.
	MenuButton[] itemButtons;
	/**
	 * Set to 1 when a slot grows a veggie; reload clears a slot's flag when its veggie jumps to
	 * the pouch.
	 */
	byte[] slotFlags;

	float maxSpeed;
	int spawnCount;
	int hitCount;
	boolean soundEnabled = true;
	/**
	 * Recomputed every tick: 1 while any frenzy-potion button is cooling down, otherwise 0.
	 */
	int frenzy;
	int pendingSlot = -1;
	int pendingCount;
	/**
	 * Nonzero while a tornado is out. useItem refuses a second tornado, and collide resets carried
	 * monsters once this is 0.
	 */
	int windActive;
	int score;
	/**
	 * 0 while a healer is still mending; once the barrier is whole it holds a nonzero frame
	 * number, so healing stops.
	 */
	int healedFrame;
	int slowdownMode;
	int stageFlag;
	int gambleState;
	int coins;
	int gemCount;
	int bonusCount;
	int levelNumber;
	/**
	 * Each monster kind sent, without repeats; it goes to the failed-level results.
	 */
	short[] enemyTypes;
	/**
	 * In seconds; 0 means no limit, and the HUD clock then counts up.
	 */
	int timeLimit;
	/**
	 * Counts only ticks in play, not the countdown or the ticks after the end. It is the clock for
	 * both spawning and the time limit.
	 */
	int elapsedFrames;
	// Barrier hit points.
	int remaining;
	/**
	 * Six stumps times a stump's lifeTime times wave + 1; for example, lifeTime 10 at wave 2 gives
	 * 180.
	 */
	int remainingMax;
	// Count of open overlays (HelpScreen); the tick waits while it is above 0.
	int overlays;
	int enemyCount;
	int powerMode;
	// 1 while the start countdown runs (monsters come after it), 0 in play, 2 once the level is over.
	int gameState;
	/**
	 * Centres of five equal lanes; wideLanes holds the centres of three.
	 */
	int[] lanes;
	int[] wideLanes;

	Bitmap[] lineBitmaps;
	Bitmap hintBitmap;
	// The veggie strips, by veggie anim.
	Bitmap[][] heroFrames;

	// The non-boss monster kinds in GameTables' order, and each world's boss.
	static final byte[] MONSTERS = { 0, 1, 2, 3, 4, 5, 6, 10, 11, 12, 13, 14, 15 };
	/**
	 * Indexed by PlayerData.difficulty, so there is one boss per world 0..3.
	 */
	static final byte[] BOSSES = { 7, 8, 9, 16 };
	// A kill's drop types 0, 1 and 2 (GameTables.rewards rows {type, value, chance per 1000,
	// tries}) are these pickups: coins, gems, level.
	static final byte[] PICKUPS = { 13, 14, 21 };

	// The veggie kind of each slot (0, then PlayerData.inventory's chosen ones), the veggie in the
	// pouch and the slot that reloads next.
	byte[] veggieKinds;
	Projectile pouch;
	/**
	 * Only ever set to slot + 1; reload takes it modulo the slot count.
	 */
	int nextSlot;
	// The next monster to send and how many were sent.
	SpawnEvent next;
	int spawned;
	int killCount;
	// The start countdown (Meter mode 1) and the number it shows, in tenths.
	Meter meter;
	/**
	 * Starts at 40, so drawHud shows no digit until the meter's first step lowers it.
	 */
	int countdown = 40;
	// An item being placed on the field, the button it came from, and the card of a cleared stage.
	Slot trap = new Slot();
	int trapButton;
	Enemy card;

	// Reused by each draw: reset() at the top of each use.
	private final Paint paint = new Paint();
	private final Paint ghost = new Paint();
	private final Matrix matrix = new Matrix();

	Bitmap[][] monsterFrames;
	Bitmap[][] enemyFrames;
	Bitmap[] barrierFrames;
	Bitmap[] scarecrowFrames;
	Bitmap[][] statusFrames;
	Bitmap[] itemIcons;
	Bitmap[] digits;
	Bitmap coinIcon;
	Bitmap gemIcon;
	Bitmap timeIcon;
	/**
	 * digits holds one frame per character in this order, so drawNumber can draw only these 15
	 * characters.
	 */
	static final char[] DIGIT_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '/', '-', '+', '*', ':' };

	public GameScreen(Slingshot slingshot, EffectManager effectManager) {
		instance = this;
		this.slingshot = slingshot;
		this.effectManager = effectManager;
		int w = GameConfig.screenWidth;
		int h = GameConfig.screenHeight;
		float s = ScreenConfig.scale;
		// Loaded before the barrier loop, which sizes the stumps from barrierFrames.
		loadImages();

		lanes = new int[5];
		for (int i = 0; i < lanes.length; i++)
			lanes[i] = w * (2 * i + 1) / 10;
		wideLanes = new int[3];
		for (int i = 0; i < wideLanes.length; i++)
			wideLanes[i] = w * (2 * i + 1) / 6;

		// The barrier: three stumps each side of the slingshot, standing on the ground line.
		barrier = new Enemy2[6];
		for (int i = 0; i < barrier.length; i++) {
			// Stumps sit at odd sixteenths, with a quarter-width gap after the third: w = 800
			// gives 50, 150, 250, then 550, 650, 750, which leaves the middle for the slingshot.
			int x = w * (2 * i + 1) / 16 + (i < 3 ? 0 : w / 4);
			barrier[i] = new Enemy2(slingshot, x, WeatherScene.groundY, w / 8, barrierFrames[0].getHeight());
			barrier[i].sortKey = WeatherScene.groundY;
			// Gamble builds the stumps but never lists them, so they are neither drawn nor
			// updated.
			if (LoadingScreen.screenId != 3)
				spriteList.add(barrier[i]);
		}
		barrierTop = WeatherScene.groundY - barrier[0].height;
		remainingMax = barrier.length * barrier[0].lifeTime * (PlayerData.wave + 1);
		remaining = remainingMax;

		// One slot per veggie kind, left of the slingshot; each grows its veggie first.
		int count = 1;
		// Slot 0 always holds kind 0 from the zeroed array; the chosen kinds follow, and copyOf
		// trims the rest. Inventory {3, 0, 5} gives {0, 3, 5}.
		veggieKinds = new byte[1 + PlayerData.inventory.length];
		for (int i = 0; i < PlayerData.inventory.length; i++)
			if (PlayerData.inventory[i] > 0)
				veggieKinds[count++] = PlayerData.inventory[i];
		veggieKinds = Arrays.copyOf(veggieKinds, count);
		slotFlags = new byte[count];
		for (int i = 0; i < count; i++) {
			slotFlags[i] = 1;
			growVeggie(i);
		}
		maxSpeed = 30 * s;

		// The item buttons, bottom right.
		itemButtons = new MenuButton[PlayerData.slots.length];
		// Right-aligned at a 66-unit pitch with the last button rightmost: three buttons at w =
		// 800 and scale 1 get x 634, 700 and 766.
		for (int i = 0; i < itemButtons.length; i++)
			itemButtons[i] = new MenuButton(i, w - (int) ((34 + 66 * (itemButtons.length - 1 - i)) * s), h - (int) (40 * s),
					(int) (60 * s), (int) (60 * s), 4);

		stageIndex = 0;
		// Survival (screen 1) has no limit, gamble (screen 3) gets 30 s, and a stage gets 180 s.
		timeLimit = LoadingScreen.screenId == 1 ? 0 : LoadingScreen.screenId == 3 ? 30 : 180;
		// The card of a cleared stage unlocks recipe levelNumber - 1: eight recipes over the 64
		// stages, two per world.
		levelNumber = PlayerData.difficulty * 2 + PlayerData.playerLevel / 8 + 1;
		meter = new Meter((byte) 1, w / 2, h / 2, 3, 0, 0);
		meter.paused = true;
		// Keeps monsters back until the meter is no longer active; tick then switches this to 0.
		gameState = 1;
		// Fetched now, so tick only has to compare the event's due second.
		next = nextEvent(0);
	}

	private void loadImages() {
		monsterFrames = new Bitmap[17][];
		for (int k = 0; k < monsterFrames.length; k++)
			monsterFrames[k] = BitmapLoader.loadFrames("level/monster" + k, GameTables.frameCounts[GameTables.toKind(k)], 1, (byte) 0);
		heroFrames = new Bitmap[Config.frameCounts.length][];
		for (int a = 0; a < heroFrames.length; a++)
			heroFrames[a] = BitmapLoader.loadFrames("level/veggie" + a, Config.frameCounts[a], 1, (byte) 0);
		// Field items and pickups, by Enemy type, with their frame counts.
		enemyFrames = new Bitmap[22][];
		// Only these Enemy types get strips; other enemyFrames entries stay null, so addEnemy must
		// be given one of these types.
		byte[][] enemies = { { 7, 3 }, { 10, 1 }, { 13, 4 }, { 14, 4 }, { 16, 5 }, { 17, 1 }, { 21, 4 } };
		for (byte[] e : enemies)
			enemyFrames[e[0]] = BitmapLoader.loadFrames("level/enemy" + e[0], e[1], 1, (byte) 0);
		scarecrowFrames = BitmapLoader.loadFrames("level/scarecrow", 3, 1, (byte) 0);
		// Status overlays: burn, ice, vortex, grab, charge, slow.
		String[] names = { "burn", "ice", "vortex", "grab", "charge", "slow" };
		int[] frames = { 6, 3, 4, 5, 4, 3 };
		statusFrames = new Bitmap[names.length][];
		for (int i = 0; i < names.length; i++)
			statusFrames[i] = BitmapLoader.loadFrames("level/" + names[i], frames[i], 1, (byte) 0);
		lineBitmaps = BitmapLoader.loadFrames("level/line", 4, 1, (byte) 0);
		hintBitmap = BitmapLoader.load("level/hint");
		// The barrier's look follows PlayerData.wave.
		barrierFrames = BitmapLoader.loadFrames("GameBg/shuzhuang" + PlayerData.wave, 4, 1, (byte) 0);
		itemIcons = new Bitmap[PlayerData.slots.length];
		// Empty slots (-1) keep a null icon, and drawHud skips those.
		for (int i = 0; i < itemIcons.length; i++)
			if (PlayerData.slots[i][0] != -1)
				itemIcons[i] = BitmapLoader.load("shop/item" + PlayerData.slots[i][0]);
		digits = BitmapLoader.loadFrames("item/num1", DIGIT_CHARS.length, 1, (byte) 0);
		coinIcon = BitmapLoader.loadFrames("function/moneyicon", 4, 1, (byte) 0)[0];
		gemIcon = BitmapLoader.loadFrames("function/gem", 4, 1, (byte) 0)[0];
		timeIcon = BitmapLoader.load("function/timeslot2");
	}

	/**
	 * The i-th monster the level sends, or null when the stage has sent them all. Stage n =
	 * world * 16 + stage.
	 * The non-boss kinds are met in GameTables' order, one more every 5 stages, and the kinds met
	 * so far come in turn, the newest first. A stage sends 4 + n / 2 of them, one every 3 s down
	 * the lanes in turn from the middle, and its world's boss after them on a world's last stage.
	 * Survival sends one every 3 s for ever, meeting a new kind every 20 monsters. Gamble sends a
	 * crossing monster every second, from alternate sides, with the three ways of moving in turn.
	 */
	SpawnEvent nextEvent(int i) {
		// Example stage, world 0 stage 12: n = 12 and met = 3, so i = 0, 1, 2, 3 send MONSTERS[2],
		// [1], [0], [2], and 4 + 6 = 10 are sent before the boss check.
		int n = LoadingScreen.screenId == 1 ? i / 4 : PlayerData.difficulty * 16 + PlayerData.playerLevel;
		int met = Math.min(MONSTERS.length, 1 + n / 5);
		// i % met counts back from the newest kind met, so that kind leads each cycle.
		int kind = MONSTERS[met - 1 - i % met];
		if (LoadingScreen.screenId == 3) {
			// Even i enter from the left and odd i from the right, 40 units offscreen. Each is due
			// at second i, and i % 3 picks its way of moving.
			int dir = i % 2;
			return new SpawnEvent(kind, dir == 0 ? -40 * ScreenConfig.scale : GameConfig.screenWidth + 40 * ScreenConfig.scale,
					GraphicsUtils.randomInt(WeatherScene.cloudSize, WeatherScene.groundY - WeatherScene.cloudSize / 2), 1, i,
					3 * GameTables.speeds[kind] * ScreenConfig.scale, dir, i % 3);
		}
		// i equal to 4 + n / 2 sends the boss, but only on the world's last stage; any later i, or
		// that i on another stage, returns null and ends the sending.
		if (LoadingScreen.screenId != 1 && i >= 4 + n / 2) {
			if (i > 4 + n / 2 || PlayerData.playerLevel != PlayerData.stats[PlayerData.difficulty].length - 1)
				return null;
			kind = BOSSES[PlayerData.difficulty];
		}
		// Monster.getLanes' rule: these walk the wide lanes.
		byte anim = GameTables.toKind(kind);
		boolean wide = kind == 8 || anim == 3 || anim == 6 || anim == 7;
		// Lanes start in the middle: normal i = 0..4 give lanes 2, 0, 3, 1, 4, and wide i = 0..2
		// give 1, 0, 2.
		int lane = wide ? (1 + 2 * i) % wideLanes.length : (2 + 3 * i) % lanes.length;
		// Due at second 3 * i, entering at the cloud line.
		return new SpawnEvent(kind, wide ? wideLanes[lane] : lanes[lane], WeatherScene.cloudSize, 1, 3 * i, 0, lane, 0);
	}

	private void spawn(SpawnEvent e) {
		Bitmap f = monsterFrames[e.spawnType][0];
		if (LoadingScreen.screenId == 3) {
			// Gamble monsters also get a speed, a direction and a way of moving; the others only
			// walk their lane.
			addMonster(new Monster(slingshot, e.spawnType, e.x, e.y, f.getWidth(), f.getHeight(), e.speed, e.extra, e.lane));
		} else {
			if (LoadingScreen.screenId == 1)
				stageIndex = spawned;
			addMonster(new Monster(slingshot, e.spawnType, e.x, e.y, f.getWidth(), f.getHeight(), e.lane));
		}
	}

	private void addMonster(Monster m) {
		// Starts sorted by its y; tick refreshes this every frame.
		m.sortKey = m.posY;
		spriteList.add(m);
		// Raised for every monster, spawned children included; the clear check needs it to be 0.
		enemyCount++;
		enemyTypes = ArrayUtils.appendUnique(enemyTypes, m.spriteKind);
	}

	/** A field item or pickup of the given Enemy type, in play. */
	private Enemy addEnemy(int type, float x, float y, int sourceId, int value) {
		Bitmap f = enemyFrames[type][0];
		Enemy e = new Enemy(type, x, y, f.getWidth(), f.getHeight(), sourceId, value);
		// State 1 is the in-play state that the pickup touch test needs and the removal rule
		// leaves alone.
		e.setState((byte) 1);
		spriteList.add(e);
		return e;
	}

	private void growVeggie(int slot) {
		float s = ScreenConfig.scale;
		Bitmap f = heroFrames[veggieKinds[slot]][0];
		// Slot 0 sits 80 units left of centre and each later slot 46 further left: w = 800 and
		// scale 1 give x 320, 274 and 228.
		float y = GameConfig.screenHeight - 40 * s;
		Projectile p = new Projectile(slingshot, veggieKinds[slot], GameConfig.screenWidth / 2 - (80 + 46 * slot) * s, y,
				f.getWidth(), f.getHeight(), 1, (byte) slot);
		p.sortKey = y;
		p.reset();
		spriteList.add(p);
	}

	public void draw(Canvas canvas) {
		// The slingshot is drawn in two layers, behind and in front of the sprites; the effects,
		// the dragged item and the HUD go on top.
		slingshot.draw(canvas, false);
		// Sorted on a fresh array each frame, so the list keeps the order in which sprites were
		// added.
		GameUnit[] sorted = ArrayUtils.quickSort(spriteList.toArray(new GameUnit[0]), 0, spriteList.size() - 1);
		for (GameUnit u : sorted)
			drawSprite(canvas, (Sprite) u);
		slingshot.draw(canvas, true);
		effectManager.draw(canvas, true);
		if (trap.isActive())
			trap.draw(canvas, itemIcons[trapButton]);
		drawHud(canvas);
	}

	private void drawSprite(Canvas g, Sprite sp) {
		paint.reset();
		// A new filter is built per sprite per frame from the values in sp.sprite.getMatrix.
		paint.setColorFilter(new ColorMatrixColorFilter(sp.sprite.getMatrix()));
		paint.setAlpha(sp.opacity);
		matrix.reset();
		float x = sp.posX;
		float y = sp.posY;
		float scaleX = 1;
		float scaleY = 1;
		float rotation = 0;
		// Anchor 6 goes with a pivot at the bitmap's bottom middle, and anchor 4 with its centre.
		// Shots in flight, scarecrows, the card and the healer use 4.
		int anchor = 6;
		Bitmap b;
		switch (sp.getMode()) {
		case 0: {
			Projectile p = (Projectile) sp;
			// The veggie's anim picks the strip and getType picks the frame.
			b = heroFrames[p.getAnimFrame()][p.getType()];
			x += p.accelX;
			y += p.offsetY + p.offsetY2;
			scaleX = p.scaleX;
			scaleY = p.scaleY;
			rotation = p.speedLimit;
			if (p.getState() == 6)
				anchor = 4;
			// The fading copy is drawn before the veggie, so it lies underneath, with its own
			// scale and alpha.
			if (p.getState() == 11 && p.hitState == 1) {
				// The grown veggie's fading copy.
				ghost.reset();
				ghost.setAlpha(p.alpha);
				matrix.setScale(p.scaleX2, p.scaleY2, b.getWidth() / 2f, b.getHeight());
				GraphicsUtils.drawBitmapAnchored(g, b, x, y, matrix, anchor, ghost);
				matrix.reset();
			}
			break;
		}
		case 1: {
			Monster m = (Monster) sp;
			b = monsterFrames[m.spriteKind][m.getType()];
			x += m.offsetX;
			y += m.offsetY + m.bobOffset;
			scaleX = m.scaleX;
			scaleY = m.scaleY;
			rotation = m.spinAngle;
			// A monster's own alpha replaces the opacity set above.
			paint.setAlpha(m.alpha);
			break;
		}
		case 2:
			// Mode 2 with anim 0 is a barrier stump; any other anim is a scarecrow.
			b = sp.getAnimFrame() == 0 ? barrierFrames[sp.getType()] : scarecrowFrames[sp.getType()];
			y += sp.offsetY;
			if (sp.getAnimFrame() != 0)
				anchor = 4;
			break;
		default:
			b = enemyFrames[sp.getAnimFrame()][sp.getType()];
			scaleX = scaleY = sp.drawScale;
			if (sp.getAnimFrame() == 17 || sp.getAnimFrame() == 10)
				anchor = 4;
			break;
		}
		float pivotY = anchor == 6 ? b.getHeight() : b.getHeight() / 2f;
		// Scale first, then rotate, both about the same pivot, so a flipped or spinning sprite
		// stays on its anchor.
		matrix.setScale(scaleX, scaleY, b.getWidth() / 2f, pivotY);
		matrix.postRotate(rotation, b.getWidth() / 2f, pivotY);
		GraphicsUtils.drawBitmapAnchored(g, b, x, y, matrix, anchor, paint);
		// The status icons sit halfway up the drawn body; abs keeps them above the anchor when
		// scaleY is negative.
		if (sp.getMode() == 1)
			drawStatus(g, (Monster) sp, x, y - b.getHeight() * Math.abs(scaleY) / 2);
	}

	/** The status overlays over a monster's middle, and kind 16's rays. */
	private void drawStatus(Canvas g, Monster m, float x, float y) {
		drawStatus(g, 0, m.burnState == 0, m.burnTimer, x, y);
		drawStatus(g, 1, m.freezeTimer.state != 0, m.freezeTimer, x, y);
		drawStatus(g, 2, m.vortexTimer.state != 0, m.vortexTimer, x, y);
		drawStatus(g, 3, m.grabTimer.state == 1, m.grabTimer, x, y);
		drawStatus(g, 4, m.chargeTimer.state == 1, m.chargeTimer, x, y);
		drawStatus(g, 5, m.slowMode == 2, m.slowTimer, x, y);
		if (m.burst != null)
			m.burst.draw(g);
	}

	private void drawStatus(Canvas g, int i, boolean on, ParticleSlot timer, float x, float y) {
		// The frame comes from that status's own timer, so each overlay animates on its own clock.
		if (on)
			GraphicsUtils.drawBitmapAnchored(g, statusFrames[i][timer.frame], x, y, null, 4, null);
	}

	private void drawHud(Canvas g) {
		float s = ScreenConfig.scale;
		int w = GameConfig.screenWidth;
		// Frames become seconds through the frame delay in ms: 1200 frames at 50 ms make 60 s.
		int seconds = elapsedFrames * ScreenConfig.getFrameDelay() / 1000;
		// Counts down when there is a limit and up when there is none. With limit 180 after 65 s
		// it shows 115, drawn as 1:55, and 5 seconds pad to :05.
		int t = timeLimit > 0 ? Math.max(0, timeLimit - seconds) : seconds;
		GraphicsUtils.drawBitmapAnchored(g, timeIcon, 8 * s, 8 * s, null, 0, null);
		drawNumber(g, (t / 60) + ":" + (t % 60 < 10 ? "0" : "") + (t % 60), 40 * s, 10 * s, (byte) 0);
		drawNumber(g, "" + score, w / 2, 10 * s, (byte) 5);
		GraphicsUtils.drawBitmapAnchored(g, coinIcon, w - 112 * s, 8 * s, null, 0, null);
		drawNumber(g, "" + coins, w - 8 * s, 10 * s, (byte) 2);
		GraphicsUtils.drawBitmapAnchored(g, gemIcon, w - 112 * s, 40 * s, null, 0, null);
		drawNumber(g, "" + gemCount, w - 8 * s, 42 * s, (byte) 2);
		// The barrier's hit points (gamble has no barrier).
		paint.reset();
		if (LoadingScreen.screenId != 3) {
			paint.setColor(Color.DKGRAY);
			g.drawRect(8 * s, 44 * s, 168 * s, 56 * s, paint);
			paint.setColor(Color.GREEN);
			// The green width is remaining over remainingMax across the 160-unit bar, computed by
			// GraphicsUtils.ratio.
			g.drawRect(8 * s, 44 * s, 8 * s + GraphicsUtils.ratio(remaining, 160 * s, remainingMax), 56 * s, paint);
		}
		// The start countdown.
		if (meter.active == 1 && countdown < 40) {
			matrix.reset();
			matrix.setScale(3, 3, digits[0].getWidth() / 2f, digits[0].getHeight() / 2f);
			// countdown / 10 picks the digit: 30 to 39 show 3, and 10 to 19 show 1.
			GraphicsUtils.drawBitmapAnchored(g, digits[countdown / 10], w / 2, GameConfig.screenHeight / 2, matrix, 4, null);
		}
		// The item buttons, their counts and cooldowns.
		for (int i = 0; i < itemButtons.length; i++) {
			MenuButton b = itemButtons[i];
			Rect r = b.getBounds();
			// Every button gets a translucent backing, even an empty slot.
			paint.setColor(0x80404040);
			g.drawRect(r, paint);
			if (itemIcons[i] == null || PlayerData.slots[i][0] == -1)
				continue;
			GraphicsUtils.drawBitmapAnchored(g, itemIcons[i], b.originX, b.originY, null, 4, null);
			drawNumber(g, "" + PlayerData.getSlotCount((byte) i), r.right, r.bottom, (byte) 3);
			if (b.isActive()) {
				int duration = LevelTables.itemCooldowns[PlayerData.slots[i][0]];
				// The cover's bottom rises as the cooldown passes: halfway through it has risen by
				// half the button, so it covers only the upper half.
				r.bottom -= (int) GraphicsUtils.ratio(b.elapsed * ScreenConfig.getFrameDelay() / 1000, r.height(), duration);
				paint.setColor(0xA0000000);
				g.drawRect(r, paint);
			}
		}
	}

	private void drawNumber(Canvas g, String text, float x, float y, byte anchor) {
		GraphicsUtils.drawBitmapText(g, digits, x, y, DIGIT_CHARS, text, null, anchor, 0);
	}

	public void onTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The card of a cleared stage flips once it has arrived.
			if (card != null) {
				if (card.finished && !card.flipped && card.containsPoint(x, y)) {
					card.flipped = true;
					gambleState = 3;
					SoundManager.playOnce(R.raw.kapian);
				}
				return;
			}
			// After the level ends, nothing else reacts to a press.
			if (gameState == 2)
				return;
			// Item buttons come before pickups and the slingshot, and the first button hit takes
			// the press.
			for (int i = 0; i < itemButtons.length; i++) {
				if (itemButtons[i].containsPoint(x, y)) {
					useItem(i, x, y);
					return;
				}
			}
			boolean collected = false;
			for (Sprite sp : spriteList) {
				int type = sp.getAnimFrame();
				// The loop does not stop at a match, so one press collects every pickup under it.
				// Level pickups fly to the top centre, gems to the lower HUD row and coins to the
				// upper one, next to their counters.
				if (isPickup(sp) && sp.getState() == 1 && ((Enemy) sp).motion == 0 && sp.containsPoint(x, y)) {
					// Flies to its counter in the HUD and counts there.
					float s = ScreenConfig.scale;
					((Enemy) sp).launch(type == 21 ? GameConfig.screenWidth / 2 : (int) (GameConfig.screenWidth - 96 * s),
							(int) ((type == 14 ? 54 : 22) * s));
					collected = true;
				}
			}
			if (collected) {
				SoundManager.playOnce(R.raw.touch);
				return;
			}
			// Press on the pouch while a veggie sits in it.
			int ball = slingshot.ball.getState();
			// A press on the slingshot starts the draw only while the ball is in state 0 or 2 and
			// the pouch veggie is in state 4.
			if ((ball == 0 || ball == 2) && pouch != null && pouch.getState() == 4 && slingshot.contains(x, y))
				slingshot.ball.setState((byte) 3);
			break;
		case MotionEvent.ACTION_MOVE:
			// While an item is being dragged, moves go to the item instead of to the aim.
			if (trap.isActive())
				trap.place(x, y);
			else if (slingshot.ball.getState() == 3)
				slingshot.aimAt(x, y);
			break;
		case MotionEvent.ACTION_UP:
			if (trap.isActive()) {
				// An item released outside Slot's range is put back, and nothing is used.
				if (Slot.isInRange(y))
					placeItem();
				else
					trap.deactivate();
			} else if (slingshot.ball.getState() == 3) {
				slingshot.release();
			}
			break;
		}
	}

	/**
	 * An item button: the bombs (0 fire, 1 ice) and the scarecrow (9) are dragged onto the field
	 * with the Slot; the frenzy potion (2) makes the veggies hyper while its button cools down; the
	 * tornado (7) sweeps along the barrier; the restore potion (10) brings a healer that mends the
	 * barrier.
	 */
	private void useItem(int button, int x, int y) {
		// Needs an item in the slot, a positive count and no cooldown running.
		int id = PlayerData.getSlotId(button);
		if (id == -1 || PlayerData.getSlotCount((byte) button) <= 0 || itemButtons[button].isActive())
			return;
		float s = ScreenConfig.scale;
		switch (id) {
		case 0:
		case 1:
		case 9:
			// Bombs and the scarecrow only arm the Slot here. They are used up when dropped in
			// placeItem, and cancelling costs nothing.
			trap.init(x, y, 0, 0, id);
			trap.place(x, y);
			trapButton = button;
			return;
		// The frenzy potion does nothing beyond starting its cooldown; tick sets frenzy while the
		// button is active.
		case 2:
			break;
		case 7: {
			// Only one tornado at a time; refusing here keeps the item and starts no cooldown.
			if (windActive != 0)
				return;
			// The tornado enters at the left edge, on the barrier line.
			addEnemy(7, 0, barrierTop, -1, 0).sortKey = GameConfig.screenHeight;
			windActive = 1;
			break;
		}
		case 10: {
			addEnemy(10, GameConfig.screenWidth / 2, barrierTop - 60 * s, -1, 0).sortKey = GameConfig.screenHeight;
			// Setting 0 restarts tick's healing, even if an earlier healer had finished.
			healedFrame = 0;
			break;
		}
		default:
			// Any other item id does nothing and is not used up.
			return;
		}
		// Only the instant items get here: one is used, and the button starts its cooldown.
		PlayerData.consumeSlot((byte) button);
		itemButtons[button].activate();
		SoundManager.playOnce(R.raw.putitem);
	}

	/** Sets off the item dragged onto the field on the monsters inside its area. */
	private void placeItem() {
		int id = trap.kind;
		// A type 0 Enemy at the drop point serves as the hit source, so fire damage goes through
		// Monster.onHit the same way a shot's does.
		Enemy fire = new Enemy(0, trap.posX, trap.posY, 0, 0, -1, 0);
		// Iterates a copy, so the list may change while hits land.
		for (Sprite sp : spriteList.toArray(new Sprite[0])) {
			// Only live monsters (life 1, hp above 0) whose bounds meet the item's area are
			// affected.
			if (sp.getMode() == 1 && sp.life == 1 && sp.hp > 0 && Rect.intersects(trap.bounds, sp.getBounds())) {
				Monster m = (Monster) sp;
				if (id == 0)
					m.onHit(fire);
				else if (id == 1)
					m.applyStatus((byte) 1);
				else
					m.slow();
			}
		}
		if (id == 0) {
			effectManager.addEffect(null, 20, trap.posX, trap.posY);
			SoundManager.playOnce(R.raw.boom);
		} else if (id == 1) {
			effectManager.addEffect(null, 21, trap.posX, trap.posY);
			SoundManager.playOnce(R.raw.ice);
		} else {
			Enemy2 scarecrow = new Enemy2((byte) 1, trap.posX, trap.posY, scarecrowFrames[0].getWidth(), scarecrowFrames[0].getHeight());
			scarecrow.sortKey = trap.posY;
			spriteList.add(scarecrow);
			SoundManager.playOnce(R.raw.scare);
		}
		// Starts the button's cooldown, then uses one of the item.
		trap.reset();
		// The slot is found by item id, not by trapButton.
		PlayerData.consumeSlot(PlayerData.findSlotIndex(id));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Claims the back key on press, so the system does not act on it; the pause opens on
		// release.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return false;
		GameCore.setPopup(new PauseScreen((byte) 0));
		return true;
	}

	/** The per-frame tick. */
	public void tick() {
		// An open overlay or popup freezes the whole level, clock included.
		if (overlays > 0 || GameCore.getPopupCount() > 0)
			return;
		if (gameState == 0)
			elapsedFrames++;
		int seconds = elapsedFrames * ScreenConfig.getFrameDelay() / 1000;
		// The level starts once the meter stops, and only from then does elapsedFrames run.
		if (meter.active == 1)
			meter.update();
		else if (gameState == 1)
			gameState = 0;
		// At most one monster per tick; several due at once come out on consecutive ticks.
		if (gameState == 0 && next != null && seconds >= next.group) {
			spawn(next);
			next = nextEvent(++spawned);
		}

		slingshot.update();
		effectManager.update();
		// A snapshot, so sprites added during the updates wait until the next tick.
		Sprite[] sprites = spriteList.toArray(new Sprite[0]);
		for (Sprite sp : sprites) {
			// Monsters sort by their current y, refreshed before they move.
			if (sp.getMode() == 1)
				sp.sortKey = sp.posY;
			sp.update();
		}
		// Reset every tick and set again if any active button holds item 2.
		frenzy = 0;
		for (MenuButton b : itemButtons) {
			b.update();
			if (b.isActive() && PlayerData.getSlotId(b.index) == 2)
				frenzy = 1;
		}
		collide(sprites);
		// Walks backwards, so a removal does not shift the indexes still to visit.
		for (int i = spriteList.size() - 1; i >= 0; i--) {
			Sprite sp = spriteList.get(i);
			// Removes dead sprites, and field items back in state 0 that have faded out, are
			// flying (motion 1) or are the tornado.
			if (sp.life == 0 || sp.getMode() == 3 && sp.getState() == 0
					&& (sp.opacity <= 0 || ((Enemy) sp).motion == 1 || sp.getAnimFrame() == 7))
				spriteList.remove(i);
		}
		reload();

		// A healer mends the barrier a point a tick; when it is whole the healer leaves.
		for (Sprite sp : spriteList) {
			// Each healer on the field adds a point, so two healers mend twice as fast.
			if (sp.getMode() == 3 && sp.getAnimFrame() == 10 && healedFrame == 0) {
				remaining = Math.min(remainingMax, remaining + 1);
				// max keeps the mark nonzero even on frame 0, since 0 means still healing.
				if (remaining == remainingMax)
					healedFrame = Math.max(1, elapsedFrames);
			}
		}

		// The checks below run once: after the end, sprites still update and heal, but nothing
		// ends the level again.
		if (gameState == 2)
			return;
		// && binds first: a broken barrier counts everywhere except gamble, and a time-out counts
		// wherever there is a limit.
		if (remaining == 0 && LoadingScreen.screenId != 3 || timeLimit > 0 && seconds >= timeLimit) {
			end(seconds);
		} else if (LoadingScreen.screenId != 1 && LoadingScreen.screenId != 3 && next == null && enemyCount == 0
				&& !pickupsLeft()) {
			// Cleared: the card comes in; a tap flips it and Enemy opens the results.
			bonusCount = (int) GraphicsUtils.ratio(hitCount, 100, spawnCount);
			card = addEnemy(17, GameConfig.screenWidth / 2, WeatherScene.cloudSize, -1, 0);
			card.sortKey = 2 * GameConfig.screenHeight;
			card.launch(GameConfig.screenWidth / 2, GameConfig.screenHeight / 2);
			gameState = 2;
		}
	}

	private boolean pickupsLeft() {
		for (Sprite sp : spriteList)
			if (isPickup(sp))
				return true;
		return false;
	}

	private static boolean isPickup(Sprite sp) {
		if (sp.getMode() == 3)
			for (byte t : PICKUPS)
				if (sp.getAnimFrame() == t)
					return true;
		return false;
	}

	/**
	 * Shots in flight and the tornado against monsters; monsters reaching the barrier attack it
	 * and take their attack power off it on each attack frame.
	 */
	private void collide(Sprite[] sprites) {
		for (Sprite sp : sprites) {
			// The outer loop takes the monsters; the inner loop checks every sprite of the same
			// snapshot against each one.
			if (sp.getMode() != 1)
				continue;
			Monster m = (Monster) sp;
			for (Sprite o : sprites) {
				// Checked again for every pair, since a hit may have killed the monster or ended
				// the other sprite; states 23 and 25 take no hits.
				if (m.life != 1 || m.hp <= 0 || m.getState() == 23 || m.getState() == 25 || o.life == 0)
					continue;
				if (o.getMode() == 0 && o.getState() == 6 && Rect.intersects(o.getBounds(), m.getBounds())) {
					Projectile p = (Projectile) o;
					m.onHit(p);
					p.registerHit();
					addScore(p.damage);
					// Exploding moves the shot out of state 6, so it damages only one monster.
					p.explode((byte) 7);
				} else if (o.getMode() == 3 && o.getAnimFrame() == 7 && o.getState() != 0
						&& Rect.intersects(o.getBounds(), m.getBounds())) {
					// The tornado has no such exit, so it hits every monster it overlaps on every
					// tick.
					m.onHit(o);
				}
			}
			// A monster still carried after the wind has stopped is put back by reset.
			if (windActive == 0 && m.carryState == 1)
				m.reset();
			if (m.life != 1 || m.hp <= 0)
				continue;
			// A monster walking past the barrier line is clamped onto the line and engages the
			// stump under it, as long as the barrier has hit points.
			if (m.getState() == 21 && m.posY >= barrierTop && remaining > 0) {
				m.posY = barrierTop;
				// posX * 6 / width, clamped to 0..5: at w = 800, posX 420 gives stump 3.
				m.engage(barrier[Math.max(0, Math.min(barrier.length - 1, (int) m.posX * barrier.length / GameConfig.screenWidth))]);
			}
			if (m.getState() == 22 && m.isAttackFrame()) {
				// Each attack frame subtracts damage, floored at 0, and the end check later in
				// this tick sees the result.
				remaining = Math.max(0, remaining - m.damage);
				SoundManager.playOnce(R.raw.enemyatk);
			}
		}
	}

	/**
	 * When the pouch is empty, the next ready veggie, taking the slots in turn, jumps into it; its
	 * slot is flagged so that Projectile hands it to releaseProjectile when it lands. A veggie
	 * leaving the pouch in flight counts as a shot.
	 */
	private void reload() {
		// A veggie seen in flight (state 6) counts as one shot, and only once, because the pouch
		// is cleared right away.
		if (pouch != null && pouch.getState() == 6) {
			spawnCount++;
			SoundManager.playOnce(R.raw.shoot);
			pouch = null;
		}
		// A pouch veggie that ended any other way frees the pouch without counting as a shot.
		if (pouch != null && pouch.life == 0)
			pouch = null;
		// Reloads only into an empty pouch while the ball is in state 0.
		if (pouch != null || slingshot.ball.getState() != 0)
			return;
		for (int k = 0; k < slotFlags.length; k++) {
			// Round robin from nextSlot: with 3 slots and nextSlot 2 it tries slots 2, 0 and 1.
			int slot = (nextSlot + k) % slotFlags.length;
			for (Sprite sp : spriteList) {
				// A slot whose veggie is not in state 0 is passed over.
				if (sp.getMode() == 0 && ((Projectile) sp).getSlot() == slot && sp.getState() == 0) {
					pouch = (Projectile) sp;
					pouch.startFlight();
					slotFlags[slot] = 0;
					nextSlot = slot + 1;
					return;
				}
			}
		}
	}

	/** Unload. */
	public void unload() {
		// Recycles every bitmap that loadImages made, so the level must not draw after this.
		for (Bitmap[] b : monsterFrames)
			BitmapLoader.recycle(b);
		for (Bitmap[] b : heroFrames)
			BitmapLoader.recycle(b);
		for (Bitmap[] b : enemyFrames)
			BitmapLoader.recycle(b);
		for (Bitmap[] b : statusFrames)
			BitmapLoader.recycle(b);
		BitmapLoader.recycle(barrierFrames);
		BitmapLoader.recycle(scarecrowFrames);
		BitmapLoader.recycle(lineBitmaps);
		BitmapLoader.recycle(itemIcons);
		BitmapLoader.recycle(digits);
		BitmapLoader.recycle(hintBitmap);
		BitmapLoader.recycle(coinIcon);
		BitmapLoader.recycle(gemIcon);
		BitmapLoader.recycle(timeIcon);
	}

	/** Meter's start countdown: each of its three ticks takes a step off the number shown. */
	public void countdownTick(int step) {
		// Lowers the number drawHud shows; drawHud divides it by 10 to pick the digit.
		countdown -= step;
		SoundManager.playOnce(R.raw.click);
	}

	public void addScore(int points) {
		score += points;
	}

	public void addShake(int amount) {
		WeatherScene.resetShake();
	}

	/** A monster is gone: a killed one scores, and drops what GameTables.rewards gives its kind. */
	public void monsterGone(Monster monster) {
		// A monster that left without being killed neither scores nor drops anything.
		if (monster.hp > 0)
			return;
		killCount++;
		// Scores the monster's full hp, however much damage the last hit did.
		addScore(monster.fullHp);
		for (short[] row : GameTables.rewards[monster.spriteKind]) {
			// Each row makes row[3] separate rolls; a roll from 1 to 1000 above row[2] drops
			// nothing, so a chance of 250 drops about one time in four.
			for (int i = 0; i < row[3]; i++) {
				if (GraphicsUtils.randomInt(1, 1000) > row[2])
					continue;
				// The drop starts at the monster's last position, and that y is also passed as its
				// source id.
				Enemy pickup = addEnemy(PICKUPS[row[0]], monster.lastX, monster.lastY, (int) monster.lastY, row[1]);
				// It lands within 60 scaled units to either side, clamped to stay one pickup width
				// inside the screen edges.
				pickup.setTarget((int) Math.max(pickup.width, Math.min(GameConfig.screenWidth - pickup.width,
						monster.lastX + GraphicsUtils.randomInt(-60, 60) * ScreenConfig.scale)), (int) monster.lastY);
				SoundManager.playOnce(R.raw.droppickup);
			}
		}
	}

	public void spawnEnemy(int kind, int x, float y, byte lane, Monster parent) {
		// A child takes the first frame size of its kind and inherits a lane and a parent; it
		// counts in enemyCount like any other monster.
		Bitmap f = monsterFrames[kind][0];
		addMonster(new Monster(slingshot, kind, x, y, f.getWidth(), f.getHeight(), lane, parent));
	}

	/** A veggie landed in the pouch and left its slot: the slot grows a new one. */
	public void releaseProjectile(Projectile projectile) {
		int slot = projectile.getSlot();
		// A negative slot means the veggie was already released, so each veggie makes its slot
		// grow a replacement only once.
		if (slot < 0)
			return;
		projectile.setSlot((byte) -1);
		growVeggie(slot);
		SoundManager.playOnce(R.raw.reload);
	}

	/** Reached only by a veggie that reinit turned into an item; nothing in the level does that. */
	public void unlockItem(int item) {
	}

	/**
	 * A level lost (the barrier broken or the time out) opens the results' failure path; survival
	 * ends with its scores, gamble with the coins it collected.
	 */
	private void end(int seconds) {
		// Set first, so the end checks in tick cannot call end again.
		gameState = 2;
		SoundManager.playOnce(remaining == 0 ? R.raw.stageoff : R.raw.timeup);
		if (LoadingScreen.screenId == 1) {
			// Survival results: seconds survived, kills, coins and score.
			GameCore.setPopup(new RewardFlags(new int[] { seconds, killCount, coins, score }));
		} else if (LoadingScreen.screenId == 3) {
			GameCore.setPopup(new RewardFlags(coins));
		} else {
			// The same hit percentage as a clear, sent with the share of the barrier left, as a
			// percent, and the seconds left.
			bonusCount = (int) GraphicsUtils.ratio(hitCount, 100, spawnCount);
			GameCore.setPopup(new RewardFlags(1, enemyTypes, coins, gemCount, bonusCount,
					(int) GraphicsUtils.ratio(remaining, 100, remainingMax), timeLimit - seconds));
		}
	}
}
