/*
 * A shop and loadout screen with three tabs. Tab 0 shows a row of three equipment slots and a row
 * of three item slots, plus shop, back and continue buttons; tab 1 is an eight-cell equipment grid
 * and tab 2 a six-cell item grid, both filling the slot picked on tab 0. load resets the screen
 * state and builds the description box; draw renders the current tab and also steps every
 * animation. onTouch records a press flag on ACTION_DOWN and acts on ACTION_UP only when that flag
 * is set and the release is still inside the same rectangle. Loadout state lives in the static
 * PlayerData arrays, and the static phase drives a loading overlay that ends by opening ShopScene.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.m2w.ads.AdManager;
import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;
import com.m2w.game.TextBox;

import java.util.HashMap;

public final class EquipmentShopScreen extends Screen {
	/**
	 * draw returns at once while this is false; it is cleared when the shop popup is opened.
	 */
	static boolean active = true;
	/**
	 * 0 is the loadout view, 1 the equipment grid and 2 the item grid; draw and onTouch branch on
	 * exactly these three values.
	 */
	int tab = 0;
	/**
	 * Which of the three tab-0 slots a grid choice is written into: an inventory index on tab 1, a
	 * slots row on tab 2.
	 */
	int selectedIndex = 0;
	/**
	 * Highlighted grid cell; on tab 1 it indexes equipIds, equipOwned and equipImages, on tab 2
	 * itemIds, itemOwned and itemImages.
	 */
	int cursor = 0;
	/**
	 * Parallel to equipIds; each entry copies column 1 of the unlockFlags row whose column 0 holds
	 * that id, and is refreshed by loadOwnership.
	 */
	boolean[] equipOwned = new boolean[8];
	/**
	 * Set on ACTION_DOWN over a tab-1 cell and required again on ACTION_UP, so a tap only counts
	 * when press and release land on the same cell; draw also enlarges a cell whose flag is set.
	 */
	boolean[] equipHover = new boolean[8];
	/**
	 * Parallel to itemIds; filled from column 1 of the matching achievements row.
	 */
	boolean[] itemOwned = new boolean[6];
	boolean[] itemHover = new boolean[6];
	boolean backHover = false;
	/**
	 * Set when a press lands on the right-hand rectangle sized by buttons[4] on tabs 1 and 2;
	 * every release clears it again.
	 */
	boolean confirmPending = false;
	boolean backPressed = false;
	boolean continuePressed = false;
	boolean shopPressed = false;
	/**
	 * Press flags for the three equipment slots on tab 0; itemSlotHover does the same for the
	 * three item slots.
	 */
	boolean[] slotHover = new boolean[3];
	boolean[] itemSlotHover = new boolean[3];
	ColorMatrixHelper colorMatrix = new ColorMatrixHelper();
	/**
	 * item/num1 is loaded with one frame per entry here, and drawGlyphString is given both, so the
	 * frame order has to match this character order.
	 */
	final char[] digitChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '/', '-', '+', '*', ':'};
	/**
	 * Item ids shown in the tab-2 grid, in cell order. They are matched against column 0 of
	 * achievements and of PlayerData.slots; cell 3, for example, stands for id 7.
	 */
	final byte[] itemIds = new byte[]{0, 1, 2, 7, 9, 10};
	/**
	 * Eighteen rotating wedges painted behind the background; each Bounds holds a centre, a start
	 * angle in degrees and a diameter in width.
	 */
	Bounds[] orbits = new Bounds[18];
	/**
	 * Cache keys for loadTip. -1 never equals a real cursor, so resetting lastCursor to it forces
	 * the next loadTip call to reload the text.
	 */
	int lastCursor = -1;
	int lastTab = -1;
	/**
	 * Vertical scroll of the description in pixels; draw subtracts it from the text's y, so a
	 * negative value places the text below the clip top.
	 */
	int scrollOffset = 0;
	/**
	 * Hand-pointer hints: showTeach points at the shop button, showUnlockHint at the first item
	 * slot, showStageHint at the first equipment slot and showSecondHint at the second equipment
	 * slot.
	 */
	boolean showTeach = false;
	boolean showUnlockHint = false;
	boolean showStageHint = false;
	boolean firstEntry = false;
	boolean showSecondHint = false;
	/**
	 * Frame counter for the bobbing hand; tick / 3 % 4 picks one of four offsets, so each offset
	 * is held for three counted frames.
	 */
	int tick = 0;
	/**
	 * Holds the description tables; rows are picked with LocalizedStrings.currentLanguage and the
	 * row index of an id in unlockFlags or achievements.
	 */
	LocalizedStrings texts = new LocalizedStrings();
	private Bitmap tipImage;
	/**
	 * Only indices 2 to 6 are filled by the constructor (back, continue, yes, shop label and panel
	 * image), so entries 0 and 1 stay null and must not be drawn.
	 */
	Bitmap[] buttons;
	Bitmap[] digitBitmaps;
	Bitmap[] gemIcons;
	Bitmap[] moneyIcons;
	Bitmap[] equipImages;
	/**
	 * Parallel to equipImages: the id taken from column 0 of the unlockFlags row that each image
	 * belongs to.
	 */
	byte[] equipIds;
	Bitmap[] itemImages;
	/**
	 * Indexed by constant position: 0 and 1 are the row headers, 2 the check mark, 3 the item-slot
	 * box, 4 and 5 the plain and highlighted grid frames, 6 the slot frame, 7 the equipment stand,
	 * 8 the lock and 9 the locked-slot image.
	 */
	Bitmap[] uiImages;
	Bitmap handPointer;
	Bitmap[] backgrounds;
	/**
	 * 0 means normal input. The shop button sets 1, draw moves 1 to 2, and on 2 draw opens
	 * ShopScene and sets 100; onTouch ignores every event while this is not 0.
	 */
	public static byte phase = 0;
	/**
	 * Created in load, so draw on tabs 1 and 2 and loadTip need load to have run first.
	 */
	TextBox descriptionText;

	/**
	 * Loads every bitmap and lays out the wedges; GameConfig.language picks the localized images,
	 * so it must be set before construction. The constructor also resets the static phase to 0,
	 * which re-enables touch input.
	 */
	public EquipmentShopScreen() {
		phase = 0;
		this.tipImage = BitmapLoader.load("shop/tip");
		this.buttons = new Bitmap[7];
		this.buttons[2] = BitmapLoader.load("back");
		this.buttons[3] = BitmapLoader.load("Continue");
		this.buttons[4] = BitmapLoader.load("yes");
		this.buttons[5] = BitmapLoader.load("language/" + GameConfig.language + "/gamebegin2/shop");
		this.buttons[6] = BitmapLoader.load("shop/tip");
		this.digitBitmaps = BitmapLoader.loadFrames("item/num1", this.digitChars.length, 1, (byte) 0);
		this.gemIcons = BitmapLoader.loadFrames("function/gem", 4, 1, (byte) 0);
		this.moneyIcons = BitmapLoader.loadFrames("function/moneyicon", 4, 1, (byte) 0);
		this.equipImages = new Bitmap[8];
		this.equipIds = new byte[8];
		// Cell i shows image equipment2/p{v} with v = equipIdValues[i], and its id comes from
		// unlockFlags row v + 1; cell 3 thus uses p5 and row 6. unlockFlags therefore needs at
		// least eight rows.
		byte[] equipIdValues = new byte[]{0, 1, 2, 5, 4, 3, 7, 6};

		int ringRadius;
		int ringCenterY;
		for (ringRadius = 0; ringRadius < this.equipImages.length; ++ringRadius) {
			this.equipImages[ringRadius] = BitmapLoader.load("equipment2/p" + equipIdValues[ringRadius]);
			this.equipIds[ringRadius] = PlayerData.unlockFlags[equipIdValues[ringRadius] + 1][0];
		}

		this.itemImages = new Bitmap[this.itemIds.length];

		for (ringRadius = 0; ringRadius < this.itemImages.length; ++ringRadius) {
			this.itemImages[ringRadius] = BitmapLoader.load("shop/item" + this.itemIds[ringRadius]);
		}

		this.uiImages = new Bitmap[10];
		this.uiImages[0] = BitmapLoader.load("language/" + GameConfig.language + "/friends");
		this.uiImages[1] = BitmapLoader.load("language/" + GameConfig.language + "/weapins");
		this.uiImages[2] = BitmapLoader.load("equipment2/gou");
		this.uiImages[3] = BitmapLoader.load("equipment2/hezi");
		this.uiImages[4] = BitmapLoader.load("equipment2/kuang2");
		this.uiImages[5] = BitmapLoader.load("equipment2/kuang3");
		this.uiImages[6] = BitmapLoader.load("equipment2/kuang");
		this.uiImages[7] = BitmapLoader.load("equipment2/shuzhuang");
		this.uiImages[8] = BitmapLoader.load("equipment2/suo");
		this.uiImages[9] = BitmapLoader.load("language/" + GameConfig.language + "/suo3");
		this.handPointer = BitmapLoader.load("shop/shou");
		// The wedges share one centre 110 scaled pixels from the left and 100 scaled pixels above
		// the bottom edge; the names ringRadius and ringCenterY are only these two coordinates.
		ringRadius = (int) (110.0F * ScreenConfig.scale);
		ringCenterY = (int) ((float) GameConfig.screenHeight - 100.0F * ScreenConfig.scale);

		for (int orbitIndex = 0; orbitIndex < this.orbits.length; ++orbitIndex) {
			this.orbits[orbitIndex] = new Bounds();
			this.orbits[orbitIndex].centerX = ringRadius;
			this.orbits[orbitIndex].centerY = ringCenterY;
			// 360 / 18 is 20, so the start angles are 20, 40 and so on up to 360. With a 10-degree
			// sweep per wedge, wedges and gaps alternate every 10 degrees.
			this.orbits[orbitIndex].startAngle = 360 / this.orbits.length * (orbitIndex + 1);
			// The diameter is twice the screen height, making each wedge reach well past the
			// screen edges from its corner centre.
			this.orbits[orbitIndex].width = GameConfig.screenHeight * 2;
		}

		// Indexed by GameConfig.currentLevel in draw, so that level must stay within 0 to 3.
		this.backgrounds = new Bitmap[4];
		this.backgrounds[0] = BitmapLoader.load("bg");
		this.backgrounds[1] = BitmapLoader.load("screen/screenBg2");
		this.backgrounds[2] = BitmapLoader.load("screen/screenBg3");
		this.backgrounds[3] = BitmapLoader.load("screen/screenBg4");
	}

	/**
	 * Linear search returning the first position holding value, or -1. The byte entries are
	 * widened with sign before the compare, so only values from -128 to 127 can match.
	 */
	private static int indexOf(int value, byte[] array) {
		for (int i = 0; i < array.length; ++i) {
			if (array[i] == value) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Same search over column 0 of each row; every row must have at least one element. Other parts
	 * of the screen use the result as a row index into tables that run parallel to array.
	 */
	public static int indexOf(int value, byte[][] array) {
		for (int i = 0; i < array.length; ++i) {
			if (array[i][0] == value) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Copies each used item slot's stored count from PlayerData.counts. The count's row is the one
	 * where the slot's id sits in column 0 of achievements, so every id placed in a slot must
	 * appear there; a row of -1 would be used otherwise. Slots holding a negative id are treated
	 * as empty and skipped.
	 */
	public static void syncItemCounts() {
		for (int k = 0; k < 3; ++k) {
			if (PlayerData.slots[k][0] >= 0) {
				PlayerData.slots[k][1] = PlayerData.counts[indexOf(PlayerData.slots[k][0], PlayerData.achievements)];
			}
		}

	}

	/**
	 * Rebuilds both ownership arrays from PlayerData. A cell whose id has no matching row keeps
	 * its previous flag, which is false for a new screen. Tab switches call it before drawing so
	 * newly unlocked or purchased entries show unlocked.
	 */
	private void loadOwnership() {
		int index;
		for (index = 0; index < this.equipOwned.length; ++index) {
			int nameIndex = indexOf(this.equipIds[index], PlayerData.unlockFlags);
			if (nameIndex >= 0) {
				this.equipOwned[index] = PlayerData.unlockFlags[nameIndex][1] != 0;
			}
		}

		for (index = 0; index < this.itemOwned.length; ++index) {
			int itemIndex = indexOf(this.itemIds[index], PlayerData.achievements);
			if (itemIndex >= 0) {
				this.itemOwned[index] = PlayerData.achievements[itemIndex][1] != 0;
			}
		}

	}

	/**
	 * Reloads the scrolling description only when the cursor or tab changed since the last load.
	 * descriptionText must already exist, so load has to run first. Tab 1 reads equipment text
	 * and any other tab reads item text.
	 */
	private void loadTip() {
		if (this.lastCursor != this.cursor || this.lastTab != this.tab) {
			if (this.tab == 1) {
				// The row of this id in unlockFlags is also the row used in veggieDescriptions, so
				// both tables must list entries in the same order.
				this.descriptionText.setText(this.texts.veggieDescriptions[LocalizedStrings.currentLanguage][indexOf(this.equipIds[this.cursor], PlayerData.unlockFlags)]);
			} else {
				this.descriptionText.setText(this.texts.powerupDescriptions[LocalizedStrings.currentLanguage][indexOf(this.itemIds[this.cursor], PlayerData.achievements)]);
			}

			this.lastCursor = this.cursor;
			// Starts the new text 120 pixels below the clip top so it scrolls up into view rather
			// than appearing halfway through.
			this.scrollOffset = -120;
			this.lastTab = this.tab;
		}

	}

	/**
	 * Nothing is released here; the bitmaps loaded by the constructor stay held by this screen.
	 */
	@Override
	public final void unload() {
	}

	/**
	 * Also advances all per-frame state: wedge angles, the hint tick, description scroll and
	 * loading phase. These animations therefore run at the frame rate, as tick does not step them.
	 */
	@Override
	public final void draw(Canvas canvas) {
		// Besides the active flag, a recycled background for the current level also stops drawing,
		// since a recycled bitmap cannot be drawn.
		if (!active || this.backgrounds[GameConfig.currentLevel].isRecycled()) {
			return;
		}

		// levelColors[currentLevel] supplies the two gradient colours, top and bottom, painted
		// under everything else.
		GraphicsUtil.fillGradient(canvas, GameConfig.levelColors[GameConfig.currentLevel][0], GameConfig.levelColors[GameConfig.currentLevel][1]);
		Paint paint = new Paint();

		// Each wedge is drawn as a 10-degree translucent white pie slice (alpha 86 of 255) and
		// then turned 2 degrees; past 360 the angle wraps, so 360 becomes 362 and then 2.
		for (Bounds orbit : this.orbits) {
			paint.setColor(-1);
			paint.setAlpha(86);
			RectF rect = new RectF(orbit.centerX - orbit.width / 2, orbit.centerY - orbit.width / 2, orbit.centerX + orbit.width / 2, orbit.centerY + orbit.width / 2);
			canvas.drawArc(rect, orbit.startAngle, 10.0F, true, paint);

			orbit.startAngle += 2;
			if (orbit.startAngle > 360) {
				orbit.startAngle -= 360;
			}
		}

		// The level background is pinned to the bottom edge, leaving the gradient visible above it
		// when the image is shorter than the screen.
		canvas.drawBitmap(this.backgrounds[GameConfig.currentLevel], 0.0F, (float) (GameConfig.screenHeight - this.backgrounds[GameConfig.currentLevel].getHeight()), null);
		int offsetX = (int) (12.0F * ScreenConfig.scale);
		int offsetY = (int) (32.0F * ScreenConfig.scale);
		GraphicsUtil.drawScaledBitmap(canvas, this.moneyIcons[0], offsetX, offsetY - this.moneyIcons[0].getHeight() / 2, Float.valueOf(1.0F), Float.valueOf(1.0F), 255, 0, 0, 0);
		offsetX += this.moneyIcons[0].getWidth() + 3;
		// Coins and gems are drawn as glyph strings from the digit frames, each vertically centred
		// on offsetY next to its icon.
		GraphicsUtil.drawGlyphString(canvas, this.digitBitmaps, offsetX, offsetY - this.digitBitmaps[0].getHeight() / 2, this.digitBitmaps[0].getHeight(), this.digitChars, "" + PlayerData.getCoins(), null, 0);
		// The gem icon is placed after the coin text: each character takes one glyph width, plus a
		// 40-scaled-pixel gap. With 1500 coins and 20-pixel glyphs at scale 1, offsetX grows by 4
		// × 20 + 40 = 120.
		offsetX = (int) ((float) offsetX + ((float) ("" + PlayerData.getCoins()).length() * (float) this.digitBitmaps[0].getWidth() + 40.0F * ScreenConfig.scale));
		GraphicsUtil.drawScaledBitmap(canvas, this.gemIcons[0], offsetX, offsetY - this.gemIcons[0].getHeight() / 2, Float.valueOf(1.0F), Float.valueOf(1.0F), 255, 0, 0, 0);
		offsetX += this.gemIcons[0].getWidth() + 3;
		GraphicsUtil.drawGlyphString(canvas, this.digitBitmaps, offsetX, offsetY - this.digitBitmaps[0].getHeight() / 2, this.digitBitmaps[0].getHeight(), this.digitChars, "" + PlayerData.getGems(), null, 0);
		int tabOffsetY;
		int spacing;
		int startX;
		int row;
		int col;
		float[] bobAmounts;
		int shiftX;
		int shiftY;
		int slotCount;
		// Tab 0 draws up to two rows of three slot frames. In this branch tabOffsetY is the top of
		// the current row's header band and startX the left edge of the first slot.
		if (this.tab == 0) {
			tabOffsetY = (int) (150.0F * ScreenConfig.scale);
			paint = new Paint();
			spacing = (int) (46.0F * ScreenConfig.scale);
			// Centres three slot frames and two gaps. With a 800-pixel screen, 100-pixel frames
			// and scale 1: (800 − 92 − 300) / 2 = 204.
			startX = (GameConfig.screenWidth - spacing * 2 - this.uiImages[6].getWidth() * 3) / 2;
			// The equipment row is hidden only at difficulty 0, level 1 while unlockFlags[1][1] is
			// still 0; the item row then starts at the 150-pixel position instead. onTouch repeats
			// this test so its hit rectangles follow the same layout.
			if (PlayerData.difficulty != 0 || PlayerData.playerLevel != 1 || PlayerData.unlockFlags[1][1] != 0) {
				GraphicsUtil.fillBlackRect(canvas, paint, 100, tabOffsetY, GameConfig.screenWidth, tabOffsetY + (int) (52.0F * ScreenConfig.scale));
				canvas.drawBitmap(this.uiImages[0], (float) (GameConfig.screenWidth / 2 - this.uiImages[0].getWidth() / 2), (float) tabOffsetY + 52.0F * ScreenConfig.scale / 2.0F - (float) (this.uiImages[0].getHeight() / 2), null);
				// row is the top of the slot frames, 65 scaled pixels below the header band's top.
				row = tabOffsetY + (int) (65.0F * ScreenConfig.scale);

				for (col = 0; col < 3; ++col) {
					shiftX = 0;
					shiftY = 0;
					// A pressed slot is drawn at 1.2 times size and moved up and left by 10
					// percent of the frame, which keeps its centre in place: 20 percent growth
					// split evenly on both sides.
					if (this.slotHover[col]) {
						shiftX = -((int) (0.1F * (float) this.uiImages[6].getWidth()));
						shiftY = -((int) (0.1F * (float) this.uiImages[6].getHeight()));
					}

					// unlocked[0] marks purchased equipment slots; a locked slot shows the locked
					// image and, once tapped, opens a purchase dialog instead of the grid.
					if (PlayerData.unlocked[0][col]) {
						GraphicsUtil.drawScaledBitmap(canvas, this.uiImages[6], shiftX + ((this.uiImages[6].getWidth() + spacing) * col + startX), row + shiftY, Float.valueOf(this.slotHover[col] ? 1.2F : 1.0F), Float.valueOf(this.slotHover[col] ? 1.2F : 1.0F), 255, 0, 0, 0);
						if (this.slotHover[col]) {
							shiftY = -((int) (0.1F * (float) this.uiImages[7].getWidth()));
							shiftY = -((int) (0.1F * (float) this.uiImages[7].getHeight()));
						}

						GraphicsUtil.drawScaledBitmap(canvas, this.uiImages[7], (this.uiImages[6].getWidth() + spacing) * col + startX + this.uiImages[6].getWidth() / 2 - this.uiImages[7].getWidth() / 2, (int) ((float) row + 41.0F * ScreenConfig.scale), Float.valueOf(this.slotHover[col] ? 1.2F : 1.0F), Float.valueOf(this.slotHover[col] ? 1.2F : 1.0F), 255, 0, 0, 0);
						// inventory[col] holds an equipment id or a negative value for an empty
						// slot. The id is turned back into a cell index through equipIds to find
						// its image, and an id missing from equipIds draws nothing.
						if (PlayerData.inventory[col] >= 0) {
							slotCount = indexOf(PlayerData.inventory[col], this.equipIds);
							if (slotCount >= 0) {
								if (this.slotHover[col]) {
									shiftY = -((int) (0.2F * (float) this.equipImages[slotCount].getHeight()));
								}

								GraphicsUtil.drawBitmapAtFloat(canvas, this.equipImages[slotCount], (float) ((this.uiImages[6].getWidth() + spacing) * col + startX + this.uiImages[6].getWidth() / 2 - this.equipImages[slotCount].getWidth() / 2) - 5.0F * ScreenConfig.scale, (float) shiftY + ((float) row + 64.0F * ScreenConfig.scale - (float) this.equipImages[slotCount].getHeight()), Float.valueOf(this.slotHover[col] ? 1.2F : 1.0F), Float.valueOf(this.slotHover[col] ? 1.2F : 1.0F));
							}
						}
					} else {
						GraphicsUtil.drawScaledBitmap(canvas, this.uiImages[9], shiftX + ((this.uiImages[6].getWidth() + spacing) * col + startX), row + shiftY, Float.valueOf(this.slotHover[col] ? 1.2F : 1.0F), Float.valueOf(this.slotHover[col] ? 1.2F : 1.0F), 255, 0, 0, 0);
						if (col == 1 && this.showSecondHint) {
							// bobbing offsets of the hand pointer
							bobAmounts = new float[]{5.0F * ScreenConfig.scale, 10.0F * ScreenConfig.scale, 15.0F * ScreenConfig.scale, 10.0F * ScreenConfig.scale};
							// The hand is rotated 90 degrees about its own centre and raised by
							// the offset picked with tick / 3 % 4, so it bobs over the second slot
							// while that slot is locked.
							GraphicsUtil.drawScaledBitmap(canvas, this.handPointer, (this.uiImages[6].getWidth() + spacing) * col + startX + shiftX + this.uiImages[6].getWidth() / 2 - this.handPointer.getWidth() / 2, (int) ((float) row + 41.0F * ScreenConfig.scale + (float) this.handPointer.getHeight() - bobAmounts[this.tick / 3 % bobAmounts.length]), Float.valueOf(1.0F), Float.valueOf(1.0F), 255, 90, this.handPointer.getWidth() / 2, this.handPointer.getHeight() / 2);
						}
					}
				}

				// The stage hint is drawn above the first equipment slot, whose left edge is
				// startX.
				if (this.showStageHint) {
					bobAmounts = new float[]{5.0F * ScreenConfig.scale, 10.0F * ScreenConfig.scale, 15.0F * ScreenConfig.scale, 10.0F * ScreenConfig.scale};
					GraphicsUtil.drawScaledBitmap(canvas, this.handPointer, this.uiImages[6].getWidth() / 2 + startX - this.handPointer.getWidth() / 2, (int) ((float) row + 41.0F * ScreenConfig.scale + (float) this.handPointer.getHeight() - bobAmounts[this.tick / 3 % bobAmounts.length]), Float.valueOf(1.0F), Float.valueOf(1.0F), 255, 90, this.handPointer.getWidth() / 2, this.handPointer.getHeight() / 2);
				}

				// Moves the item row 190 scaled pixels below the equipment frames; onTouch applies
				// the same shift.
				tabOffsetY = row + (int) (190.0F * ScreenConfig.scale);
			}

			GraphicsUtil.fillBlackRect(canvas, paint, 100, tabOffsetY, GameConfig.screenWidth, tabOffsetY + (int) (52.0F * ScreenConfig.scale));
			canvas.drawBitmap(this.uiImages[1], (float) (GameConfig.screenWidth / 2 - this.uiImages[1].getWidth() / 2), (float) tabOffsetY + 52.0F * ScreenConfig.scale / 2.0F - (float) (this.uiImages[1].getHeight() / 2), null);
			row = tabOffsetY + (int) (65.0F * ScreenConfig.scale);

			for (col = 0; col < 3; ++col) {
				shiftX = 0;
				shiftY = 0;
				if (this.itemSlotHover[col]) {
					shiftX = -((int) (0.1F * (float) this.uiImages[6].getWidth()));
					shiftY = -((int) (0.1F * (float) this.uiImages[6].getHeight()));
				}

				// unlocked[1] marks purchased item slots, laid out like the equipment row but
				// holding an item box instead of a stand.
				if (PlayerData.unlocked[1][col]) {
					GraphicsUtil.drawScaledBitmap(canvas, this.uiImages[6], (this.uiImages[6].getWidth() + spacing) * col + startX + shiftX, row + shiftY, Float.valueOf(this.itemSlotHover[col] ? 1.2F : 1.0F), Float.valueOf(this.itemSlotHover[col] ? 1.2F : 1.0F), 255, 0, 0, 0);
					if (this.itemSlotHover[col]) {
						shiftY = -((int) (0.1F * (float) this.uiImages[3].getWidth()));
						shiftY = -((int) (0.1F * (float) this.uiImages[3].getHeight()));
					}

					GraphicsUtil.drawScaledBitmap(canvas, this.uiImages[3], (this.uiImages[6].getWidth() + spacing) * col + startX + this.uiImages[6].getWidth() / 2 - this.uiImages[3].getWidth() / 2, (int) ((float) row + 44.0F * ScreenConfig.scale), Float.valueOf(this.itemSlotHover[col] ? 1.2F : 1.0F), Float.valueOf(this.itemSlotHover[col] ? 1.2F : 1.0F), 255, 0, 0, 0);
					// slots[col][0] is an item id (negative when empty) and slots[col][1] its
					// count, which syncItemCounts and tab-2 taps keep equal to PlayerData.counts.
					if (PlayerData.slots[col][0] >= 0) {
						slotCount = indexOf(PlayerData.slots[col][0], this.itemIds);
						if (slotCount >= 0) {
							if (this.itemSlotHover[col]) {
								shiftY = -((int) (0.15F * (float) this.itemImages[slotCount].getHeight()));
							}

							GraphicsUtil.drawBitmapAtFloat(canvas, this.itemImages[slotCount], (float) ((this.uiImages[6].getWidth() + spacing) * col + startX + this.uiImages[6].getWidth() / 2 - this.itemImages[slotCount].getWidth() / 2) - 5.0F * ScreenConfig.scale, (float) row + 48.0F * ScreenConfig.scale - (float) (this.itemImages[slotCount].getHeight() / 2) + (float) shiftY, Float.valueOf(this.itemSlotHover[col] ? 1.2F : 1.0F), Float.valueOf(this.itemSlotHover[col] ? 1.2F : 1.0F));
							// The count is written as "*N" under the slot box. A count of 12 gives
							// 2 digits, so the string spans 3 glyphs plus 2 pixels and is centred
							// by subtracting half of that.
							int digitCount = ("" + PlayerData.slots[col][1]).length();
							// the extra glyph is the leading '*'
							int countWidth = (digitCount + 1) * this.digitBitmaps[0].getWidth() + 2;
							paint = new Paint();
							GraphicsUtil.drawGlyphString(canvas, this.digitBitmaps, (this.uiImages[6].getWidth() + spacing) * col + startX + this.uiImages[6].getWidth() / 2 - countWidth / 2, this.uiImages[6].getHeight() + row - (int) (30.0F * ScreenConfig.scale), this.digitBitmaps[0].getHeight(), this.digitChars, "*" + PlayerData.slots[col][1], paint, 2);
						}
					}
				} else {
					GraphicsUtil.drawScaledBitmap(canvas, this.uiImages[9], (this.uiImages[6].getWidth() + spacing) * col + startX + shiftX, row + shiftY, Float.valueOf(this.itemSlotHover[col] ? 1.2F : 1.0F), Float.valueOf(this.itemSlotHover[col] ? 1.2F : 1.0F), 255, 0, 0, 0);
				}
			}

			// Points at the first item slot; tick sets this flag only when some item count is
			// above zero.
			if (this.showUnlockHint) {
				bobAmounts = new float[]{5.0F * ScreenConfig.scale, 10.0F * ScreenConfig.scale, 15.0F * ScreenConfig.scale, 10.0F * ScreenConfig.scale};
				GraphicsUtil.drawScaledBitmap(canvas, this.handPointer, this.uiImages[6].getWidth() / 2 + startX - this.handPointer.getWidth() / 2, (int) ((float) row + 44.0F * ScreenConfig.scale + (float) this.handPointer.getHeight() - bobAmounts[this.tick / 3 % bobAmounts.length]), Float.valueOf(1.0F), Float.valueOf(1.0F), 255, 90, this.handPointer.getWidth() / 2, this.handPointer.getHeight() / 2);
			}

			shiftX = 0;
			// In this block shiftY carries the horizontal shift and shiftX the vertical one, and
			// the draw call subtracts them on the matching axes. The 10-percent shift again keeps
			// the 1.2-times button centred.
			if (this.shopPressed) {
				shiftY = (int) (0.1F * (float) this.buttons[5].getWidth());
				shiftX = (int) (0.1F * (float) this.buttons[5].getHeight());
			} else {
				shiftY = 0;
				shiftX = 0;
			}

			GraphicsUtil.drawScaledBitmap(canvas, this.buttons[5], (int) ((float) GameConfig.screenWidth - (float) this.buttons[5].getWidth() - 10.0F * ScreenConfig.scale - (float) shiftY), (int) (10.0F * ScreenConfig.scale - (float) shiftX), Float.valueOf(this.shopPressed ? 1.2F : 1.0F), Float.valueOf(this.shopPressed ? 1.2F : 1.0F), 255, 0, 0, 0);
			// A horizontal scale of -1 mirrors the hand, and the bob offset is subtracted from x,
			// so it moves sideways next to the shop button rather than up and down.
			if (this.showTeach) {
				bobAmounts = new float[]{5.0F * ScreenConfig.scale, 10.0F * ScreenConfig.scale, 15.0F * ScreenConfig.scale, 10.0F * ScreenConfig.scale};
				GraphicsUtil.drawScaledBitmap(canvas, this.handPointer, GameConfig.screenWidth - this.buttons[5].getWidth() - this.handPointer.getWidth() - (int) bobAmounts[this.tick / 3 % bobAmounts.length], (int) (18.0F * ScreenConfig.scale), Float.valueOf(-1.0F), Float.valueOf(1.0F), 255, 0, 0, 0);
			}

			if (this.backPressed) {
				shiftX = (int) (0.1F * (float) this.buttons[2].getWidth());
				shiftY = (int) (0.1F * (float) this.buttons[2].getHeight());
			} else {
				shiftX = 0;
				shiftY = 0;
			}

			GraphicsUtil.drawScaledBitmap(canvas, this.buttons[2], (int) (10.0F * ScreenConfig.scale - (float) shiftX), GameConfig.screenHeight - this.buttons[2].getHeight() - shiftY, Float.valueOf(this.backPressed ? 1.2F : 1.0F), Float.valueOf(this.backPressed ? 1.2F : 1.0F), 255, 0, 0, 0);
			if (this.continuePressed) {
				shiftX = (int) (0.1F * (float) this.buttons[3].getWidth());
				shiftY = (int) (0.1F * (float) this.buttons[3].getHeight());
			} else {
				shiftY = 0;
				shiftX = 0;
			}

			GraphicsUtil.drawScaledBitmap(canvas, this.buttons[3], (int) ((float) GameConfig.screenWidth - (float) this.buttons[3].getWidth() - 10.0F * ScreenConfig.scale - (float) shiftX), GameConfig.screenHeight - this.buttons[3].getHeight() - shiftY, Float.valueOf(this.continuePressed ? 1.2F : 1.0F), Float.valueOf(this.continuePressed ? 1.2F : 1.0F), 255, 0, 0, 0);
			// The counter only advances while some hint is visible, and it wraps to 0 past
			// 9,999,999 so the value never overflows.
			if (this.showTeach || this.showUnlockHint || this.showStageHint || this.showSecondHint) {
				++this.tick;
				if (this.tick > 9999999) {
					this.tick = 0;
				}
			}
		} else {
			// Tabs 1 and 2 share one panel. Here tabOffsetY is the panel top (160 scaled), spacing
			// the grid height (300) and startX the description height (120), making the panel 420
			// scaled pixels tall; onTouch repeats these values for its hit tests.
			tabOffsetY = (int) (160.0F * ScreenConfig.scale);
			spacing = (int) (300.0F * ScreenConfig.scale);
			startX = (int) (120.0F * ScreenConfig.scale);
			GraphicsUtil.drawNineSlice(canvas, (Paint) null, this.buttons[6], -20, tabOffsetY, GameConfig.screenWidth + 40, spacing + startX);
			// shiftX: 1 when the selected entry is owned and its description scrolls
			if (this.tab == 1) {
				if (this.equipOwned[this.cursor]) {
					shiftX = 1;
				} else {
					shiftX = 0;
				}

				// Four columns with 5-scaled-pixel gaps, centred the same way as the slot row;
				// cells 0 to 3 form the first row and 4 to 7 the second.
				int cellGap = (int) (5.0F * ScreenConfig.scale);
				int gridX = (GameConfig.screenWidth - this.uiImages[4].getWidth() * 4 - cellGap * 3) / 2;
				float scale = ScreenConfig.scale;

				for (int itemIndex = 0; itemIndex < this.equipImages.length; ++itemIndex) {
					int x;
					if (itemIndex >= 4) {
						x = itemIndex - 4;
						// The second row starts one cell height plus one gap below the first,
						// which begins 35 scaled pixels under the panel top.
						shiftY = (int) (35.0F * ScreenConfig.scale + (float) this.uiImages[4].getHeight() + (float) cellGap) + tabOffsetY;
					} else {
						x = itemIndex;
						shiftY = (int) (35.0F * ScreenConfig.scale) + tabOffsetY;
					}

					// The cursor's cell gets the highlighted frame; a pressed cell is enlarged and
					// shifted with the same 10-percent rule as the slots.
					GraphicsUtil.drawScaledBitmap(canvas, this.cursor == itemIndex ? this.uiImages[5] : this.uiImages[4], (int) ((float) ((this.uiImages[4].getWidth() + cellGap) * x + gridX) - (this.equipHover[itemIndex] ? 0.1F * (float) this.uiImages[4].getWidth() : 0.0F)), (int) ((float) shiftY - (this.equipHover[itemIndex] ? 0.1F * (float) this.uiImages[4].getHeight() : 0.0F)), Float.valueOf(this.equipHover[itemIndex] ? 1.2F : 1.0F), Float.valueOf(this.equipHover[itemIndex] ? 1.2F : 1.0F), 255, 0, 0, 0);
					if (this.equipOwned[itemIndex]) {
						GraphicsUtil.drawScaledBitmap(canvas, this.equipImages[itemIndex], (int) ((float) ((this.uiImages[4].getWidth() + cellGap) * x + gridX + this.uiImages[4].getWidth() / 2 - this.equipImages[itemIndex].getWidth() / 2) - (this.equipHover[itemIndex] ? 0.1F * (float) this.equipImages[itemIndex].getWidth() : 0.0F)), this.uiImages[4].getHeight() / 2 + shiftY - this.equipImages[itemIndex].getHeight() / 2 - (int) (6.0F * ScreenConfig.scale), Float.valueOf(this.equipHover[itemIndex] ? 1.2F : 1.0F), Float.valueOf(this.equipHover[itemIndex] ? 1.2F : 1.0F), 255, 0, 0, 0);
					} else {
						// Brightness -255 through ColorMatrixHelper turns the image into a dark
						// silhouette, and a lock icon is drawn over the cell's top-left corner.
						Paint lockedPaint = new Paint();
						this.colorMatrix.setBrightness(-255);
						lockedPaint.setColorFilter(new ColorMatrixColorFilter(this.colorMatrix.getMatrix()));
						canvas.drawBitmap(this.equipImages[itemIndex], (float) ((this.uiImages[4].getWidth() + cellGap) * x + gridX + this.uiImages[4].getWidth() / 2 - this.equipImages[itemIndex].getWidth() / 2), (float) (this.uiImages[4].getHeight() / 2 + shiftY - this.equipImages[itemIndex].getHeight() / 2) - 6.0F * ScreenConfig.scale, lockedPaint);
						int lockX = (int) ((float) ((this.uiImages[4].getWidth() + cellGap) * x + gridX) - (this.equipHover[itemIndex] ? 0.1F * (float) this.uiImages[8].getWidth() : 0.0F));
						GraphicsUtil.drawScaledBitmap(canvas, this.uiImages[8], lockX, shiftY, Float.valueOf(this.equipHover[itemIndex] ? 1.2F : 1.0F), Float.valueOf(this.equipHover[itemIndex] ? 1.2F : 1.0F), 255, 0, 0, 0);
					}

					// A check mark at the cell centre marks equipment already placed in some
					// inventory slot, which is also what stops it from being placed twice.
					if (indexOf(this.equipIds[itemIndex], PlayerData.inventory) >= 0) {
						canvas.drawBitmap(this.uiImages[2], (float) (x * (this.uiImages[4].getWidth() + cellGap) + gridX + this.uiImages[4].getWidth() / 2), (float) (shiftY + this.uiImages[4].getHeight() / 2), null);
					}
				}
			} else if (this.tab == 2) {
				// Same layout for items, but with three columns and a 12-scaled-pixel gap: cells 0
				// to 2 on the first row and 3 to 5 on the second.
				if (this.itemOwned[this.cursor]) {
					shiftX = 1;
				} else {
					shiftX = 0;
				}

				int cellGap = (int) (12.0F * ScreenConfig.scale);
				int gridX = (GameConfig.screenWidth - this.uiImages[4].getWidth() * 3 - cellGap * 2) / 2;
				float scale = ScreenConfig.scale;

				for (int itemIndex = 0; itemIndex < this.itemImages.length; ++itemIndex) {
					int y;
					int x;
					if (itemIndex >= 3) {
						y = (int) (35.0F * ScreenConfig.scale + (float) this.uiImages[4].getHeight() + (float) cellGap) + tabOffsetY;
						x = itemIndex - 3;
					} else {
						y = (int) (35.0F * ScreenConfig.scale) + tabOffsetY;
						x = itemIndex;
					}

					GraphicsUtil.drawScaledBitmap(canvas, this.cursor == itemIndex ? this.uiImages[5] : this.uiImages[4], (int) ((float) ((this.uiImages[4].getWidth() + cellGap) * x + gridX) - (this.itemHover[itemIndex] ? 0.1F * (float) this.uiImages[4].getWidth() : 0.0F)), y - (int) (this.itemHover[itemIndex] ? 0.1F * (float) this.uiImages[4].getHeight() : 0.0F), Float.valueOf(this.itemHover[itemIndex] ? 1.2F : 1.0F), Float.valueOf(this.itemHover[itemIndex] ? 1.2F : 1.0F), 255, 0, 0, 0);
					if (this.itemOwned[itemIndex]) {
						GraphicsUtil.drawScaledBitmap(canvas, this.itemImages[itemIndex], (int) ((float) ((this.uiImages[4].getWidth() + cellGap) * x + gridX + this.uiImages[4].getWidth() / 2 - this.itemImages[itemIndex].getWidth() / 2) - (this.itemHover[itemIndex] ? 0.1F * (float) this.itemImages[itemIndex].getWidth() : 0.0F)), this.uiImages[4].getHeight() / 2 + y - this.itemImages[itemIndex].getHeight() / 2 - (int) (6.0F * ScreenConfig.scale), Float.valueOf(this.itemHover[itemIndex] ? 1.2F : 1.0F), Float.valueOf(this.itemHover[itemIndex] ? 1.2F : 1.0F), 255, 0, 0, 0);
						// Row index into counts is looked up through achievements, the same way
						// syncItemCounts does it.
						slotCount = PlayerData.counts[indexOf(this.itemIds[itemIndex], PlayerData.achievements)];
						int digitCount = ("" + slotCount).length();
						// the extra glyph is the leading '*'
						int countWidth = (digitCount + 1) * this.digitBitmaps[0].getWidth() + 2;
						paint = new Paint();
						GraphicsUtil.drawGlyphString(canvas, this.digitBitmaps, (this.uiImages[4].getWidth() + cellGap) * x + gridX + this.uiImages[4].getWidth() / 2 - countWidth / 2, this.uiImages[4].getHeight() + y - this.digitBitmaps[0].getHeight() - 5, this.digitBitmaps[0].getHeight(), this.digitChars, "*" + slotCount, paint, 2);
						// Checked against column 0 of PlayerData.slots, so any of the three item
						// slots holding this id marks the cell.
						if (indexOf(this.itemIds[itemIndex], PlayerData.slots) >= 0) {
							canvas.drawBitmap(this.uiImages[2], (float) ((this.uiImages[4].getWidth() + cellGap) * x + gridX + this.uiImages[4].getWidth() / 2), (float) (y + this.uiImages[4].getHeight() / 2), null);
						}
					} else {
						Paint lockedPaint = new Paint();
						this.colorMatrix.setBrightness(-255);
						lockedPaint.setColorFilter(new ColorMatrixColorFilter(this.colorMatrix.getMatrix()));
						canvas.drawBitmap(this.itemImages[itemIndex], (float) ((this.uiImages[4].getWidth() + cellGap) * x + gridX + this.uiImages[4].getWidth() / 2 - this.itemImages[itemIndex].getWidth() / 2), (float) (this.uiImages[4].getHeight() / 2 + y - this.itemImages[itemIndex].getHeight() / 2) - 6.0F * ScreenConfig.scale, lockedPaint);
						int lockX = (int) ((float) ((this.uiImages[4].getWidth() + cellGap) * x + gridX) - (this.itemHover[itemIndex] ? 0.1F * (float) this.uiImages[8].getWidth() : 0.0F));
						GraphicsUtil.drawScaledBitmap(canvas, this.uiImages[8], lockX, y, Float.valueOf(this.itemHover[itemIndex] ? 1.2F : 1.0F), Float.valueOf(this.itemHover[itemIndex] ? 1.2F : 1.0F), 255, 0, 0, 0);
					}
				}
			} else {
				shiftX = 0;
			}

			// The description area starts 275 scaled pixels below the panel top and is startX
			// high; clipping it hides the scrolling text outside that band.
			canvas.save();
			canvas.clipRect(0, tabOffsetY + (int) (275.0F * ScreenConfig.scale), GameConfig.screenWidth, tabOffsetY + (int) (275.0F * ScreenConfig.scale) + startX);
			if (shiftX != 0) {
				// Only multi-line text scrolls. The offset grows 2 pixels per frame, and once it
				// passes the text height plus 10 it resets to -startX, so the text re-enters from
				// the bottom edge of the clip.
				if (this.descriptionText.getLineCount() > 1) {
					this.scrollOffset += 2;
					if ((float) this.scrollOffset > 10.0F + this.descriptionText.getTextHeight()) {
						this.scrollOffset = -startX;
					}

					this.descriptionText.draw(canvas, (int) (100.0F * ScreenConfig.scale), tabOffsetY + (int) (275.0F * ScreenConfig.scale) - this.scrollOffset);
				} else {
					this.descriptionText.draw(canvas, (int) (100.0F * ScreenConfig.scale), tabOffsetY + (int) (275.0F * ScreenConfig.scale));
				}
			} else {
				// An entry not owned shows a single centred line instead: its unlock condition on
				// tab 1, found by the same unlockFlags row as the description, or the
				// not-purchased label on tab 2.
				paint = new Paint();
				paint.setColor(-1);
				paint.setTextSize(22.0F * ScreenConfig.scale);
				String areaText;
				if (this.tab == 1) {
					int nameIndex = indexOf(this.equipIds[this.cursor], PlayerData.unlockFlags);
					areaText = this.texts.unlockConditions[LocalizedStrings.currentLanguage][nameIndex];
					canvas.drawText(areaText, (float) (GameConfig.screenWidth / 2) - paint.measureText(areaText) / 2.0F, (float) (tabOffsetY + (int) (270.0F * ScreenConfig.scale) + startX / 2 + 15), paint);
				} else if (this.tab == 2) {
					areaText = this.texts.notPurchasedLabels[LocalizedStrings.currentLanguage];
					canvas.drawText(areaText, (float) (GameConfig.screenWidth / 2) - paint.measureText(areaText) / 2.0F, (float) (tabOffsetY + (int) (270.0F * ScreenConfig.scale) + startX / 2 + 15), paint);
				}
			}

			// Restoring before the back button keeps the clip from cutting it off.
			canvas.restore();
			// The back button is vertically centred on the panel's bottom edge, tabOffsetY +
			// spacing + startX, 580 scaled pixels from the top; onTouch tests the same point.
			GraphicsUtil.drawBitmapAtFloat(canvas, this.buttons[2], Float.valueOf(10.0F * ScreenConfig.scale - (backHover ? 0.1F * (float) this.buttons[2].getWidth() : 0.0F)), Float.valueOf((float) (tabOffsetY + spacing + startX - this.buttons[2].getHeight() / 2) - (backHover ? 0.1F * (float) this.buttons[2].getHeight() : 0.0F)), Float.valueOf(backHover ? 1.2F : 1.0F), Float.valueOf(backHover ? 1.2F : 1.0F));
		}

		// While loading, a dim overlay covers the screen, with the loading label in a nine-slice
		// box sized to the text plus 80 by 40 scaled pixels.
		if (phase != 0) {
			paint.reset();
			GraphicsUtil.fillBlackRect(canvas, paint, 100, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			paint.reset();
			Rect textBounds = new Rect();
			paint.setTextSize(35.0F * ScreenConfig.scale);
			paint.getTextBounds(LocalizedStrings.loadingLabelsAlt[LocalizedStrings.currentLanguage], 0, LocalizedStrings.loadingLabelsAlt[LocalizedStrings.currentLanguage].length(), textBounds);
			shiftX = textBounds.width() + (int) (80.0F * ScreenConfig.scale);
			shiftY = textBounds.height() + (int) (40.0F * ScreenConfig.scale);
			GraphicsUtil.drawNineSlice(canvas, paint, this.tipImage, GameConfig.screenWidth / 2 - shiftX / 2, GameConfig.screenHeight / 2 - shiftY / 2, shiftX, shiftY);
			GraphicsUtil.drawOutlinedText(canvas, paint, LocalizedStrings.loadingLabelsAlt[LocalizedStrings.currentLanguage], GameConfig.screenWidth / 2 - textBounds.width() / 2, GameConfig.screenHeight / 2 + textBounds.height() / 2);
			// The overlay is drawn in the frame that moves phase from 1 to 2 and again in the
			// frame that opens ShopScene. Setting 100 and clearing active then stops both the
			// switch and all further drawing.
			switch (phase) {
				case 1:
					++phase;
					break;
				case 2:
					GameCore.setPopup(new ShopScene(false));
					active = false;
					phase = 100;
			}
		}

	}

	@Override
	public final void onTouch(MotionEvent event) {
		// Coordinates are truncated to whole pixels before the rectangle tests.
		int x = (int) event.getX();
		int y = (int) event.getY();
		int startX;
		int spacing;
		int slotWidth;
		int itemX;
		int itemY;
		int itemWidth;
		int itemHeight;
		int rowHeight;
		int slotStartX;
		int slotIndex;
		int slotY;
		// Input is dropped entirely while the loading overlay runs or after it opened the shop.
		if (phase == 0) {
			// Action 0 is ACTION_DOWN: only press flags are set here. Action 2 (ACTION_MOVE) is
			// ignored, and 1 (ACTION_UP) performs the tap. Any other action, such as ACTION_CANCEL
			// (3), leaves the flags set until the next release.
			if (event.getAction() == 0) {
				if (this.tab == 0) {
					// Each button rectangle matches the unpressed position used by draw, so a
					// press on the enlarged part of a pressed button does not count.
					if (GraphicsUtil.isInsideRect(x, y, (int) ((float) GameConfig.screenWidth - (float) this.buttons[5].getWidth() - 10.0F * ScreenConfig.scale), (int) (10.0F * ScreenConfig.scale), (int) ((float) GameConfig.screenWidth - 10.0F * ScreenConfig.scale), (int) (10.0F * ScreenConfig.scale) + this.buttons[5].getHeight())) {
						this.shopPressed = true;
					} else if (GraphicsUtil.isInsideRect(x, y, (int) (10.0F * ScreenConfig.scale), GameConfig.screenHeight - this.buttons[2].getHeight(), (int) (10.0F * ScreenConfig.scale) + this.buttons[2].getWidth(), GameConfig.screenHeight)) {
						this.backPressed = true;
					} else if (GraphicsUtil.isInsideRect(x, y, (int) ((float) GameConfig.screenWidth - (float) this.buttons[3].getWidth() - 10.0F * ScreenConfig.scale), GameConfig.screenHeight - this.buttons[3].getHeight(), (int) ((float) GameConfig.screenWidth - 10.0F * ScreenConfig.scale), GameConfig.screenHeight)) {
						this.continuePressed = true;
					}

					// startX mirrors draw's first header top and slotWidth is the left edge of the
					// first slot, the same formula draw uses for startX.
					startX = (int) (150.0F * ScreenConfig.scale);
					spacing = (int) (46.0F * ScreenConfig.scale);
					slotWidth = (GameConfig.screenWidth - spacing * 2 - this.uiImages[6].getWidth() * 3) / 2;
					// Must stay identical to the test in draw, or the item slots' hit rectangles
					// would sit 190 scaled pixels away from where they are drawn.
					if (PlayerData.difficulty != 0 || PlayerData.playerLevel != 1 || PlayerData.unlockFlags[1][1] != 0) {
						itemX = (int) (65.0F * ScreenConfig.scale) + startX;

						for (int slotIndex1 = 0; slotIndex1 < 3; ++slotIndex1) {
							if (GraphicsUtil.isInsideRect(x, y, (this.uiImages[6].getWidth() + spacing) * slotIndex1 + slotWidth, itemX, (this.uiImages[6].getWidth() + spacing) * slotIndex1 + slotWidth + this.uiImages[6].getWidth(), itemX + this.uiImages[6].getHeight())) {
								this.slotHover[slotIndex1] = true;
							}
						}

						startX = (int) (190.0F * ScreenConfig.scale) + itemX;
					}

					itemX = (int) (65.0F * ScreenConfig.scale) + startX;

					for (itemY = 0; itemY < 3; ++itemY) {
						if (GraphicsUtil.isInsideRect(x, y, (this.uiImages[6].getWidth() + spacing) * itemY + slotWidth, itemX, (this.uiImages[6].getWidth() + spacing) * itemY + slotWidth + this.uiImages[6].getWidth(), itemX + this.uiImages[6].getHeight())) {
							this.itemSlotHover[itemY] = true;
						}
					}
				} else if (this.tab == 1) {
					// Tab-1 hit rectangles: startX is the panel top, itemY the grid's left edge
					// and slotStartX the second row's offset (35 scaled pixels plus one cell and
					// one gap); rowHeight is reused as the column index inside the loop.
					startX = (int) (160.0F * ScreenConfig.scale);
					spacing = (int) (5.0F * ScreenConfig.scale);
					slotWidth = (int) (300.0F * ScreenConfig.scale);
					itemX = (int) (120.0F * ScreenConfig.scale);
					itemY = (GameConfig.screenWidth - this.uiImages[4].getWidth() * 4 - spacing * 3) / 2;
					itemWidth = this.uiImages[4].getWidth();
					itemHeight = this.uiImages[4].getHeight();
					rowHeight = (int) (35.0F * ScreenConfig.scale);
					slotStartX = rowHeight + itemHeight + spacing;
					float scale = ScreenConfig.scale;

					for (slotIndex = 0; slotIndex < this.equipImages.length; ++slotIndex) {
						if (slotIndex >= 4) {
							rowHeight = slotIndex - 4;
							slotY = slotStartX + startX;
						} else {
							rowHeight = slotIndex;
							slotY = (int) (35.0F * ScreenConfig.scale) + startX;
						}

						if (GraphicsUtil.isInsideRect(x, y, (itemWidth + spacing) * rowHeight + itemY, slotY, (itemWidth + spacing) * rowHeight + itemY + this.uiImages[4].getWidth(), slotY + this.uiImages[4].getHeight())) {
							this.equipHover[slotIndex] = true;
						}
					}

					// The back rectangle is centred on the panel's bottom edge at 160 + 300 + 120
					// scaled pixels, matching draw. The right-hand rectangle uses buttons[4] and
					// sets confirmPending.
					if (GraphicsUtil.isInsideRect(x, y, (int) (10.0F * ScreenConfig.scale), startX + slotWidth + itemX - this.buttons[2].getHeight() / 2, (int) (10.0F * ScreenConfig.scale) + this.buttons[2].getWidth(), startX + slotWidth + itemX + this.buttons[2].getHeight() / 2)) {
						this.backHover = true;
					} else if (GraphicsUtil.isInsideRect(x, y, GameConfig.screenWidth - this.buttons[4].getWidth() - (int) (10.0F * ScreenConfig.scale), startX + slotWidth + itemX - this.buttons[4].getHeight() / 2, GameConfig.screenWidth - (int) (10.0F * ScreenConfig.scale), startX + slotWidth + itemX + this.buttons[4].getHeight() / 2)) {
						this.confirmPending = true;
					}
				} else if (this.tab == 2) {
					// Tab 2 uses the same panel values under different local names: spacing is the
					// grid height, slotWidth the description height and itemX the 12-scaled-pixel
					// cell gap.
					startX = (int) (160.0F * ScreenConfig.scale);
					spacing = (int) (300.0F * ScreenConfig.scale);
					slotWidth = (int) (120.0F * ScreenConfig.scale);
					itemX = (int) (12.0F * ScreenConfig.scale);
					itemY = (GameConfig.screenWidth - this.uiImages[4].getWidth() * 3 - itemX * 2) / 2;
					itemWidth = this.uiImages[4].getWidth();
					itemHeight = this.uiImages[4].getHeight();
					rowHeight = (int) (35.0F * ScreenConfig.scale);
					slotStartX = rowHeight + itemHeight + itemX;
					float scale = ScreenConfig.scale;

					for (slotIndex = 0; slotIndex < this.itemImages.length; ++slotIndex) {
						if (slotIndex >= 3) {
							rowHeight = slotIndex - 3;
							slotY = slotStartX + startX;
						} else {
							rowHeight = slotIndex;
							slotY = (int) (35.0F * ScreenConfig.scale) + startX;
						}

						if (GraphicsUtil.isInsideRect(x, y, (itemWidth + itemX) * rowHeight + itemY, slotY, (itemWidth + itemX) * rowHeight + itemY + this.uiImages[4].getWidth(), slotY + this.uiImages[4].getHeight())) {
							this.itemHover[slotIndex] = true;
						}
					}

					if (GraphicsUtil.isInsideRect(x, y, (int) (10.0F * ScreenConfig.scale), startX + spacing + slotWidth - this.buttons[2].getHeight() / 2, (int) (10.0F * ScreenConfig.scale) + this.buttons[2].getWidth(), startX + spacing + slotWidth + this.buttons[2].getHeight() / 2)) {
						this.backHover = true;
					} else if (GraphicsUtil.isInsideRect(x, y, GameConfig.screenWidth - this.buttons[4].getWidth() - (int) (10.0F * ScreenConfig.scale), startX + spacing + slotWidth - this.buttons[4].getHeight() / 2, GameConfig.screenWidth - (int) (10.0F * ScreenConfig.scale), startX + spacing + slotWidth + this.buttons[4].getHeight() / 2)) {
						this.confirmPending = true;
					}
				}
			} else if (event.getAction() != 2) {
				// Release: each action below needs its press flag from ACTION_DOWN and a release
				// inside the same rectangle. All flags are cleared at the end, whatever the tab.
				if (event.getAction() == 1) {
					if (this.tab == 0) {
						// The shop button starts the loading overlay through phase 1. It sets
						// firstEntry so tick may show the item hint again, and clears the
						// first-run flag.
						if (this.shopPressed && GraphicsUtil.isInsideRect(x, y, (int) ((float) GameConfig.screenWidth - (float) this.buttons[5].getWidth() - 10.0F * ScreenConfig.scale), (int) (10.0F * ScreenConfig.scale), (int) ((float) GameConfig.screenWidth - 10.0F * ScreenConfig.scale), (int) (10.0F * ScreenConfig.scale) + this.buttons[5].getHeight())) {
							SoundManager.playOnce(R.raw.stageon);
							this.showTeach = false;
							this.firstEntry = true;
							phase = 1;
							GameConfig.firstRun = false;
						} else if (this.backPressed && GraphicsUtil.isInsideRect(x, y, (int) (10.0F * ScreenConfig.scale), GameConfig.screenHeight - this.buttons[2].getHeight(), (int) (10.0F * ScreenConfig.scale) + this.buttons[2].getWidth(), GameConfig.screenHeight)) {
							SoundManager.playOnce(R.raw.stageon);
							GameCore.setPopup(null);
							StageSelectScreen.inputEnabled = true;
						} else if (this.continuePressed && GraphicsUtil.isInsideRect(x, y, (int) ((float) GameConfig.screenWidth - (float) this.buttons[3].getWidth() - 10.0F * ScreenConfig.scale), GameConfig.screenHeight - this.buttons[3].getHeight(), (int) ((float) GameConfig.screenWidth - 10.0F * ScreenConfig.scale), GameConfig.screenHeight)) {
							LoadingScreen.screenId = 0;
							GameCore.setScreen(new WeatherScene());
							AdManager.isReady();
							AdManager.load();
							SoundManager.playOnce(R.raw.startstage);
							(new PlayerData()).unregister();
							if (GameConfig.soundOn) {
								new HashMap<String, String>().put("level", new StringBuilder(String.valueOf(PlayerData.difficulty + 1)).append("-").append(PlayerData.playerLevel + 1).toString());

								for (int equipSlot = 0; equipSlot < PlayerData.inventory.length; ++equipSlot) {
									switch (PlayerData.inventory[equipSlot]) {
										default:
											break;
									}
								}
							}

							// showFirst[1] can only go from true to false here: it stays true only
							// if some equipment slot is filled. showFirst[2] works the same way
							// for item slots, and showFirst[3] then copies it.
							if (SlideInBanner.showFirst[1]) {
								boolean equipped = false;

								for (slotIndex = 0; slotIndex < PlayerData.inventory.length; ++slotIndex) {
									if (PlayerData.inventory[slotIndex] >= 0) {
										equipped = true;
										break;
									}
								}

								SlideInBanner.showFirst[1] = equipped;
							}

							if (SlideInBanner.showFirst[2]) {
								boolean itemSelected = false;

								for (slotY = 0; slotY < PlayerData.slots.length; ++slotY) {
									if (PlayerData.slots[slotY][0] >= 0) {
										itemSelected = true;
										break;
									}
								}

								SlideInBanner.showFirst[2] = itemSelected;
							}

							SlideInBanner.showFirst[3] = SlideInBanner.showFirst[2];
							ContentLayout billing = Main.billing;
						}

						// Slot taps on tab 0 reuse the layout from ACTION_DOWN, including the
						// condition that hides the equipment row.
						startX = (int) (150.0F * ScreenConfig.scale);
						spacing = (int) (46.0F * ScreenConfig.scale);
						slotWidth = (GameConfig.screenWidth - spacing * 2 - this.uiImages[6].getWidth() * 3) / 2;
						if (PlayerData.difficulty != 0 || PlayerData.playerLevel != 1 || PlayerData.unlockFlags[1][1] != 0) {
							itemX = (int) (65.0F * ScreenConfig.scale) + startX;

							for (itemY = 0; itemY < 3; ++itemY) {
								if (this.slotHover[itemY] && GraphicsUtil.isInsideRect(x, y, (this.uiImages[6].getWidth() + spacing) * itemY + slotWidth, itemX, (this.uiImages[6].getWidth() + spacing) * itemY + slotWidth + this.uiImages[6].getWidth(), itemX + this.uiImages[6].getHeight())) {
									SoundManager.playOnce(R.raw.stageon);
									// A locked slot opens PurchaseDialog(10) with priceIndex set
									// to the slot. An unlocked one switches to the grid: ownership
									// is refreshed and the cursor reset to 0 before loadTip, so
									// the description matches cell 0 with current flags.
									if (!PlayerData.unlocked[0][itemY]) {
										SoundManager.playOnce(R.raw.stageon);
										PurchaseDialog.priceIndex = itemY;
										GameCore.setPopup(new PurchaseDialog(10));
										this.showSecondHint = false;
									} else {
										this.tab = 1;
										this.selectedIndex = itemY;
										this.loadOwnership();
										this.cursor = 0;
										this.loadTip();
										this.showStageHint = false;
									}
								}
							}

							startX = (int) (190.0F * ScreenConfig.scale) + itemX;
						}

						itemX = (int) (65.0F * ScreenConfig.scale) + startX;

						for (itemY = 0; itemY < 3; ++itemY) {
							if (this.itemSlotHover[itemY] && GraphicsUtil.isInsideRect(x, y, (this.uiImages[6].getWidth() + spacing) * itemY + slotWidth, itemX, (this.uiImages[6].getWidth() + spacing) * itemY + slotWidth + this.uiImages[6].getWidth(), itemX + this.uiImages[6].getHeight())) {
								SoundManager.playOnce(R.raw.stageon);
								// Same flow for item slots: PurchaseDialog(11) for a locked slot,
								// otherwise tab 2 with selectedIndex pointing at this slots row.
								if (!PlayerData.unlocked[1][itemY]) {
									PurchaseDialog.priceIndex = itemY;
									SoundManager.playOnce(R.raw.stageon);
									GameCore.setPopup(new PurchaseDialog(11));
								} else {
									this.tab = 2;
									this.selectedIndex = itemY;
									this.loadOwnership();
									this.cursor = 0;
									this.loadTip();
									this.showUnlockHint = false;
								}
							}
						}
					} else if (this.tab == 1) {
						startX = (int) (160.0F * ScreenConfig.scale);
						spacing = (int) (5.0F * ScreenConfig.scale);
						slotWidth = (int) (300.0F * ScreenConfig.scale);
						itemX = (int) (120.0F * ScreenConfig.scale);
						itemY = (GameConfig.screenWidth - this.uiImages[4].getWidth() * 4 - spacing * 3) / 2;
						itemWidth = this.uiImages[4].getWidth();
						itemHeight = this.uiImages[4].getHeight();
						rowHeight = (int) (35.0F * ScreenConfig.scale);
						slotStartX = rowHeight + itemHeight + spacing;
						float scale = ScreenConfig.scale;

						for (slotIndex = 0; slotIndex < this.equipImages.length; ++slotIndex) {
							if (slotIndex >= 4) {
								rowHeight = slotIndex - 4;
								slotY = slotStartX + startX;
							} else {
								rowHeight = slotIndex;
								slotY = (int) (35.0F * ScreenConfig.scale) + startX;
							}

							// Tapping a cell always moves the cursor and the description. Owned
							// equipment not already in any slot is written into the chosen slot,
							// replacing its previous id; equipment placed elsewhere is left alone,
							// so one id never fills two slots.
							if (this.equipHover[slotIndex] && GraphicsUtil.isInsideRect(x, y, (itemWidth + spacing) * rowHeight + itemY, slotY, (itemWidth + spacing) * rowHeight + itemY + this.uiImages[4].getWidth(), slotY + this.uiImages[4].getHeight())) {
								this.cursor = slotIndex;
								SoundManager.playOnce(R.raw.stageon);
								this.loadTip();
								if (this.equipOwned[this.cursor] && indexOf(this.equipIds[this.cursor], PlayerData.inventory) < 0) {
									PlayerData.inventory[this.selectedIndex] = this.equipIds[this.cursor];
								}
							}
						}

						// Returns to the loadout; the cursor and lastTab stay, so loadTip reloads
						// text only when the tab or cell changes.
						if (this.backHover && GraphicsUtil.isInsideRect(x, y, (int) (10.0F * ScreenConfig.scale), startX + slotWidth + itemX - this.buttons[2].getHeight() / 2, (int) (10.0F * ScreenConfig.scale) + this.buttons[2].getWidth(), startX + slotWidth + itemX + this.buttons[2].getHeight() / 2)) {
							this.tab = 0;
							SoundManager.playOnce(R.raw.stageon);
						}
					} else if (this.tab == 2) {
						startX = (int) (160.0F * ScreenConfig.scale);
						spacing = (int) (300.0F * ScreenConfig.scale);
						slotWidth = (int) (120.0F * ScreenConfig.scale);
						itemX = (int) (12.0F * ScreenConfig.scale);
						itemY = (GameConfig.screenWidth - this.uiImages[4].getWidth() * 3 - itemX * 2) / 2;
						itemWidth = this.uiImages[4].getWidth();
						itemHeight = this.uiImages[4].getHeight();
						rowHeight = (int) (35.0F * ScreenConfig.scale);
						slotStartX = rowHeight + itemHeight + itemX;
						float scale = ScreenConfig.scale;

						for (slotIndex = 0; slotIndex < this.itemImages.length; ++slotIndex) {
							if (slotIndex >= 3) {
								rowHeight = slotIndex - 3;
								slotY = slotStartX + startX;
							} else {
								rowHeight = slotIndex;
								slotY = (int) (35.0F * ScreenConfig.scale) + startX;
							}

							if (this.itemHover[slotIndex] && GraphicsUtil.isInsideRect(x, y, (itemWidth + itemX) * rowHeight + itemY, slotY, (itemWidth + itemX) * rowHeight + itemY + this.uiImages[4].getWidth(), slotY + this.uiImages[4].getHeight())) {
								this.cursor = slotIndex;
								SoundManager.playOnce(R.raw.stageon);
								this.loadTip();
								// Placing an item writes its id and copies its current count from
								// PlayerData.counts, found through the achievements row, just as
								// syncItemCounts does.
								if (this.itemOwned[this.cursor] && indexOf(this.itemIds[this.cursor], PlayerData.slots) < 0) {
									PlayerData.slots[this.selectedIndex][0] = this.itemIds[this.cursor];
									PlayerData.slots[this.selectedIndex][1] = PlayerData.counts[indexOf(this.itemIds[this.cursor], PlayerData.achievements)];
								}
							}
						}

						if (this.backHover && GraphicsUtil.isInsideRect(x, y, (int) (10.0F * ScreenConfig.scale), startX + spacing + slotWidth - this.buttons[2].getHeight() / 2, (int) (10.0F * ScreenConfig.scale) + this.buttons[2].getWidth(), startX + spacing + slotWidth + this.buttons[2].getHeight() / 2)) {
							this.tab = 0;
							SoundManager.playOnce(R.raw.stageon);
						}
					}

					// Clearing every flag here, including those of the tab just left, prevents a
					// stale press from firing on a later release in another tab.
					for (itemX = 0; itemX < this.equipHover.length; ++itemX) {
						this.equipHover[itemX] = false;
					}

					for (itemX = 0; itemX < this.itemHover.length; ++itemX) {
						this.itemHover[itemX] = false;
					}

					this.backHover = false;
					this.confirmPending = false;

					for (itemX = 0; itemX < 3; ++itemX) {
						this.slotHover[itemX] = false;
						this.itemSlotHover[itemX] = false;
					}

					this.shopPressed = false;
					this.backPressed = false;
					this.continuePressed = false;
				}
			}
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves every key-down event unhandled.
		return false;
	}

	@Override
	public final boolean load() {
		this.loadOwnership();
		this.showTeach = false;
		this.showUnlockHint = false;
		this.showStageHint = false;
		this.showSecondHint = false;
		this.firstEntry = true;
		this.tab = 0;
		this.backPressed = false;
		this.continuePressed = false;
		this.shopPressed = false;
		this.lastCursor = -1;
		this.descriptionText = new TextBox();
		this.descriptionText.setTextSize((int) (24.0F * ScreenConfig.scale));
		// The box is 200 scaled pixels narrower than the screen, matching the 100-pixel left
		// margin in draw, and 120 scaled pixels high, matching the clip height.
		this.descriptionText.setBounds((int) (GameConfig.screenWidth - 200.0F * ScreenConfig.scale), (int) (120.0F * ScreenConfig.scale));
		this.descriptionText.layout();
		// showFirst[1] ends up true only when every inventory slot holds a negative id, meaning no
		// equipment is placed.
		SlideInBanner.showFirst[1] = true;

		for (int slotIndex = 0; slotIndex < PlayerData.inventory.length; ++slotIndex) {
			if (PlayerData.inventory[slotIndex] >= 0) {
				SlideInBanner.showFirst[1] = false;
				break;
			}
		}

		// Likewise true only when column 0 of every slots row is negative, meaning no item is
		// placed.
		SlideInBanner.showFirst[2] = true;

		for (int slotIndex = 0; slotIndex < PlayerData.slots.length; ++slotIndex) {
			if (PlayerData.slots[slotIndex][0] >= 0) {
				SlideInBanner.showFirst[2] = false;
				break;
			}
		}

		// With no equipment placed, the hand points at the first equipment slot; opening that slot
		// clears it.
		if (SlideInBanner.showFirst[1]) {
			this.showStageHint = true;
		}

		// At difficulty 0, level 4, a still-locked second equipment slot gets its own hint until a
		// tap on it opens the purchase dialog.
		if (PlayerData.difficulty == 0 && PlayerData.playerLevel == 4 && !PlayerData.unlocked[0][1]) {
			this.showSecondHint = true;
		}

		// Counts may have changed since the slots were filled, for example after play or a
		// purchase, so the stored slot counts are refreshed.
		syncItemCounts();
		return false;
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the back key is consumed: on tab 0 it closes the popup like the back button, on
		// either grid it returns to tab 0, and any other tab value is still reported as handled.
		boolean handled = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SoundManager.playOnce(R.raw.stageon);
			if (this.tab == 0) {
				GameCore.setPopup(null);
				StageSelectScreen.inputEnabled = true;
			} else if (this.tab == 1) {
				this.tab = 0;
			} else if (this.tab == 2) {
				this.tab = 0;
			}
		} else {
			handled = false;
		}

		return handled;
	}

	@Override
	public final void tick() {
		boolean hasBought = false;
		// The shop tutorial only applies at difficulty 0, level 1. Clearing firstEntry here keeps
		// the item hint from appearing in the same tick as this banner.
		if (PlayerData.difficulty == 0 && PlayerData.playerLevel == 1 && SlideInBanner.showFirst[0]) {
			this.showTeach = true;
			this.showUnlockHint = false;
			this.firstEntry = false;
			SlideInBanner.showFirst[0] = false;
			GameCore.setPopup(new SlideInBanner("language/t8", "language/" + GameConfig.language + "/teach/t8"));
		} else if (PlayerData.difficulty == 0 && PlayerData.playerLevel == 4 && SlideInBanner.showFirst[4]) {
			SlideInBanner.showFirst[4] = false;
			GameCore.setPopup(new SlideInBanner("language/t11", "language/" + GameConfig.language + "/teach/t11"));
		}

		// firstEntry is set by the shop button or load. The item hint shows once, and only if
		// some count is above zero.
		if (this.firstEntry && SlideInBanner.showFirst[2]) {
			this.firstEntry = false;

			for (int hasIndex = 0; hasIndex < PlayerData.counts.length; ++hasIndex) {
				if (PlayerData.counts[hasIndex] > 0) {
					hasBought = true;
					break;
				}
			}

			// The hint stays on until an unlocked item slot is opened on tab 0.
			if (hasBought) {
				this.showUnlockHint = true;
			}
		}

	}
}
