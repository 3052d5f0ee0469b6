/*
 * Shows a modal popup whose text and effect are chosen by mode: exit, return to menu or map, skip,
 * restart, a coin-priced gamble entry, gem-priced unlocks, or a gem prompt that leads to the gem
 * shop. load builds the image list and two buttons, then disables input. tick slides the panel up
 * from below (state 1), re-enables input once it rests (state 2), acts on the last stored touch,
 * and in state 3 slides it away before removing itself with setPopup(null). draw shifts everything
 * by slideOffset.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.m2w.ads.AdManager;
import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.GraphicsUtils;
import com.m2w.game.MainActivity;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;

public final class PurchaseDialog extends Screen
{
	MenuButton[] buttons;
	Bitmap[] buttonImages;
	Bitmap[] numberImages;
	MotionEvent touchEvent;
	Bitmap panelImage;
	Bitmap tipImage;

	static String yes = "";
	static String no	= "";

	int panelWidth = 0;
	int panelHeight = 0;
	int panelY = 0;

	/**
	 * Gem prices indexed by priceIndex, used by modes 10 and 11.
	 */
	int[] prices = { 0, 5, 40 };

	static int priceIndex = 0;

	/**
	 * Coin prices for the gamble modes, indexed by LoadingScreen.mode and parsed to int in tick.
	 */
	String[] priceTexts = { "100", "300", "500" };

	/**
	 * state: 0 before load, 1 sliding in, 2 shown, 3 sliding out.
	 */
	byte state = 0;
	byte mode = 0;

	/**
	 * Starting one screen height down puts the panel fully below the visible area.
	 */
	int slideOffset = GameConfig.screenHeight;
	private int slideSpeed = 50;

	public PurchaseDialog(int mode)
	{
		panelImage = BitmapLoader.load("shop/tip");
		tipImage = BitmapLoader.load("shop/tip1");

		this.mode = (byte) mode;
	}

	@Override
	public final boolean load()
	{
		// Entry 0 is the message image and the last two are always the button images. Modes 3, 4
		// and 10 to 12 insert a cost-line image at entry 1.
		String[] imageRef = new String[3];
		imageRef[0] = "language/" + GameConfig.language
				+ (mode == 1
						? "/returnmenu"
						: (mode == 2 ? "/skip" : "/exit"));
		imageRef[1] = "yes";
		imageRef[2] = "no";

		if (mode == 6)
		{
			imageRef[0] = "language/" + GameConfig.language + "/playplus/siantishi";
		}

		if (mode == 7)
		{
			imageRef[0] = "language/" + GameConfig.language + "/playplus/siantishi2";
		}

		if (mode == 8)
		{
			imageRef[0] = "language/" + GameConfig.language + "/playplus/siantishi3";
		}

		if (mode == 9)
		{
			imageRef[0] = "language/" + GameConfig.language + "/restart";
		}

		if (mode == 5)
		{
			imageRef[0] = "language/" + GameConfig.language + "/returnmap";
		}

		if (mode == 3 || mode == 4)
		{
			imageRef = new String[4];

			imageRef[0] = "language/" + GameConfig.language + "/gamble/"
					+ (mode == 3 ? (GameConfig.hdMode ? "word0_HTC" : "word0")
							: "word1");

			imageRef[1] = "language/" + GameConfig.language + "/gamble/word2";

			imageRef[2] = "yes";
			imageRef[3] = "no";
		}

		if (mode == 10)
		{
			imageRef = new String[] { "language/" + GameConfig.language + "/kaiqi0", "language/"
					+ GameConfig.language + "/cost", "yes", "no" };
		}

		if (mode == 11)
		{
			imageRef = new String[] { "language/" + GameConfig.language + "/kaiqi1", "language/"
					+ GameConfig.language + "/cost", "yes", "no" };
		}

		if (mode == 12)
		{
			imageRef = new String[] { "language/" + GameConfig.language + "/gem", "language/"
					+ GameConfig.language + "/cost", "yes", "buygems" };
		}

		buttonImages = new Bitmap[imageRef.length];

		for (int i = 0; i < buttonImages.length; i++)
		{
			buttonImages[i] = BitmapLoader.load(imageRef[i]);
		}

		// One frame per character in digits, so the 15 frames line up with that array.
		numberImages = BitmapLoader.loadFrames("item/num1", digits.length, 1, (byte) 0);

		// icons is only loaded for the cost modes, which are the only modes whose draw path uses
		// it.
		if (mode == 3 || mode == 4)
		{
			icons = BitmapLoader.loadFrames("function/moneyicon", 4, 1, (byte) 0);
		}
		else if (mode == 10 || mode == 11 || mode == 12)
		{
			icons = BitmapLoader.loadFrames("function/gem", 4, 1, (byte) 0);
		}

		// The panel fits the message plus margins, with extra height for the cost line in cost
		// modes, and is then clamped to at least 190 scaled pixels tall and 3/4 of the screen wide
		// (e.g. 720 on a 960-pixel screen).
		panelWidth = (int) (buttonImages[0].getWidth() + (90.0f * ScreenConfig.scale));

		if (mode == 10 || mode == 11 || mode == 12 || mode == 3 || mode == 4)
		{
			panelHeight = (int) (buttonImages[0].getHeight()
					+ buttonImages[1].getHeight() + (140.0f * ScreenConfig.scale));

			if (mode == 4)
			{
				panelWidth *= 2;
			}
		}
		else
		{
			panelHeight = (int) (buttonImages[0].getHeight() + (40.0f * ScreenConfig.scale));
		}

		panelHeight = (int) Math.max((190.0f * ScreenConfig.scale), panelHeight);
		panelWidth = Math.max(GameConfig.screenWidth * 3 / 4, panelWidth);

		panelY = GameConfig.screenHeight / 2;

		float[] offsets = GraphicsUtils.getAnchorOffset(
				panelWidth, panelHeight,
				4);

		panelY = (int) (offsets[1] + panelY);

		buttons = new MenuButton[2];

		// The two buttons sit half a spacing left and right of centre. With a 100-pixel image at
		// scale 1, the spacing is 125 and they land at centre minus 62 and centre plus 63. Both
		// use the last image's size as their hit area.
		int buttonSpacing =
				(int) (buttonImages[buttonImages.length - 1].getWidth() + (25.0f * ScreenConfig.scale));

		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i] = new MenuButton(
					i,
					GameConfig.screenWidth / 2 - buttonSpacing / 2 + (buttonSpacing * i),
					panelY + panelHeight * 3 / 4,
					buttonImages[buttonImages.length - 1].getWidth(),
					buttonImages[buttonImages.length - 1].getHeight(),
					6);
		}

		// Input stays off until tick finishes the slide-in and sets state 2.
		GameCore.setState(0);
		GameCore.setInputEnabled(false);
		state = 1;

		return false;
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent e)
	{
		return false;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent e)
	{
		return false;
	}

	@Override
	public final void onTouch(MotionEvent e)
	{
		// The event is stored before the action check. tick acts on whatever event was stored
		// last.
		touchEvent = e;

		int x = (int) touchEvent.getX();
		int y = (int) touchEvent.getY();

		if (touchEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
		}
		else
		{
			return;
		}

		for (MenuButton button : buttons)
		{
			if (button.containsPoint(x, y))
			{
				SoundManager.playOnce(R.raw.stageon);

				if (button.index == 0)
				{
					// Modes 6 to 8 do nothing on the first button.
					if (mode == 6 || mode == 7 || mode == 8)
					{
						continue;
					}

					// restart the current stage
					if (mode == 9)
					{
						// From screenId 2 all player data is reset, and from any screen other than
						// 1 PlayerData registers. Either way a new WeatherScene is set and ads are
						// reloaded.
						if (LoadingScreen.screenId == 2)
						{
							PauseScreen.bannerState = 0;

							PlayerData.resetAll();

							GameCore.setScreen(new WeatherScene());
						}
						else if (LoadingScreen.screenId != 1)
						{
							new PlayerData().register();
						}

						PauseScreen.bannerState = 0;
						GameCore.setScreen(new WeatherScene());

						AdManager.load();
						AdManager.isReady();
					}

				}
			}
		}
	}

	@Override
	public final void unload()
	{
		// buttonImages is null afterwards, so load must run again before draw or tick touch
		// handling.
		for (int i = 0; i < buttonImages.length; i++)
		{
			BitmapLoader.recycle(buttonImages[i]);
		}

		buttonImages = null;

		// Restores the GameCore state that load set to 0.
		GameCore.setState(1);
	}

	@Override
	public final void tick()
	{
		// The slide accelerates by 15 per tick. On a 480-pixel screen the offset goes 430, 365,
		// 285, 190, 80, then would reach -45 and is clamped to 0 on the sixth tick.
		if (state == 1)
		{
			slideOffset -= slideSpeed;
			slideSpeed += 15;

			if (slideOffset <= 0)
			{
				slideOffset = 0;
				state = 2;
				GameCore.setPaused(true);
				GameCore.setInputEnabled(true);
			}
		}
		else if (state == 3)
		{
			slideOffset -= slideSpeed;
			slideSpeed += 15;

			if (slideOffset <= -GameConfig.screenHeight)
			{
				// Only mode 1 leaves the game unpaused after the popup closes.
				if (mode != 1)
				{
					GameCore.setPaused(true);
				}

				GameCore.setInputEnabled(true);
				GameCore.setPopup(null);
			}
		}

		// Tick does not check the action type, so a stored move or up event can trigger a button
		// too. The event is cleared whether or not it hit anything.
		if (touchEvent != null && state != 3)
		{

			int x = (int) touchEvent.getX();
			int y = (int) touchEvent.getY();
			for (MenuButton button : buttons)
			{
				if (button.containsPoint(x, y))
				{
					if (button.index == 0)
					{

						if (mode == 5)
						{
							state = 3;

							MainMenuScreen2.resumeStage = true;
							GameCore.setScreen(new MainMenuScreen2());
							AdManager.load();
						}

						if (mode == 1)
						{
							state = 3;

							MainMenuScreen2.resumeStage = false;
							GameCore.setScreen(new MainMenuScreen2());
							AdManager.load();
						}
						else if (mode == 2)
						{
							PlayerData.resetAll();
							LoadingScreen.screenId = 2;
							LoadingScreen.frame = 1;

							GameCore.setScreen(new WeatherScene());
						}
						else if (mode == 3 || mode == 4)
						{
							// The coin cost comes from priceTexts at LoadingScreen.mode, e.g. mode
							// 1 costs 300. If the coins suffice they are deducted and screenId 3
							// selects the gamble scene; otherwise a HintPopup replaces this popup.
							int cost = Integer.parseInt(priceTexts[LoadingScreen.mode]);

							if (PlayerData.getCoins() >= cost)
							{
								PlayerData.addCoins(-cost);
								LoadingScreen.screenId = 3;
								// Capping at 2 keeps LoadingScreen.mode a valid priceTexts index
								// for the next gamble.
								LoadingScreen.mode = (byte) Math.min(2, PlayerData.difficulty);
								GameCore.setScreen(new WeatherScene());
							}
							else
							{
								GameCore.setPopup(null);
								GameCore.setPopup(
										new HintPopup(
												0,
												GameConfig.screenWidth / 2,
												GameConfig.screenHeight / 2));
							}
						}
						else if (mode == 10 || mode == 11)
						{
							// e.g. priceIndex 1 costs 5 gems. Mode 10 unlocks row 0 and mode 11
							// row 1 of PlayerData.unlocked.
							int price = prices[priceIndex];

							if (PlayerData.getGems() >= price)
							{
								PlayerData.addGems(-price);

								PlayerData.unlocked[mode != 10 ? 1 : 0][priceIndex] = true;

								GameCore.setPopup(null);

								new PlayerData().unregister();

							}
							else
							{
								GameCore.setPopup(null);
								// Without enough gems the popup closes and AdManager is switched
								// to mode 2.
								AdManager.setMode(2);
							}
						}
						else if (mode == 12)
						{
							state = 3;
							slideSpeed = -50;
							GameCore.setPaused(false);
						}
						else if (mode == 0)
						{
							boolean soundsEnabled = GameFlags.musicOn;

							MainActivity.getInstance().exitApp();
						}
					}
					else if (button.index == 1)
					{
						// In mode 12 the second button opens the gem shop in place of this popup;
						// in every other mode it dismisses and unpauses.
						if (mode == 12)
						{
							GameCore.setPopup(null);
							GameCore.setPopup(new GemShopScreen());
						}
						else
						{
							state = 3;
							slideSpeed = -50;
							GameCore.setPaused(false);
						}

					}

					// At most one button is handled per touch.
					break;
				}

			}

			touchEvent = null;
		}
	}

	@Override
	public final void draw(Canvas g)
	{
		if (!panelImage.isRecycled())
		{
			// The translation is undone at the end of draw so later drawing is not shifted.
			g.translate(0, slideOffset);

			g.drawARGB(230, 56, 56, 56);

			GraphicsUtils.drawNinePatch(
					g, panelImage,
					GameConfig.screenWidth / 2,
					panelY,
					panelWidth,
					panelHeight,
					4,
					null);

			if (mode == 10 || mode == 11 || mode == 12 || mode == 3 || mode == 4)
			{
				// In cost modes, row i is centred at panelY - patchY + 2 * patchY * i, so the
				// message sits one patchY above centre and the cost line one patchY below. The
				// loop covers those two rows.
				int patchY =
						(int) (buttonImages[1].getHeight() + (10.0f * ScreenConfig.scale));

				for (int i = 0; i < buttonImages.length - 2; i += 1)
				{
					GraphicsUtils.drawNinePatch(
							g, tipImage,
							GameConfig.screenWidth / 2,
							patchY * 2 * i + (panelY - patchY),
							(int) (panelWidth - (40.0f * ScreenConfig.scale)),
							(int) (buttonImages[i].getHeight() + (20.0f * ScreenConfig.scaleY)),
							4,
							null);

					if (i == 1)
					{

						// The cost row starts at the message's left edge and chains label, digits
						// and icon left to right, each anchored at its left-centre (7).
						int x = GameConfig.screenWidth / 2 - buttonImages[i - 1].getWidth() / 2;

						GraphicsUtils.drawBitmapAnchored(
								g,
								buttonImages[i],
								x,
								panelY - patchY + patchY * 2 * i,
								null,
								7,
								null);

						String priceText = (mode == 3 || mode == 4) ? priceTexts[LoadingScreen.mode]
								: ("" + prices[priceIndex]);

						int textX = (int) (buttonImages[i].getWidth() + x + 5.0f * ScreenConfig.scale);
						GraphicsUtils.drawBitmapText(
								g,
								numberImages,
								textX,
								panelY - patchY + patchY * 2 * i,
								digits,
								priceText,
								null,
								(byte) 7,
								0);

						Bitmap icon = icons[index];

						// Assumes every digit frame is as wide as frame 0.
						float iconX = numberImages[0].getWidth() * priceText.length() + textX;

						GraphicsUtils.drawBitmapAnchored(
								g,
								icon,
								5.0f * ScreenConfig.scale + iconX,
								panelY - patchY + patchY * 2 * i,
								null,
								7,
								null);

						// count runs 0 to 3, so the coin or gem icon advances one frame every 4
						// draws and wraps after the fourth frame.
						if (count > 2)
						{
							index += 1;

							if (index > icons.length - 1)
							{
								index = 0;
							}

							count = 0;
						}
						else
						{
							count += 1;
						}

					}
					else
					{
						GraphicsUtils.drawBitmapAnchored(
								g,
								buttonImages[i],
								GameConfig.screenWidth / 2,
								panelY - patchY + patchY * 2 * i,
								null,
								4,
								null);
					}

				}

			}
			else
			{

				// Modes without a cost line show a single centred message strip.
				GraphicsUtils.drawNinePatch(
						g, tipImage,
						GameConfig.screenWidth / 2, panelY,
						(int) (panelWidth - (40.0f * ScreenConfig.scale)),
						(int) (buttonImages[0].getHeight() + (20.0f * ScreenConfig.scaleY)),
						4,
						null);

				GraphicsUtils.drawBitmapAnchored(
						g,
						buttonImages[0],
						GameConfig.screenWidth / 2,
						panelY,
						null,
						4,
						null);
			}

			// Each button image is drawn at its MenuButton origin with that button's anchor.
			for (int i = 0; i < buttons.length; i += 1)
			{

				GraphicsUtils.drawBitmapAnchored(
						g,
						buttonImages[buttonImages.length - 2 + i],
						buttons[i].originX,
						buttons[i].originY,
						null,
						buttons[i].anchor,
						null);

			}

			g.translate(0, -slideOffset);
		}
	}

	/**
	 * Set only in the cost modes by load.
	 */
	private Bitmap[] icons;
	private int count = 0;
	private int index = 0;

	/**
	 * Characters drawBitmapText can render; its length also sets how many frames load takes from
	 * item/num1.
	 */
	char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '/', '-', '+', '*', ':' };

}
