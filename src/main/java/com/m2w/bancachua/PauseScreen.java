/*
 * Runs a pause popup that slides up from the bottom, holds while it takes input, then slides back
 * down and closes. timer drives the motion: it starts at 1, tick raises it to showDelay and stops
 * there, touches are accepted only at exactly showDelay, and closing sets it to showDelay + 1 so
 * tick carries it on to 2 * showDelay and clears the popup. The panel shows a resume button, a row
 * of option icons whose set depends on mode and LoadingScreen.screenId, an optional stage number,
 * and music and effects toggles. draw and onTouch compute the same layout separately, so both must
 * change together.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.m2w.ads.AdManager;
import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;

public final class PauseScreen extends Screen {

	Bitmap[] pauseButtons;
	Bitmap[] levelIcons;
	Bitmap[] digitImages;
	/**
	 * Characters the stage number may contain, in the same order as the frames loaded into
	 * digitImages.
	 */
	final char[] digitChars = { '0',
			'1', '2', '3', '4', '5', '6', '7', '8', '9', ':', '-' };
	Bitmap[] optionButtons;

	byte mode = 0;

	/**
	 * -1 while open; 0 means resume, which tick acts on when the slide-out ends.
	 */
	byte result = -1;

	static boolean started = false;

	int timer = 0;
	final int showDelay = 10;

	static byte pendingAction = 0;

	static byte simpleMode = 1;
	/**
	 * Shared by every instance: load sets it to 1, and it goes back to 0 when the pause closes or
	 * a purchase dialog opens.
	 */
	static byte bannerState = 0x00;
	
	byte[] unlockTable;
	
	byte[] optionTypes;
	
	boolean pressed = false;
	boolean[] selected;
	boolean showNumbers = true;
	// ///////////////////////////////////////////////////////////////////////
	// INITIALIZE
	// ///////////////////////////////////////////////////////////////////////

	public PauseScreen(byte mode) {
		// Maps an option type to a levelIcons index: types 1, 2, 3 and 4 use icons 0, 1, 1 and 2.
		this.unlockTable = new byte[6];
		unlockTable[0] = 0;
		unlockTable[1] = 0;
		unlockTable[2] = 1;
		unlockTable[3] = 1;
		unlockTable[4] = 2;
		unlockTable[5] = 3;
		
		optionTypes = new byte[3];
		optionTypes[0] = 1;
		optionTypes[1] = 2;
		optionTypes[2] = 4;
		
		pressed = false;
		showNumbers = true;
		timer = 1;

		this.mode = mode;
		result = -1;

		// setup shown options
		if (this.mode == simpleMode) {
		        // In simple mode only type 4 is offered and the stage number is hidden; screenId 3
		        // offers types 2 and 4, and screenId 1 offers types 3 and 4, also without the
		        // number.
		        this.optionTypes = new byte[1];
		        this.optionTypes[0] = 4;
			
			showNumbers = false;
		} else if (LoadingScreen.screenId == 3) {
		    this.optionTypes = new byte[2];
		        this.optionTypes[0] = 2;
		        this.optionTypes[1] = 4;
		} else if (LoadingScreen.screenId == 1) {
		    this.optionTypes = new byte[2];
		    this.optionTypes[0] = 3;
		    this.optionTypes[1] = 4;
			
			showNumbers = false;
		}
		// One press flag per shown option, sized only after the option set is chosen.
		this.selected = new boolean[this.optionTypes.length];

		for(int i = 0 ; i < this.selected.length; i++)
		    this.selected[i] = false;
	}

	// ///////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	// ///////////////////////////////////////////////////////////////////////

	@Override
	public final void unload() {

	}

	@Override
	public final void draw(Canvas g) {

		// fill transparency + movement
		
		GraphicsUtil.fillBlackRect(g, new Paint(), 100, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		
		// Each slot is icon 0's width plus a 5 px scaled gap, and the row is centred: at width
		// 720, icon width 100 and scaleX 1, bw is 105 and three options start at (720 - 315) / 2 =
		// 202.
		int bw = (int)(this.levelIcons[0].getWidth() + 5 * ScreenConfig.scaleX);

		int beginX = (GameConfig.screenWidth - this.optionTypes.length * bw) / 2;

		int movement = (int) (250 * ScreenConfig.scaleY);

		// The panel rises by timer / showDelay of movement while timer climbs to showDelay, then
		// falls back as timer passes it: with height 1280 and movement 250, timer 1 gives 1255,
		// timer 10 gives 1030 and timer 15 gives 1155.
		int y0 = GameConfig.screenHeight - (timer > showDelay ? 2 * showDelay - timer : timer) * movement
				/ showDelay;

		// panel
		GraphicsUtil.drawScaledBitmap(g,
				pauseButtons[0], GameConfig.screenWidth / 2 - pauseButtons[0].getWidth() / 2, y0,
				1.0f, 1.0f, 180,
				0, 0, 0);

		y0 += pauseButtons[0].getHeight();

		// background
		GraphicsUtil.fillBlackRect(g, new Paint(), 180, y0, GameConfig.screenWidth, GameConfig.screenHeight);

		// resume button
		GraphicsUtil.drawBitmapAtFloat(g,
				pauseButtons[1], GameConfig.screenWidth / 2 - pauseButtons[1].getWidth() / 2
						- (pressed ? 0.1f * pauseButtons[1].getWidth() : 0.0f),
				y0
						- pauseButtons[1].getHeight() * 5 / 4
						- (pressed ? 0.1f * pauseButtons[1].getHeight() : 0.0f),
				pressed ? 1.2f : 1.0f,
				pressed ? 1.2f : 1.0f);

		y0 += (int) (12 * ScreenConfig.scaleX);

		// options
		for (int i = 0; i < optionTypes.length; i++) {
			// A selected icon, like the pressed resume button, is drawn 1.2 times larger and
			// shifted up and left by a tenth of its size, so it grows evenly around its centre.
			GraphicsUtil.drawBitmapAtFloat(
					g, 
					levelIcons[unlockTable[optionTypes[i]]],
					beginX
							+ i * bw
							- (selected[i] ? 0.1f
									* levelIcons[unlockTable[optionTypes[i]]]
											.getWidth() : 0.0f),
					y0
							- (selected[i] ? 0.1f
									* levelIcons[unlockTable[optionTypes[i]]]
											.getHeight() : 0.0f),
					selected[i] ? 1.2f : 1.0f,
					selected[i] ? 1.2f : 1.0f);
		}
		
		// Moves past the icon row; the stage number and the toggles share this row, with the
		// toggles 5 px scaled higher.
		y0 += levelIcons[0].getHeight() + (int) (30 * ScreenConfig.scaleX);
		// stage number
		if (showNumbers) {
			// The text is difficulty + 1 and level + 1 joined by '-', such as "1-5" for 0 and 4,
			// so every character must be in digitChars.
			GraphicsUtil.drawGlyphString(g,
					digitImages, (int) (10 * ScreenConfig.scaleX), y0, digitImages[0]
							.getHeight(), digitChars, "" + (PlayerData.difficulty + 1) + "-"
							+ (PlayerData.playerLevel + 1), null, 0);
		}

		y0 -= (int) (5 * ScreenConfig.scaleX);
		
		// The toggles are placed from the right edge by two widths of image 0 plus 16 px scaled,
		// the second 8 px scaled right of the first.
		int x = GameConfig.screenWidth - 2 * optionButtons[0].getWidth() - (int)(16 * ScreenConfig.scaleX);
		// music option
		boolean muted = SoundManager.isMuted();
		// Image 1 (music) and image 2 (sound) are always drawn. Image 0 is laid on top only when
		// that one is off.
		g.drawBitmap(optionButtons[1], x, y0, null);
		if (muted) {
			g.drawBitmap(optionButtons[0], x, y0, null);
		}
		
		
		
		// sound option
		x = (int)(x + (optionButtons[1].getWidth() + 8 * ScreenConfig.scaleX));
		
		 muted = SoundManager.areEffectsMuted();
		g.drawBitmap(optionButtons[2], x, y0, null);
		if (muted) {
			g.drawBitmap(optionButtons[0], x, y0, null);
		}

	}

	@Override
	public final void onTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Touches are ignored while the panel is sliding in or out.
		if (timer != showDelay) {
			return;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int bw = (int)(this.levelIcons[0].getWidth() + 5 * ScreenConfig.scaleX);

			int beginX = (GameConfig.screenWidth - this.optionTypes.length * bw) / 2;

			int movement = (int) (250 * ScreenConfig.scaleY);

			// timer equals showDelay here, so y0 is always screenHeight minus movement, the
			// panel's resting place.
			int y0 = GameConfig.screenHeight - (timer > showDelay ? 2 * showDelay - timer : timer)
					* movement / showDelay;

			y0 += pauseButtons[0].getHeight();

			// The resume hit box is the unscaled button, from 5/4 to 1/4 of its height above the
			// panel bottom; touch-down only marks it, and the action waits for the release.
			if (GraphicsUtil.isInsideRect(
					x,
					y,
					GameConfig.screenWidth / 2 - pauseButtons[1].getWidth() / 2,
					y0 - pauseButtons[1].getHeight() * 5 / 4,
					GameConfig.screenWidth / 2 + pauseButtons[1].getWidth() / 2,
					y0 - pauseButtons[1].getHeight() * 1 / 4)) {
					pressed = true;
			}

			y0 += (int) (12 * ScreenConfig.scaleX);

			for (int i = 0; i < optionTypes.length; i++) {
				if (GraphicsUtil.isInsideRect(x, y,
						beginX + i * bw, y0,
						beginX + i * bw
								+ levelIcons[unlockTable[optionTypes[i]]].getWidth(),
						y0
								+ levelIcons[unlockTable[optionTypes[i]]]
										.getHeight())) {
					selected[i] = true;
				}

			}

			// Adds in one step the +30 and -5 scaled offsets that draw applies separately, to
			// reach the toggles' row.
			y0 = y0 + levelIcons[0].getHeight() + (int) (30 * ScreenConfig.scaleX) - (int) (5 * ScreenConfig.scaleX);
			int x0 = GameConfig.screenWidth - 2 * optionButtons[0].getWidth() - (int)(16 * ScreenConfig.scaleX);

			// Both toggle boxes use image 1's size, and they flip on touch-down rather than on
			// release.
			if (GraphicsUtil.isInsideRect(x, y, x0, y0,
					x0 + optionButtons[1].getWidth(),
					y0 + optionButtons[1].getHeight())) {
				SoundManager.setMuted(!SoundManager.isMuted());
			}

			x0 = (int)(x0 + (optionButtons[1].getWidth() + 8 * ScreenConfig.scaleX));

			if (GraphicsUtil.isInsideRect(x, y, x0, y0,
					x0 + optionButtons[1].getWidth(),
					y0 + optionButtons[1].getHeight())) {
				SoundManager.setEffectsMuted(!SoundManager.areEffectsMuted());

			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			int bw = (int) (this.levelIcons[0].getWidth() + 5 * ScreenConfig.scaleX);

			int beginX = (GameConfig.screenWidth - this.optionTypes.length * bw) / 2;

			int movement = (int) (250 * ScreenConfig.scaleY);

			int y0 = GameConfig.screenHeight - (timer > showDelay ? 2 * showDelay - timer : timer) * movement
					/ showDelay;

			y0 += pauseButtons[0].getHeight();
			
			// Resume needs both a touch-down and a release inside the button.
			if (pressed  && 
					GraphicsUtil.isInsideRect(
					x,
					y,
					GameConfig.screenWidth / 2 - pauseButtons[1].getWidth() / 2,
					y0 - pauseButtons[1].getHeight() * 5 / 4,
					GameConfig.screenWidth / 2 + pauseButtons[1].getWidth() / 2,
					y0 - pauseButtons[1].getHeight() * 1 / 4)) {
				result = 0;
				// Starting the slide-out here lets tick close the screen once timer reaches
				// 2*showDelay.
				timer = showDelay + 1;
				SoundManager.playOnce(R.raw.stageon);
				AdManager.load();
			}

			// Cleared on every release, so a press that slid off the button does nothing.
			pressed = false;
			
			y0 += (int) (12 * ScreenConfig.scaleX);

			for (int i = 0; i < optionTypes.length; i++) {
				// An option fires only if it was pressed on touch-down and released inside its own
				// icon; its flag is cleared either way.
				if (selected[i] && GraphicsUtil.isInsideRect(
						x, y,
						beginX + i * bw, y0, beginX + i
								* bw
								+ levelIcons[unlockTable
												[optionTypes[i]]].getWidth(),
								y0 + levelIcons[unlockTable[optionTypes[i]]]
										.getHeight())) {
					// Types 1 to 3 clear bannerState and hand a purchase dialog with its own
					// argument to GameCore.setPopup; type 4 hands over a TeachScreen.
					switch (optionTypes[i]) {
						case 1:
							{
								SoundManager.playOnce(R.raw.stageon);
								
								bannerState = 0;
								Screen screen = new PurchaseDialog(9);
								GameCore.setPopup(screen);
							}
									break;
						case 2:
							{
								SoundManager.playOnce(R.raw.stageon);
								
								bannerState = 0;
								Screen screen = new PurchaseDialog(5);
								GameCore.setPopup(screen);
							}
									break;

						case 3:
							{
								SoundManager.playOnce(R.raw.stageon);
								
								bannerState = 0;
								Screen screen = new PurchaseDialog(1);
								GameCore.setPopup(screen);
							
							}
									break;


						case 4:
							{
							SoundManager.playOnce(R.raw.stageon);
							GameCore.setPopup(new TeachScreen());
							}
									break;

					}
				}
				selected[i] = false;
			}
		}
	}

	@Override
	public final boolean onKeyDown(int key, KeyEvent event) {
		return false;
	}

	@Override
	public final boolean onKeyUp(int key, KeyEvent event) {
		boolean b = false;
		// Back is handled at any timer value and starts the same slide-out as resume.
		if (key == KeyEvent.KEYCODE_BACK) {
			result = 0;
			timer = showDelay + 1;
			SoundManager.playOnce(R.raw.stageon);
			AdManager.load();
			b = true;
		}
		return b;
	}

	@Override
	public final boolean load() {
		bannerState = 1;
		pauseButtons = new Bitmap[2];
		pauseButtons[0] = BitmapLoader
				.load("pause/quan");
		pauseButtons[1] = BitmapLoader
				.load("pause/guanbi");
		levelIcons = new Bitmap[4];
		levelIcons[0] = BitmapLoader
				.load("pause/p1");
		levelIcons[1] = BitmapLoader
				.load("pause/p2");
		levelIcons[2] = BitmapLoader
				.load("pause/p4");
		levelIcons[3] = BitmapLoader
				.load("pause/p5");

		// One frame is loaded for each entry of digitChars.
		digitImages = BitmapLoader
				.loadFrames("gameover/number", digitChars.length, 1, (byte) 0);

		optionButtons = new Bitmap[3];
		optionButtons[0] = BitmapLoader
				.load("gamebegin2/option0");
		optionButtons[1] = BitmapLoader
				.load("gamebegin2/option1");
		optionButtons[2] = BitmapLoader
				.load("gamebegin2/option2");
		return false;
	}

	@Override
	public final void tick() {
		// timer
		if (timer > 0) {
			// timer stops rising at showDelay and only moves again after closing sets it past
			// showDelay.
			if (timer != showDelay) {
				timer++;
				// At 2 * showDelay the panel is back at the bottom, so result 0 clears the popup,
				// resets the banner flag and resumes music.
				if (timer == showDelay + showDelay) {
					switch (result) {
					case 0:
						GameCore.setPopup(null);
						bannerState = 0;
						SoundManager.resumeMusic();
						ContentLayout billing = Main.billing;
						break;
					}
				}
			}
		}
	}

}
