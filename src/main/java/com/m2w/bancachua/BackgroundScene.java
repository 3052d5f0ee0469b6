/*
 * Draws a stage backdrop in one of two forms, chosen by LoadingScreen.screenId when the scene is
 * built. With screenId 3 it shows a single background with three drifting, semi-transparent
 * clouds. Otherwise it shows a level-numbered background plus a ground layer and a "cao" layer,
 * each drawn in both bottom corners with the left copy mirrored. All animation state advances
 * inside draw, so its speed follows the draw rate, and tick, load, unload and the input handlers
 * do nothing. Each branch loads only its own bitmaps, so draw relies on screenId still matching
 * what the constructor saw.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.m2w.game.BitmapLoader;
import com.m2w.game.GraphicsUtils;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;

import java.util.ArrayList;

public final class BackgroundScene extends Screen
{

	Bitmap background;
	Bitmap[] caoBitmaps;
	private byte[] caoFrame;
	private byte[] caoTicks;
	/**
	 * Each entry is a frame index into caoBitmaps (5 frames, so 0 to 4); the runs of 0 hold the
	 * rest frame between bursts. The 44 steps make one loop.
	 */
	private byte[]	caoPattern		= { 0, 1, 2, 1, 0, 3, 4, 3, 0, 1, 2, 1, 0, 3, 4, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 1, 0, 3, 4, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, };

	Bitmap[] groundBitmaps;
	private byte[] groundFrame;
	private byte[] groundTicks;
	/**
	 * Frame indices into the 3 ground frames (0 to 2), 32 steps per loop.
	 */
	private byte[]	groundPattern	= { 0, 1, 2, 1, 0, 0, 0, 0, 0, 0, 1, 2, 1, 0, 0, 0, 0, 1, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, };

	/**
	 * Each Spark carries a cloud's kind, position, size, alpha and speed. The three sparks are
	 * reused when they leave the screen instead of being replaced.
	 */
	ArrayList<Spark> clouds = new ArrayList<Spark>();

	Bitmap[] cloudBitmaps;

	int level = 0;

	public BackgroundScene(int level)
	{
		this.level = level;

		if (LoadingScreen.screenId == 3)
		{
			background = BitmapLoader.load("gamble/gamblebg0");

			cloudBitmaps = BitmapLoader.loadBitmaps("gamble/cloud");

			int rand = 0;

			// Each cloud starts in its own third of the width, e.g. on a 960-pixel screen near x
			// 0, 320 and 640 plus up to 20 pixels of jitter, at a random height in the upper half.
			for (int i = 0; i < 3; i++)
			{
				rand = GraphicsUtils.randomInt(0, cloudBitmaps.length - 1);

				clouds.add(new Spark(
						rand,
						ScreenConfig.screenWidth / 3 * i + GraphicsUtils.randomInt(0, 20),
						GraphicsUtils.randomInt(0, ScreenConfig.screenHeight / 2),
						cloudBitmaps[rand].getWidth(),
						cloudBitmaps[rand].getHeight()));
			}

			// Returning here leaves the ground and cao arrays null, which is safe only because
			// draw takes the cloud branch under the same screenId.
			return;
		}

		background = BitmapLoader.load("GameBg/bg" + level);

		caoBitmaps = BitmapLoader.loadFrames("GameBg/bgcao" + level, 5, 1, (byte) 0);

		groundBitmaps = BitmapLoader.loadFrames("GameBg/ground" + level, 3, 1, (byte) 0);

		// Index 0 is the left copy and index 1 the right. The right starts at step 2 so the two
		// sides animate out of step.
		groundFrame = new byte[2];
		groundFrame[1] = 2;

		caoFrame = new byte[2];
		caoFrame[1] = 2;

		groundTicks = new byte[2];
		caoTicks = new byte[2];

		byte i = 0;

		while (i < groundFrame.length)
		{
			groundTicks[i] = 0;
			caoTicks[i] = 0;

			i++;
		}

	}

	@Override
	public final boolean load()
	{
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

	}

	@Override
	public final void unload()
	{
	}

	@Override
	public final void draw(Canvas g)
	{
		// The whole scene is skipped once the background bitmap has been recycled.
		if (!background.isRecycled())
		{
			Matrix matrix = new Matrix();

			GraphicsUtils.drawBitmapAnchored(
					g, background, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, matrix, 4, null);

			if (LoadingScreen.screenId == 3)
			{
				for (Spark spr : clouds)
				{
					Paint paint = new Paint();

					paint.setAlpha(spr.alpha);

					GraphicsUtils.drawBitmapAnchored(
							g,
							cloudBitmaps[spr.kind],
							spr.x,
							spr.y,
							null,
							0,
							paint);

					// Clouds move in draw, not tick, so speed is pixels per drawn frame.
					spr.x -= spr.speed;

					// reset once the cloud has left the screen
					if (spr.x + spr.width < 0.0f)
					{
						// A cloud that has fully left the left edge respawns at the right edge
						// with a new image, height, alpha (224 minus 30 to 50) and speed of 0.1 to
						// 0.3 pixels per draw.
						spr.kind = (byte) GraphicsUtils.randomInt(0, cloudBitmaps.length - 1);
						spr.width = cloudBitmaps[spr.kind].getWidth();
						spr.y = GraphicsUtils.randomInt(0, ScreenConfig.screenHeight / 2);
						spr.x = ScreenConfig.screenWidth;
						spr.alpha = 224 - GraphicsUtils.randomInt(30, 50);
						spr.speed = GraphicsUtils.randomFloat(0.1f, 0.3f);

					}

				}
			}
			else
			{
				// Pass 0 draws the left corner copy and pass 1 the right, each with its own frame
				// and tick counters.
				for (int i = 0; i < 2; i++)
				{
					matrix.reset();

					if (i == 0)
					{
						// A scale of -1 around the bitmap's centre flips it horizontally, so the
						// left copy mirrors the right.
						matrix.setScale(-1.0f, 1.0f,
								groundBitmaps[groundPattern[groundFrame[i]]].getWidth() / 2,
								groundBitmaps[groundPattern[groundFrame[i]]].getHeight() / 2);
					}

					GraphicsUtils.drawBitmapAnchored(
							g, groundBitmaps[groundPattern[groundFrame[i]]],
							(i == 0) ? 0 : GameConfig.screenWidth,
							GameConfig.screenHeight, matrix, (i == 0) ? 1 : 3, null);

					matrix.reset();

					if (i == 0)
					{
						matrix.setScale(-1.0f, 1.0f,
								caoBitmaps[caoPattern[caoFrame[i]]].getWidth() / 2,
								caoBitmaps[caoPattern[caoFrame[i]]].getHeight() / 2);
					}

					GraphicsUtils.drawBitmapAnchored(
							g,
							caoBitmaps[caoPattern[caoFrame[i]]],
							(i == 0) ? 0 : GameConfig.screenWidth,
							GameConfig.screenHeight,
							matrix,
							(i == 0) ? 1 : 3,
							null);

					// Ticks count 0 to 4 and the step advances on the draw where they exceed 3, so
					// one step lasts 5 draws. The 32-step ground loop therefore repeats every 160
					// draws, and the 44-step cao loop every 220.
					if (groundTicks[i] > 3)
					{
						groundFrame[i] += 1;

						if (groundFrame[i] > groundPattern.length - 1)
						{
							groundFrame[i] = 0;
						}

						groundTicks[i] = 0;
					}
					else
					{
						groundTicks[i] += 1;
					}

					if (caoTicks[i] > 3)
					{
						caoFrame[i] += 1;

						if (caoFrame[i] > caoPattern.length - 1)
						{
							caoFrame[i] = 0;
						}

						caoTicks[i] = 0;
					}
					else
					{
						caoTicks[i] += 1;
					}

				}
			}
		}
	}

	@Override
	public final void tick()
	{
	}

}
