/*
 * Loads every effect animation strip once, then keeps two lists: particle bursts in groups and
 * frame-animated effects in effects. Callers queue entries with addGroup and addEffect, advance
 * them once per tick with update, and render them with draw. update moves, scales and fades the
 * sprites inside each entry and removes an entry once all of its sprites reach life 0. The static
 * paused flag blocks new bursts and some effect types. draw picks a frame array for each effect
 * from its type.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.m2w.game.BitmapLoader;
import com.m2w.game.GraphicsUtils;
import com.m2w.game.ScreenConfig;

import java.util.ArrayList;

public final class EffectManager {
	/**
	 * While true, addGroup adds nothing and addEffect drops types 0, 1, 2 and 5; entries already
	 * queued keep updating.
	 */
	public static boolean paused = false;
	Bitmap[] sparkFrames;
	Bitmap[] circleFrames;
	Bitmap[] smokeFrames;
	Bitmap[] bigBoomFrames;//大爆炸
	Bitmap[] chargeFrames;//蓄力
	Bitmap[] zFrames;//Z字
	Bitmap[] shinFrames;
	Bitmap[] explosionFrames;
	Bitmap[] superBoomFrames;
	Bitmap[] itemFrames;
	Bitmap[] peasFrames;//豌豆
	Bitmap[] chiliFrames;//辣椒
	Bitmap[] chiliBoomFrames;
	Bitmap[] pieceFrames;
	Bitmap[] blockFrames;
	Bitmap[] fearFrames;
	Bitmap[] iceBoomFrames;
	Bitmap[] poisonFogFrames;//毒云
	Bitmap[] hpFrames;//回血
	/**
	 * Stays null unless the condition in the constructor holds, so type 25 effects then reach
	 * Effect.draw with a null array.
	 */
	Bitmap[] goBackFrames;
	/**
	 * Holds ParticleBurst objects in a raw list, so draw and update cast each element.
	 */
	ArrayList groups;
	/**
	 * Holds Effect objects, cast the same way.
	 */
	ArrayList effects;

	public EffectManager() {
		groups = new ArrayList();
		effects = new ArrayList();
		sparkFrames = BitmapLoader.loadBitmaps("effect/s");
		circleFrames = new Bitmap[1];
		circleFrames[0] = BitmapLoader.load("effect/circle");
		smokeFrames = BitmapLoader.loadFrames("effect/smoke", 4, 1, (byte) 0);
		bigBoomFrames = BitmapLoader.loadFrames("effect/bigboom", 3, 1, (byte) 0);
		chargeFrames = BitmapLoader.loadFrames("effect/charge", 8, 1, (byte) 0);
		zFrames = new Bitmap[1];
		zFrames[0] = BitmapLoader.load("effect/z");
		shinFrames = BitmapLoader.loadFrames("effect/shin", 5, 1, (byte) 0);
		explosionFrames = BitmapLoader.loadFrames("effect/explosion", 6, 1, (byte) 0);
		superBoomFrames = BitmapLoader.loadFrames("effect/superboom", 5, 1, (byte) 0);
		itemFrames = new Bitmap[1];
		itemFrames[0] = BitmapLoader.load("shop/item2");
		peasFrames = new Bitmap[1];
		// Only the last of the six peas frames is kept, as a one-frame array; chili below keeps
		// its seventh frame the same way.
		Bitmap[] peasMap = BitmapLoader.loadFrames("Player/peas", 6, 1, (byte) 0);
		peasFrames[0] = peasMap[5];
		chiliFrames = new Bitmap[1];
		Bitmap[] chiliMap = BitmapLoader.loadFrames("Player/chili", 7, 1, (byte) 0);
		chiliFrames[0] = chiliMap[6];
		chiliBoomFrames = BitmapLoader.loadFrames("effect/chiliboom", 4, 1, (byte) 0);
		pieceFrames = BitmapLoader.loadFrames("effect/piece", 3, 1, (byte) 0);
		blockFrames = BitmapLoader.loadFrames("effect/block", 5, 1, (byte) 0);
		fearFrames = BitmapLoader.loadFrames("effect/fear", 1, 1, (byte) 0);
		iceBoomFrames = BitmapLoader.loadFrames("effect/iceboom", 5, 1, (byte) 0);
		poisonFogFrames = BitmapLoader.loadFrames("effect/poisonfog", 4, 1, (byte) 0);
		hpFrames = BitmapLoader.loadFrames(("effect/hp" + "0"), 6, 1, (byte) 0);

		// Loaded only when the player has the special item, or on screen 1 when unlockFlags[8][1]
		// is positive.
		if (PlayerData.hasSpecialItem()
				|| (LoadingScreen.screenId == 1 && PlayerData.unlockFlags[8][1] > 0)) {
			goBackFrames = BitmapLoader.loadFrames("effect/goback", 8, 1, (byte) 0);
		}

	}

	/**
	 * Bursts are drawn on every call; the effects list is drawn only when top is true.
	 */
	public final void draw(Canvas g, boolean top) {
		Bitmap[] bitmaps = null;
		for (int i = 0, size = groups.size(); i < size; ++i) {
			ParticleBurst p = (ParticleBurst) groups.get(i);
			bitmaps = sparkFrames;
			// Each burst gets its own Paint with a colour filter from ColorMatrixHelper; the alpha
			// is then reset for each live particle.
			Paint paint = new Paint();
			ColorMatrixHelper colors = new ColorMatrixHelper();
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colors.getMatrix());
			paint.setColorFilter(filter);
			for (int j = 0; j < p.parts.length; j++) {
				if (p.parts[j].life == 1) {
					paint.setAlpha(p.parts[j].alpha);
					Matrix matrix = new Matrix();
					// Scaling pivots on the bitmap's centre, so a particle grows or shrinks in
					// place.
					matrix.setScale(p.parts[j].scaleX, p.parts[j].scaleY,
							bitmaps[p.parts[j].frameIndex].getWidth() / 2,
							bitmaps[p.parts[j].frameIndex].getHeight() / 2);
					GraphicsUtils.drawBitmapAnchored(g, bitmaps[p.parts[j].frameIndex],
							p.parts[j].posX, p.parts[j].posY, matrix, 0x0004,
							paint);
				}
			}
		}
		if (!top)
			return;
		for (int i = 0, size = effects.size(); i < size; ++i) {
			Effect e = (Effect) effects.get(i);
			// Types with no case below, such as 1, keep circleFrames.
			bitmaps = circleFrames;
			switch (e.effectType) {
			case 0:
				bitmaps = circleFrames;
				break;
			case 12:
				// Type 12 hands Effect.draw a null array.
				bitmaps = null;
				break;
			case 2:
				bitmaps = smokeFrames;
				break;
			case 3:
				bitmaps = bigBoomFrames;
				break;
			case 4:
				bitmaps = chargeFrames;
				break;
			case 5:
				bitmaps = zFrames;
				break;
			case 6:
				bitmaps = shinFrames;
				break;
			case 7:
				bitmaps = explosionFrames;
				break;
			case 8:
				bitmaps = superBoomFrames;
				break;
			case 9:
				bitmaps = itemFrames;
				break;
			case 10:
				bitmaps = peasFrames;
				break;
			case 11:
				bitmaps = chiliFrames;
				break;
			case 16:
			case 14:
				bitmaps = blockFrames;
				break;
			case 19:
			case 15:
				bitmaps = fearFrames;
				break;
			case 17:
				bitmaps = pieceFrames;
				break;
			case 13:
			case 18:
				// Types 13 and 18 take their frames from GameScreen.instance, which must exist
				// when drawing.
				bitmaps = GameScreen.instance.lineBitmaps;
				break;
			case 21:
				bitmaps = iceBoomFrames;
				break;
			case 25:
				bitmaps = goBackFrames;
				break;

			case 20:
				bitmaps = chiliBoomFrames;
				break;
			case 24:
				bitmaps = hpFrames;
				break;
			case 23:
				bitmaps = poisonFogFrames;
				break;

			case 26:
				// stops drawing all remaining effects
				return;

			}
			e.draw(g, bitmaps);
		}
	}

	/**
	 * A dropped effect is not reported to the caller.
	 */
	public final void addEffect(Sprite sp, int effectType, float x, float y) {
		if (paused
				&& (effectType == 0 || effectType == 2 || effectType == 1 || effectType == 5)) {
			return;
		}
		effects.add(new Effect(sp, effectType, x, y));
	}

	public final void addGroup(Sprite sp, int effectType, int frame, float x, float y,
			int radius) {
		if (!paused){

			groups.add(new ParticleBurst(sp, effectType, frame, x, y, radius));
		}
	}
	/**
	 * Looks only at effects; bursts still in groups do not count.
	 */
	public final boolean isEmpty() {
		return effects.isEmpty();
	}
	/**
	 * True when no type 0 effect remains, including when the list is empty; all other types are
	 * ignored.
	 */
	public final boolean isAllDone() {
		for (int i = 0, size = effects.size(); i < size; ++i) {
			Effect e = (Effect) effects.get(i);
			if (e.effectType == 0)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Bursts are advanced first, then effects; each list drops finished entries in place during
	 * its own pass.
	 */
	public final void update() {
		for (int i = 0, size = groups.size(); i < size; ++i) {
			ParticleBurst p = (ParticleBurst) groups.get(i);
			switch (p.type) {
			case 0:
			case 1:
			case 2:
			case 3:
				for (int j = 0; j < p.parts.length; j++) {
					if (p.parts[j].life == 1) {
						// Position is the start point plus a polar offset, so the particle flies
						// straight out along its angle.
						p.parts[j].posX = p.parts[j].startX
								+ GraphicsUtils.cosScaled(p.parts[j].angle, p.parts[j].distance);
						p.parts[j].posY = p.parts[j].startY
								+ GraphicsUtils.sinScaled(p.parts[j].angle, p.parts[j].distance);
						// Speed drops by 1 per tick but never below 4, e.g. a speed of 10 adds 10,
						// 9, 8, … 4, 4 to the distance.
						p.parts[j].distance += p.parts[j].speed;
						p.parts[j].speed -= 1F;
						p.parts[j].speed = Math.max(p.parts[j].speed,  4F);
						// At the radius the particle stops and loses 50 alpha per tick, so an
						// alpha of 255 is dead after six ticks.
						if (p.parts[j].distance >= p.radius) {
							p.parts[j].distance = p.radius;
							p.parts[j].alpha -= 50;
							if (p.parts[j].alpha <= 0) {
								p.parts[j].life = 0;
							}
						}
					}
				}
				break;
			case 4:
				// Type 4 circles its start point on an ellipse half as tall as it is wide, turning
				// 5 angle units per tick.
				for (int j = 0; j < p.parts.length; j++) {
					if (p.parts[j].life == 1) {
						p.parts[j].posX = p.parts[j].startX
								+ GraphicsUtils.cosScaled(p.parts[j].angle, p.parts[j].distance);
						p.parts[j].posY = p.parts[j].startY
								+ GraphicsUtils.sinScaled(p.parts[j].angle, p.parts[j].distance / 2);
						p.parts[j].angle += 5;

						// the ring fades out once its owner is gone or no longer of type 26
						if (p.parts[j].life == 1
								&& (p.owner == null || (p.owner.hp <= 0 || p.owner
										.getType() != 26))) {
							// Life 2 marks a fading particle that still moves and draws but loses
							// 20 alpha per tick.
							p.parts[j].life = 2;
						}
						if (p.parts[j].life == 2) {
							p.parts[j].alpha -= 20;
							if (p.parts[j].alpha <= 0) {
								p.parts[j].life = 0;
							}
						}
					}
				}
				break;
			}
			// a burst is finished once every particle is dead
			int j;
			// State 0 is set only when the loop reaches the last particle without meeting a live
			// one; a burst with no particles is never marked.
			for (j = 0; j < p.parts.length; j++) {
				if (p.parts[j].life != 0) {
					break;
				}
				if (j == p.parts.length - 1) {
					p.state = 0;
				}
			}

			if (p.state == 0) {
				groups.remove(p);
				// The bound shrinks with the list and i steps back, so the element that moves into
				// slot i is updated this tick too.
				size = groups.size();
				--i;
			}

		}

		for (int i = 0, size = effects.size(); i < size; ++i) {
			Effect e = (Effect) effects.get(i);
			switch (e.effectType) {
			case 0:
				// Type 0 only narrows: scaleX falls 0.1 per tick, so from 1.0 it is gone after
				// about ten ticks.
				for (int j = 0; j < e.sprites.length; j++) {
					if (e.sprites[j].life == 1) {
						e.sprites[j].scaleX -= 0.10F;
						if (e.sprites[j].scaleX <= 0) {
							e.sprites[j].scaleX = 0;
							e.sprites[j].life = 0;
						}
					}
				}

				break;

			case 1:
				for (int j = 0; j < e.sprites.length; j++) {
					if (e.sprites[j].life == 1) {
						// Type 1 widens by 0.3 per tick up to 2, then fades by 50 alpha per tick.
						e.sprites[j].scaleX += 0.30F;
						if (e.sprites[j].scaleX >= 2) {
							e.sprites[j].scaleX = 2;
							e.sprites[j].alpha -= 50;
							if (e.sprites[j].alpha <= 0) {
								e.sprites[j].alpha = 0;
								e.sprites[j].life = 0;
							}
						}
					}
				}
				break;

			case 2:
			case 3:
			case 4:
			case 25:
			case 26:
			case 24:
			case 20:
			case 23:
			case 16:
			case 18:
			case 17:
			case 19:// FEAR
			case 15: 
			case 13:// LINE
			case 14:// BLOCK
			case 21:
			case 8:// BIG BOOM
			case 7:// small boom
			case 6:// shin
				// These types play frame strips; type 3, 16, 17 and 18 keep the default maxFrame
				// of 3.
				for (int j = 0; j < e.sprites.length; j++) {
					if (e.sprites[j].life == 1) {
						boolean die = false;
						int maxFrame = 3;
						// frameTick counts 0, 1, 2 and the frame moves on the tick after 2, so
						// each frame shows for three updates.
						if (e.sprites[j].frameTick > 1) {
							// types 16 and 18 play their frames backwards
							if (e.effectType == 16 || e.effectType == 18) {
								e.sprites[j].frameIndex--;
							} else {
								e.sprites[j].frameIndex++;
							}
							e.sprites[j].frameTick = 0;
						} else {
							e.sprites[j].frameTick++;

						}

						if (e.effectType == 15 || e.effectType == 19) {
							maxFrame = 1;
						} else if (e.effectType == 7 || e.effectType == 24) {
							maxFrame = 6;
						} else if (e.effectType == 2
								|| e.effectType == 23
								|| e.effectType == 20
								|| e.effectType == 13
								|| e.effectType == 26
								) {
							maxFrame = 4;
						} else if (e.effectType == 4 || e.effectType == 25) {
							maxFrame = 8;
						} else if (e.effectType == 6 || e.effectType == 8
								|| e.effectType == 21 ||
								e.effectType == 22 ||
								e.effectType == 14
						) {
							maxFrame = 5;
						} 
						if (e.effectType == 16 || e.effectType == 18) {
							// Reversed strips die once the index drops below 0, clamped back to
							// frame 0.
							if (e.sprites[j].frameIndex < 0)
							{
								die = true;
								e.sprites[j].frameIndex = 0;
							}
						} else if (e.effectType == 13 || e.effectType == 15
								|| e.effectType == 19 
								||e.effectType == 17
						) {
							// looping animation
							if (e.sprites[j].frameIndex > maxFrame - 1) {
								e.sprites[j].frameIndex = 0;
							}
						} else if (e.effectType == 25) {
							// While its owner lives, type 25 copies the owner's speedLimit into
							// sprite 0's spinAngle and loops frames 0 to 2; afterwards it grows to
							// full scale, runs to its last frame and dies.
							if (e.owner != null && e.owner.life != 0) {
								e.sprites[0].spinAngle = e.owner.speedLimit;
								if ((e.sprites[j].frameIndex > 2)) {
									e.sprites[j].frameIndex = 0;
								}
							} else {
								e.sprites[0].scaleX += 0.30F;
								if ((e.sprites[0].scaleX > 1)) {
									e.sprites[0].scaleX = 1;
								}
								if ((e.sprites[j].frameIndex > maxFrame - 1)
										&& e.sprites[0].scaleX == 1)
								{
									e.sprites[j].frameIndex = maxFrame - 1;
									die = true;
								}
							}
						} else {
							// One-shot strips clamp to their last frame and die there, e.g. type 7
							// with maxFrame 6 reaches frame 5 after fifteen ticks.
							if (e.sprites[j].frameIndex >= maxFrame - 1) {

								e.sprites[j].frameIndex = maxFrame - 1;
								// type 26 holds its last frame for about four seconds
								if (e.effectType != 26) {
									die = true;
								} else if (e.sprites[j].holdTicks
										* ScreenConfig.getFrameDelay() / 1000 >= 4) {
									die = true;
								} else {
									e.sprites[j].holdTicks++;
								}

							}
						}
						// effects that follow their owner
						if (e.effectType == 13 || e.effectType == 15 || e.effectType == 16
|| e.effectType == 17 || e.effectType == 19) {
							// Type 15 always dies when the game view's state is 0. Types 15 and 16
							// follow a live owner; 13, 17 and 19 follow it only while its
							// opacityTicks is non-zero.
							if (e.effectType == 15
									&& GameScreen.instance.gameState == 0) {
								die = true;
							} else if (e.owner != null
									&& e.owner.life != 0
									&& (e.effectType == 15
											|| e.effectType == 16
											|| e.owner.opacityTicks != 0)) {
								if (e.owner != null) {
									e.sprites[j].posX = e.owner.getX();
									e.sprites[j].posY = e.owner.getY()
											+ e.owner.offsetY
											- (e.effectType == 16 ? e.owner.height / 2
													: 0);
									// Following a live owner clears any death set by the frame
									// logic above, so looping followers never fade while attached.
									die = false;
								}
							} else {
								die = true;
							}
						}

						// Type 19 grows 0.2 per tick on both axes and dies after about six ticks
						// from scale 1.
						if (e.effectType == 19) {
								e.sprites[j].scaleX += 0.20F;
								e.sprites[j].scaleY += 0.20F;
								if (e.sprites[j].scaleX > 2F) {
									die = true;
								}
						}
						// die does not remove the sprite at once: it loses 50 alpha per tick until
						// it reaches 0.
						if (die) {
							e.sprites[j].alpha -= 50;
							if (e.sprites[j].alpha <= 0) {
								e.sprites[j].alpha = 0;
								e.sprites[j].life = 0;
							}
						}
					}
					// Runs for dead sprites too; when the owner's mode is 1 and its type is 25,
					// the sprite is killed outright with no fade.
					if (e.owner != null) {
						if (e.owner.getMode() == 1 && ((Monster)e.owner).getType() == 25)
						e.sprites[j].life = 0;
					}

				}
				break;

			case 5:// Z
				for (int j = 0; j < e.sprites.length; j++) {
					if (e.sprites[j].life == 1) {
						// Type 5 drifts 2 units per tick along its angle while growing and
						// spinning; from distance 0 it starts fading on the 26th tick, when the
						// distance reaches 52.
						e.sprites[j].posX = e.sprites[j].startX
								+ GraphicsUtils.cosScaled(e.sprites[j].angle, e.sprites[j].distance);
						e.sprites[j].posY = e.sprites[j].startY
								+ GraphicsUtils.sinScaled(e.sprites[j].angle, e.sprites[j].distance);
						e.sprites[j].distance += 2;
						e.sprites[j].scaleX += 0.1;
						e.sprites[j].scaleY += 0.1;

						e.sprites[j].spinAngle += 2;
						if (e.sprites[j].distance > 50) {
							e.sprites[j].alpha -= 50;
							if (e.sprites[j].alpha <= 0) {
								e.sprites[j].alpha = 0;
								e.sprites[j].life = 0;
							}
						}
					}
				}
				break;
			case 10:
			case 11:
				for (int j = 0; j < e.sprites.length; j++) {
					if (e.sprites[j].life == 1) {
						// Alpha rises 10 on every third tick and falls 20 on the other two, a net
						// loss of 30 per three ticks; the sprite dies once alpha goes negative.
						if (e.sprites[j].frameTick > 1) {
							if (e.sprites[j].direction == 0) {
								e.sprites[j].angle += 1F;
							} else {
								e.sprites[j].angle -= 1F;
							}
							e.sprites[j].frameTick = 0;
							e.sprites[j].alpha += 10;
						} else {
							e.sprites[j].alpha -= 20;
							e.sprites[j].frameTick++;
							if (e.sprites[j].alpha < 0) {
								e.sprites[j].alpha = 0;
								e.sprites[j].life = 0;
							}

						}
						// The angle turns one unit every third tick while the distance grows by 1
						// each tick, so the sprite spirals outward in the direction set by
						// direction.
						e.sprites[j].distance += 1F;
						e.sprites[j].posX = e.sprites[j].startX
								+ GraphicsUtils.cosScaled(e.sprites[j].angle, e.sprites[j].distance);
						e.sprites[j].posY = e.sprites[j].startY
								+ GraphicsUtils.sinScaled(e.sprites[j].angle, e.sprites[j].distance);

					}
				}
				break;
			case 12:
				for (int j = 0; j < e.sprites.length; j++) {
					if (e.sprites[j].life == 1) {
						// Type 12 speeds up by 2 per tick and dies once it has moved a full screen
						// width right of its start.
						e.sprites[j].posX += e.sprites[j].speed;
						e.sprites[j].speed += 2;
						if (e.sprites[j].posX - e.sprites[j].startX >= GameConfig.screenWidth)
						 {
							e.sprites[j].life = 0;
						}
					}
				}

				break;
			case 9:
				for (int j = 0; j < e.sprites.length; j++) {
					if (e.sprites[j].life == 1) {
						e.sprites[j].frameTick++;
						// The growth and fade depend on the sprite's index: sprite 1 grows 0.3 per
						// tick and loses 5 alpha, while sprite 0 grows 0.2 and loses 20.
						e.sprites[j].scaleX += 0.20F + 0.1 * j;
						if (e.sprites[j].scaleX >= 1.5f)
						{
							e.sprites[j].alpha -= 5 + 15 * (1 - j);
							if (e.sprites[j].alpha < 0) {
								e.sprites[j].alpha = 0;
								e.sprites[j].life = 0;
							}
						}
					}
				}
				break;
			default:
				break;
			}

			// an effect is finished once every sprite is dead
			int j = 0;
			// The same last-index check as for bursts; an effect with no sprites is never marked
			// finished.
			while (j < e.sprites.length) {
				if (e.sprites[j].life != 0) {
					break;
				}
				if (j == e.sprites.length - 1) {
					e.ready = 0;
				}
				j++;
			}

			if (e.ready == 0) {
				// As with bursts, the bound shrinks and i steps back, so the effect that moves
				// into slot i is updated this tick too.
				effects.remove(e);
				size = effects.size();
				--i;
			}
		}

	}
}
