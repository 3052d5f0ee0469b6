/*
 * Holds a rectangular hit area placed by an origin point plus an anchor code. When activated, it
 * also runs a cooldown for the item in PlayerData slot index. getBounds turns the anchor into a
 * Rect, and containsPoint and compareTo build on it. update, called once per frame while active,
 * moves the rect's top edge down with elapsed time and clears active once the top reaches the
 * bottom. activate starts that cycle again.
 */
package com.m2w.bancachua;

import android.graphics.Rect;

import com.m2w.game.GraphicsUtils;
import com.m2w.game.ScreenConfig;

public final class MenuButton implements Comparable
{

	int startY = 0;
	public float scale;

	int width = 0;
	int height = 0;

	int originX = 0;
	int originY = 0;

	int startX = 0;

	public boolean active = false;

	int elapsed = 0;

	public int alpha = 255;

	int anchor = 0;

	int index;

	ColorMatrixHelper helper = new ColorMatrixHelper();

	public MenuButton(int index, int originX, int originY, int width, int height, int anchor)
	{
		this.originX = originX;
		this.originY = originY;
		this.startX = this.originX;
		this.startY = this.originY;
		this.width = width;
		this.height = height;
		this.anchor = anchor;

		this.index = index;

		getBounds();
	}

	/**
	 * Returns the horizontal centre of the bounds. Left-edge anchors (0, 1, 7) add half the width
	 * and right-edge anchors (2, 3, 8) subtract it, e.g. anchor 0, originX 100, width 40 gives
	 * 120; centred anchors keep originX.
	 */
	public int getAnchorX()
	{
		int result = originX;

		switch (anchor)
		{
			case 7:
			case 1:
			case 0:
				result = originX + width / 2;
				break;

			case 8:
			case 3:
			case 2:
				result = originX - width / 2;
				break;
			default:
				break;
		}

		return result;
	}

	/**
	 * Vertical counterpart: top-edge anchors (0, 2, 5) add half the height, bottom-edge anchors
	 * (1, 3, 6) subtract it, and anchors 4, 7 and 8 keep originY.
	 */
	public int getAnchorY()
	{
		int result = originY;

		switch (anchor)
		{
			case 0:
			case 2:
			case 5:
				result = originY + height / 2;
				break;

			case 1:
			case 3:
			case 6:
				result = originY - height / 2;
				break;
			default:
				break;
		}

		return result;

	}

	public boolean containsPoint(int x, int y)
	{
		return getBounds().contains(x, y);
	}

	/**
	 * The anchor says which point of the box the origin is: 0 top-left, 1 bottom-left, 2
	 * top-right, 3 bottom-right, 4 centre, 5 top-centre, 6 bottom-centre, 7 left-centre, 8
	 * right-centre. An unknown anchor yields an empty Rect that contains no point. Halving uses
	 * integer division, so anchor 4 with width 41 spans only 40 pixels.
	 */
	public Rect getBounds()
	{
		Rect rect = new Rect();

		switch (anchor)
		{
			case 0:
				rect = new Rect(originX, originY, originX + width, originY + height);
				break;
			case 1:
				rect = new Rect(originX, originY - height, originX + width, originY);
				break;

			case 2:
				rect = new Rect(originX - width, originY, originX, originY + height);
				break;

			case 3:
				rect = new Rect(originX - width, originY - height, originX, originY);
				break;

			case 4:
				rect = new Rect(
						originX - width / 2,
						originY - height / 2,
						originX + width / 2,
						originY + height / 2);
				break;

			case 5:
				rect = new Rect(
						originX - width / 2, originY,
						originX + width / 2, originY + height);
				break;

			case 6:
				rect = new Rect(originX - width / 2,
						originY - height, originX + width / 2, originY);
				break;

			case 8:
				rect = new Rect(
						originX - width, originY - height / 2,
						originX, originY + height / 2);
				break;

			case 7:
				rect = new Rect(
						originX, originY - height / 2,
						originX + width, originY + height / 2);
				break;
			default:
				break;
		}

		return rect;
	}

	/**
	 * Sorts buttons by vertical centre, top first.
	 */
	@Override
	public int compareTo(Object o)
	{
		MenuButton otherButton = (MenuButton) o;

		return this.getAnchorY() - otherButton.getAnchorY();
	}

	public boolean isActive()
	{
		return active;
	}

	public void update()
	{
		if (active)
		{
			// Leaving screenId 1 as the current screen cancels any running cooldown at once.
			if (LoadingScreen.screenId == 1)
			{
				active = false;
				return;
			}

			// A slot value of -1 ends the cooldown immediately.
			if (PlayerData.slots[index][0] != -1)
			{
				// The cooldown of item 7 pauses while GameScreen.instance.windActive is nonzero.
				if (PlayerData.slots[index][0] != 7
						|| (PlayerData.slots[index][0] == 7 && GameScreen.instance.windActive == 0))
				{
					elapsed++;
				}

				Rect r = this.getBounds();

				// An item with no positive cooldown finishes on the first update.
				if (LevelTables.itemCooldowns[PlayerData.getSlotId(index)] <= 0)
				{
					r.top = r.bottom;
				}
				else
				{
					// The elapsed frame count times the frame delay, divided by 1000, is passed
					// with the height and the item's cooldown to GraphicsUtils.ratio. The result
					// pushes the top edge down from the full bounds.
					r.top = r.top
							+ (int) GraphicsUtils.ratio(
									elapsed * ScreenConfig.getFrameDelay() / 1000,
									height,
									LevelTables.itemCooldowns[PlayerData.getSlotId(index)]);
				}

				if (r.top >= r.bottom)
				{
					active = false;
					elapsed = 0;
				}
			}
			else
			{
				active = false;
			}
		}
	}

	public void activate()
	{
		active = true;

		// This check always passes, so every activation restarts the cooldown from zero.
		if (active)
		{
			elapsed = 0;
		}
	}
}
