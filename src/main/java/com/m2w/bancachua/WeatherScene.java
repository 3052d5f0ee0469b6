/*
 * Runs a gameplay scene with a weather effect: it draws a background and GameScreen controls under
 * a brief screen shake, and in phase 1 plays a delayed lightning sequence by flashing a dark
 * overlay. load sizes the ground and clouds, builds the slingshot, effect manager and controls,
 * then picks the phase from levelTable using the player's difficulty and level. tick forwards to
 * the controls and advances the lightning timing, while draw advances the shake, so the shake
 * speed follows the frame rate. The shake and phase state are static, shared across instances and
 * started from outside through resetShake.
 */
package com.m2w.bancachua;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;

public final class WeatherScene extends Screen {
    public static int groundY;
    public static int cloudSize;
    /**
     * Shake flags are 1 while an axis is shaking and 0 when idle; the counts record finished
     * swings.
     */
    private static byte shakeX;
    private static byte shakeY;
    private static byte shakeXCount;
    private static byte shakeYCount;
    private static float shakeOffsetX;
    private static float shakeOffsetY;
    public static byte phase = 1;

    /**
     * Starts a shake on each idle axis and leaves an axis that is already shaking untouched, so
     * repeated calls do not restart it.
     */
    public static void resetShake() {
        if (shakeX == 0) {
            shakeX = 1;
            shakeOffsetX = 0;
            shakeXCount = 0;
        }

        if (shakeY == 0) {
            shakeY = 1;
            shakeOffsetY = 0;
            shakeYCount = 0;
        }
    }

    // {phase, difficulty, level}
    static byte[][] levelTable = new byte[][] { { 1, 1, 15 }, { 1, 2, 8 },
            { 1, 2, 14 }, { 1, 3, 3 }, { 1, 3, 6 }, { 1, 4, 15 } };

    /**
     * Matches the zero-based difficulty and level against the one-based table columns; for example
     * difficulty 1 and level 7 hit the row {1, 2, 8} and give phase 1, while a pair not in the
     * table leaves phase 0.
     */
    private static void selectLevel() {
        for (int i = 0; i < levelTable.length; i++) {
            if (levelTable[i][1] == PlayerData.difficulty + 1
                    && levelTable[i][2] == PlayerData.playerLevel + 1) {
                phase = levelTable[i][0];
                return;
            }
        }

        phase = 0;
    }

    EffectManager effectManager;
    BackgroundScene background;
    GameScreen controls;
    Slingshot slingshot;

    // Timing for phase 1
    public static byte delayDone = 0;
    public static byte delayLimit = 2;
    public static byte delayTicks = 0;
    private int darkness;
    private int maxDarkness;
    private int flashCount;
    private int tickCount;
    private int tickLimit;

    @Override
    public void draw(Canvas canvas) {
        // The background and controls are drawn shifted by the shake offset, and the translate
        // back keeps the darkening overlay fixed.
        canvas.translate(-shakeOffsetX, -shakeOffsetY);
        background.draw(canvas);

        if (controls != null) {
            controls.draw(canvas);
        }

        canvas.translate(shakeOffsetX, shakeOffsetY);

        // Lightning darkening overlay
        if (phase == 1) {
            if (delayDone == 1) {
                // Darkness is the overlay alpha, drawn only once the phase 1 start delay has
                // finished.
                canvas.drawARGB(darkness, 0, 0, 0);
            }
        }

        // Update shake
        if (shakeX == 1) {
            // Even counts push right in steps of 2: 2, 4, 6, and past 4 the offset snaps to 0 and
            // the count moves on; odd counts do the same leftward down to -6.
            if (shakeXCount % 2 == 0) {
                shakeOffsetX += 2;
                if (shakeOffsetX > 4) {
                    shakeOffsetX = 0;
                    shakeXCount++;
                }
            } else if (shakeXCount % 2 == 1) {
                shakeOffsetX -= 2;
                if (shakeOffsetX < -4) {
                    shakeOffsetX = 0;
                    shakeXCount++;
                }
            }

            // The axis stops after counts 0, 1 and 2, giving three swings, and the offset is
            // already back at 0.
            if (shakeXCount > 2) {
                shakeX = 0;
            }
        }

        // The vertical shake follows the same three-swing pattern as the horizontal one.
        if (shakeY == 1) {
            if (shakeYCount % 2 == 0) {
                shakeOffsetY += 2;
                if (shakeOffsetY > 4) {
                    shakeOffsetY = 0;
                    shakeYCount++;
                }
            } else if (shakeYCount % 2 == 1) {
                shakeOffsetY -= 2;
                if (shakeOffsetY < -4) {
                    shakeOffsetY = 0;
                    shakeYCount++;
                }
            }

            if (shakeYCount > 2) {
                shakeY = 0;
            }
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        controls.onTouch(event);
    }

    @Override
    public void unload() {
        controls.unload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (controls.onKeyDown(keyCode, event)) return true;
        return false;
    }

    @Override
    public boolean load() {
        // The ground sits one fifth of the screen height up from the bottom, e.g. 384 on a 480
        // pixel high screen.
        groundY = GameConfig.screenHeight - (GameConfig.screenHeight / 5);
        cloudSize = (int) (140 * ScreenConfig.scale);

        background = new BackgroundScene(PlayerData.difficulty);

        effectManager = new EffectManager();
        // The slingshot is centered horizontally, one sixth of the height above the bottom, 400 on
        // a 480 pixel screen.
        slingshot = new Slingshot((GameConfig.screenWidth >> 1),
                GameConfig.screenHeight - GameConfig.screenHeight / 6);
        controls = new GameScreen(slingshot, effectManager);

        // The phase is chosen last, from PlayerData, and decides whether tick runs the lightning
        // sequence.
        selectLevel();

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (controls.onKeyUp(keyCode, event)) return true;
        return false;
    }

    @Override
    public void tick() {
        if (controls != null) {
            controls.tick();
        }

        switch (phase) {
        case 1: // thunder
            if (delayDone == 0) {
                // Elapsed seconds are ticks times the frame delay in milliseconds over 1000,
                // truncated; with a 50 ms delay, 40 ticks give 2 seconds and end the wait of
                // delayLimit seconds. Until then the break skips the flash logic and tickCount.
                if ((delayTicks * ScreenConfig.getFrameDelay() / 1000) < delayLimit) {
                    delayTicks++;
                    break;
                } else {
                    delayDone = 1;
                }
            }

            // Once the time counted after the delay exceeds tickLimit, the overlay alternates:
            // even flash counts lower the alpha by 80 per tick to 0 and then play the weatherlight
            // sound, odd counts raise it by 60 per tick back to maxDarkness.
            if ((tickCount * ScreenConfig.getFrameDelay() / 1000) > tickLimit) {
                if (flashCount % 2 == 0) {
                    darkness -= 80;
                    if (darkness <= 0) {
                        darkness = 0;
                        flashCount++;

                        SoundManager.playOnce(R.raw.weatherlight);
                    }
                } else if (flashCount % 2 == 1) {
                    darkness += 60;
                    if (darkness >= maxDarkness) {
                        darkness = maxDarkness;
                        flashCount++;
                    }
                }

                // Six completed transitions, that is three flashes, end the sequence by moving to
                // phase 0.
                if (flashCount > 5) {
                    phase = 0;
                }
            } else {
                // Before the flashes begin, the overlay holds at full darkness.
                darkness = maxDarkness;
            }

            // Counts only ticks after the start delay, since the waiting branch breaks out before
            // reaching here.
            tickCount++;

            break;

        default:
            break;
        }
    }
}
