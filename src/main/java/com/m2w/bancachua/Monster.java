/*
 * Runs one monster as a per-tick state machine. Each update() call first advances the kind-16 ray
 * burst, then the status timers in updateTimers and the skill timer. It then dispatches on the
 * sprite state to one handler: entrance 20, advance 21, strike 22, death 23, flight 25, stun 26,
 * summon 28, skill 29, side movement 31 or cooldown 32. onHit, engage, setGrabbed, knockback and
 * applyStatus only set states, timers and targets, which later update() calls consume. getType
 * maps the current state and frameIndex to a frame id through the GameTables rows. kill() runs at
 * most once per monster; it lowers the enemy count and the parent's summon count and reports the
 * monster to GameScreen.
 */
package com.m2w.bancachua;

import android.graphics.CornerPathEffect;

import com.m2w.game.ScreenConfig;
import com.m2w.game.GraphicsUtils;
import com.m2w.game.GameCore;
import com.m2w.game.SoundManager;

/**
 * A monster: walks or flies down lanes, attacks, summons, and takes status effects such as burn,
 * freeze, stun, vortex, poison, grab, knockback and being carried. Timers here count ticks, and "n
 * * ScreenConfig.getFrameDelay() / 1000" turns ticks into whole elapsed seconds with truncation. For
 * example, at 33 ms per tick, 31 ticks give 1023 / 1000 = 1 second.
 */
public final class Monster extends Sprite {
    /**
     * Counts the ticks kind 16 spends on charging attack frames. updateStrike compares its whole
     * seconds with hyperDuration, and setIdle clears it.
     */
    int chargeTicks;
    /**
     * Created only for kind 16 in initStats. updateStrike arms it and moves its phase from 0 to 1,
     * 2 to 3 and 5 to cooldown. update() fires its rays and moves phase 1 to 2, 3 to 4 and 4 to 5.
     */
    Trail burst;
    public int gold;
    int slot;
    /**
     * Whole seconds of post-attack wait in state 32. updateCooldown leaves the state once
     * cooldownTick converts to at least this many seconds.
     */
    public short cooldown;
    /**
     * Set by setGrabbed. While grabTimer.state is 1, updateTimers reads its life and holdTicks,
     * and the grab ends when its life is 0.
     */
    Projectile projectile;
    /**
     * The last source passed to onHit while the monster was not carried. The death branch reads
     * its mode, speed, skillPhase and heading.
     */
    Sprite hitBy;
    /**
     * Whole seconds between automatic skill or attack starts for kinds 7, 9, 15 and 16. Kind 7
     * starts at 5 and switches to 20 after its first skill.
     */
    private int skillInterval;
    /**
     * Ticks counted by updateMovement for moveType 2: on-screen approach time, then the pause
     * length at hopX.
     */
    private int turnTimer;
    private int summonTimer;
    private int summonDelay;
    /**
     * Number of this monster's summons still alive. updateSummon raises it per spawn, a child's
     * kill() lowers it, and updateAdvance summons only while it is below maxSummons.
     */
    private int summonCount;
    private byte skillRow;
    /**
     * Latch so the removal bookkeeping at the end of update() runs at most once.
     */
    private int tickDone;
    /**
     * Percentage used with fullHp to decide how much accumulated rage damage arms kind 9's skill.
     * It is set to 20 for kind 9 only.
     */
    private int rageThreshold;
    /**
     * Hop progress for moveType 2. 0 is the approach to hopX, 1 the pause there, and 2 the jump
     * away with an uncapped speed.
     */
    private int hopPhase;
    /**
     * Swing direction while carried. In 0, vy falls by 3 per tick; in 1, it rises by 3 per tick.
     */
    private int arcPhase;
    /**
     * Set by any damaging takeDamage call and by losing the carrier. At removal it decides whether
     * PlayerData.tick is credited.
     */
    private boolean damaged;
    /**
     * Phase in degrees for the moveType 1 sine bob. It grows by twice the speed each tick.
     */
    private float angle;
    private int bobTimer;
    /**
     * Whole-second bound read by updateSkillTimer. startSkill sets 200 for kind 2, 10 for kind 7
     * and 0 for kind 16.
     */
    private int limit;
    /**
     * Kind 16 attack timer. engage(null) fires once its whole seconds reach timeout.
     */
    private int waitTimer;
    /**
     * Seconds before kind 16 attacks: 10 at first, and 20 after each engage.
     */
    private int timeout;
    /**
     * Sum of damage taken. Kind 9 arms its skill when it reaches the rageThreshold share of
     * fullHp, and the sum then restarts at 0.
     */
    private int rage;
    /**
     * Ticks spent resting at the target before updateAdvance asks pickMove for a new lane.
     */
    private int idleTimer;
    byte[] hitSeq;
    /**
     * The mode-3 source this monster swings around while carryState is 2. If its life drops to 0,
     * this monster dies too.
     */
    Sprite carried;
    float targetX;
    float targetY;
    /**
     * Set by engage and cleared by setIdle and startCooldown. While set, pickMove does nothing,
     * and patterns 3 and 4 keep descending instead of homing on targetY.
     */
    public boolean blocked;
    /**
     * One ParticleSlot per effect, each with its own state, counters and animation frame. In these
     * slots state 0 means the effect is off.
     */
    ParticleSlot stunTimer = new ParticleSlot();
    ParticleSlot burnTimer = new ParticleSlot();
    ParticleSlot hurtTimer = new ParticleSlot();
    ParticleSlot flashTimer = new ParticleSlot();
    ParticleSlot vortexTimer = new ParticleSlot();
    ParticleSlot freezeTimer = new ParticleSlot();
    ParticleSlot poisonTimer = new ParticleSlot();
    ParticleSlot slowTimer = new ParticleSlot();
    ParticleSlot chargeTimer = new ParticleSlot();
    ParticleSlot rageTimer = new ParticleSlot();
    ParticleSlot grabTimer = new ParticleSlot();
    ParticleSlot dashTimer = new ParticleSlot();
    boolean isBoss = false;
    /**
     * 0 is free. onHit sets 1 when a mode-3 type-7 source tosses the monster. At 2 the monster
     * orbits carried, the state handlers and status shakes are skipped, and the removal
     * bookkeeping fires.
     */
    byte carryState = 0;
    /**
     * Damage taken on each burn tick, read from SkillData.values[4][1] when the burn starts.
     */
    private short burnDamage = 0;
    /**
     * Burn tint level passed to sprite.setLevel. It pulses while burning and returns to 0 when the
     * burn ends.
     */
    public int burnGlow = 0;
    /**
     * Hit-flash intensity for sprite.setIntensity. A hit sets it to 255, and it decays by 50 or 80
     * per tick depending on which timer drains it.
     */
    public int flashAlpha = 0;
    /**
     * Attack variant row inside GameTables.attackFrames and hitFrames. engage picks it at random.
     */
    byte seg = 0;
    boolean canSummon = false;
    boolean flies = false;
    /**
     * Vertical speed added to offsetY for falling and hopping. A negative value lifts the sprite,
     * and each tick adds 1.
     */
    private byte fallSpeed = 0;
    /**
     * Hover bob direction: 0 off, 1 moving the offset down, 2 moving it up.
     */
    byte bobDir = 0;
    byte bobOffset = 0;
    /**
     * Row of GameTables.summonFrames for this kind. Column 1 of that row is the kind that gets
     * spawned.
     */
    byte summonRow = 0;
    /**
     * Row of GameTables.emergeFrames whose first entry equals this kind. It is -1 if none matches.
     */
    byte emergeRow = 0;
    final byte STATE_IDLE;
    final byte STATE_WALK;
    final byte STATE_ATTACK;
    final byte STATE_HIT;
    final byte STATE_DIE;
    /**
     * Lane strategy used by pickMove and updateAdvance. 0 goes straight down, 1 alternates between
     * neighbouring lanes, 2 and 3 step randomly (3 also picks a vertical target), and 4 steps
     * randomly while bosses or some non-bosses re-aim near mid-screen.
     */
    byte movePattern;
    /**
     * Which way the next lane step goes in pickMove. Each step flips it.
     */
    byte dirFlag;
    int skillTick;
    /**
     * When 1, the entrance end and the hurt-shake end switch to state 30 instead of going idle.
     */
    byte enraged;
    byte lastDir;
    /**
     * Kind 5 armour level, cycling 0, 1, 2 every 3 seconds in updateAdvance. takeDamage halves
     * damage at level 1 and thirds it at level 2.
     */
    byte level;
    /**
     * Side-movement style in state 31: 1 adds a sine bob, 2 hops through hopX.
     */
    byte moveType;
    /**
     * Side-movement direction in updateMovement: 0 moves toward larger x, 1 toward smaller x.
     */
    byte dir;
    byte extra;
    byte maxSummons;
    /**
     * Frame ids for state 31. updateMovement cycles through them and getType reads them.
     */
    byte[] frameSeq;
    int hyperDuration;
    /**
     * Latch for isAttackFrame so a hit frame reports true on one tick only.
     */
    byte hitLatched;
    public byte launched;
    /**
     * Vertical swing offset from baseY while carried, in pixels. It is always kept negative by the
     * arc phases.
     */
    private float vy;
    private float baseY;
    /**
     * 0 is normal speed, 1 is kind 2's doubled charge speed, and 2 is slowed, which also animates
     * slowTimer.
     */
    byte slowMode;
    Sprite attacker;
    /**
     * For kind 9, true while the bouncing dash is moving. startSkill clears it and updateSkill
     * sets it when the skill frames run out.
     */
    boolean dashLaunched;
    /**
     * X where a moveType 2 monster stops before hopping: the screen centre plus or minus up to 50.
     */
    private float hopX;
    /**
     * Horizontal speed of a moveType 2 monster. It grows each tick and is capped at 8 until the
     * hop phase.
     */
    private float jumpSpeed;
    Monster parent;
    boolean isSpawnChild;
    /**
     * Horizontal shake offset written by the hurt, poison and stun shakes, and cleared while
     * advancing.
     */
    float offsetX;
    /**
     * Starting hp after stage scaling, used as the base for the kind 9 rage threshold.
     */
    int fullHp;
    byte skillFlag;
    /**
     * Ticks spent in the cooldown state 32.
     */
    int cooldownTick;
    /**
     * Burn glow direction: 0 brightening, 1 dimming.
     */
    byte burnPulseDir;
    byte markFlag;
    /**
     * Ticks since markFlag was set. The mark clears after more than 5 whole seconds; at 33 ms that
     * is 182 ticks, since 182 × 33 = 6006.
     */
    int markTimer;
    /**
     * Position saved on vortex damage and in kill().
     */
    float lastX;
    float lastY;
    /**
     * Set by kill() so the enemy count and parent count are lowered only once.
     */
    byte removed;
    /**
     * Wall bounces left in the flight or kind 9 dash. Each bounce uses one.
     */
    byte bouncesLeft;
    boolean bounceEnabled;
    boolean appearing;
    /**
     * Orbit angle in degrees around the carrier. onHit aims it at the source and update() turns it
     * by at least 5 per tick.
     */
    float angleTo;
    /**
     * 0 while burning and -1 otherwise. While burning, onHit leaves death to the burn tick instead
     * of dying at once.
     */
    byte burnState = -1;

    /**
     * Builds a monster that crosses the screen sideways in state 31. life and hp are forced to 1,
     * so any damaging hit reaches 0.
     */
    public Monster(Slingshot instance, int spriteKind, float coordX, float coordY, int width, int height, float entranceSpeed, int moveType, int direction) {
        super(instance, spriteKind, coordX, coordY, width, height, entranceSpeed);
        this.STATE_IDLE = 0;
        this.STATE_WALK = 1;
        this.STATE_ATTACK = 2;
        this.STATE_HIT = 3;
        this.STATE_DIE = 4;
        this.movePattern = 0;
        this.dirFlag = 0;
        this.skillTick = 0;
        this.enraged = 0;
        this.lastDir = -1;
        this.level = 0;
        this.moveType = 0;
        this.dir = 0;
        this.extra = 0;
        this.maxSummons = 0;
        this.frameSeq = new byte[]{0, 1, 2, 1, 0};
        this.hyperDuration = 3;
        this.hitLatched = 0;
        this.launched = 0;
        this.vy = 0.0F;
        this.baseY = 0.0F;
        this.slowMode = 0;
        this.attacker = null;
        this.dashLaunched = true;
        // initStats runs before moveType and dir are stored. It sets state 20 outside game mode 3,
        // and the state 31 below replaces that. The given entranceSpeed becomes both speed and
        // baseSpeed.
        this.initStats(entranceSpeed, -1);
        this.moveType = (byte) moveType;
        this.dir = (byte) direction;
        this.life = 1;
        this.hp = 1;
        super.setState((byte) 31);
        if (this.moveType == 2) {
            // Hoppers pick a random pause point within 50 of the screen centre.
            this.hopX = ScreenConfig.screenWidth / 2 + GraphicsUtils.randomInt(-50, 50);
            this.jumpSpeed = 0.0F;
        }
    }

    /**
     * Creates a regular monster that starts in the given lane. Claiming a seed for this kind
     * may open a reward dialog before the stats are set.
     */
    public Monster(Slingshot instance, int spriteKind, float coordX, float coordY, int width, int height, int lane) {
        super(instance, spriteKind, coordX, coordY, width, height, -1.0F);
        this.STATE_IDLE = 0;
        this.STATE_WALK = 1;
        this.STATE_ATTACK = 2;
        this.STATE_HIT = 3;
        this.STATE_DIE = 4;
        this.movePattern = 0;
        this.dirFlag = 0;
        this.skillTick = 0;
        this.enraged = 0;
        this.lastDir = -1;
        this.level = 0;
        this.moveType = 0;
        this.dir = 0;
        this.extra = 0;
        this.maxSummons = 0;
        this.frameSeq = new byte[]{0, 1, 2, 1, 0};
        this.hyperDuration = 3;
        this.hitLatched = 0;
        this.launched = 0;
        this.vy = 0.0F;
        this.baseY = 0.0F;
        this.slowMode = 0;
        this.attacker = null;
        this.dashLaunched = true;
        byte seed = PlayerData.claimSeed(this.spriteKind);
        if (seed != -1) {
            GameCore.setPopup(new EnemyHelpScreen(seed));
        }
        // Kinds 7, 8 and 9 start at the screen centre. initStats copies posX and posY into targetX
        // and targetY, so their first target is the centre too.
        if (spriteKind == 7 || spriteKind == 8 || spriteKind == 9) {
            this.setPosition(ScreenConfig.screenWidth / 2, ScreenConfig.screenHeight / 2);
        }

        this.initStats(-1.0F, lane);
    }

    /**
     * Creates a monster summoned by parent. kill() lowers parent's summonCount so parent can
     * summon again.
     */
    public Monster(Slingshot g, int spriteKind, float coordX, float coordY, int width, int height, int lane, Monster parent) {
        super(g, spriteKind, coordX, coordY, width, height, -1.0F);
        this.STATE_IDLE = 0;
        this.STATE_WALK = 1;
        this.STATE_ATTACK = 2;
        this.STATE_HIT = 3;
        this.STATE_DIE = 4;
        this.movePattern = 0;
        this.dirFlag = 0;
        this.skillTick = 0;
        this.enraged = 0;
        this.lastDir = -1;
        this.level = 0;
        this.moveType = 0;
        this.dir = 0;
        this.extra = 0;
        this.maxSummons = 0;
        this.frameSeq = new byte[]{0, 1, 2, 1, 0};
        this.hyperDuration = 3;
        this.hitLatched = 0;
        this.launched = 0;
        this.vy = 0.0F;
        this.baseY = 0.0F;
        this.slowMode = 0;
        this.attacker = null;
        this.dashLaunched = true;
        // Stored again before initStats reads spriteKind for every table lookup.
        this.spriteKind = (byte) spriteKind;
        this.initStats(-1.0F, lane);
        // Set after initStats. kill() reads it to free a summon place on the parent.
        this.parent = parent;
        this.isSpawnChild = true;
    }

    /**
     * Animation types 3, 6 and 7 and kind 8 use GameScreen.wideLanes, and all others use lanes.
     * Slot values index whichever array this returns, so the valid slot range depends on the kind.
     */
    private int[] getLanes() {
        int[] xPositions = GameScreen.instance.wideLanes;
        if (!((this.getAnimFrame() == 3 || this.getAnimFrame() == 6 || this.getAnimFrame() == 7) || this.spriteKind == 8)) {
            xPositions = GameScreen.instance.lanes;
        }

        return xPositions;
    }

    /**
     * Runs only while skillPhase is 2. Kind 2 keeps counting while free and within limit whole
     * seconds; then, or as soon as it is carried, it ends with phase 3 and base speed. Kind 7
     * returns to phase 0 after limit (10) seconds: at 33 ms, frameCount reaches 334 because 334 ×
     * 33 / 1000 = 11 > 10.
     */
    private void updateSkillTimer() {
        switch (this.spriteKind) {
            case 2:
                if (this.carryState == 0 && this.frameCount * ScreenConfig.getFrameDelay() / 1000 <= this.limit) {
                    ++this.frameCount;
                    return;
                }

                this.skillPhase = 3;
                this.frameCount = 0;
                this.speed = this.baseSpeed;
                this.skillFlag = 0;
                this.chargeTimer.state = 0;
                this.resetSpeed();
                break;
            case 7:
                if (this.frameCount * ScreenConfig.getFrameDelay() / 1000 > this.limit) {
                    this.skillPhase = 0;
                    this.frameCount = 0;
                    this.skillFlag = 0;
                    return;
                }

                ++this.frameCount;
        }

    }

    private void updateTimers() {
        // Kind 2's charge animates 4 frames, moving one frame every third tick. It ends once count
        // reaches one whole second (31 ticks at 33 ms, since 31 × 33 = 1023). Counting pauses
        // while the hurt shake runs.
        if (this.chargeTimer.state == 1) {
            if (this.chargeTimer.frameTick > 1) {
                ++this.chargeTimer.frame;
                if (this.chargeTimer.frame > 3) {
                    this.chargeTimer.frame = 0;
                }

                this.chargeTimer.frameTick = 0;
            } else {
                ++this.chargeTimer.frameTick;
            }

            if (this.chargeTimer.count * ScreenConfig.getFrameDelay() / 1000 > 0) {
                this.skillPhase = 0;
                this.chargeTimer.reset();
                this.resetSpeed();
            } else if (this.hurtTimer.state == 0) {
                ++this.chargeTimer.count;
            }
        }

        // The grab animates 5 frames. Each time the projectile's hold time passes a new non-zero
        // whole second, count records that second and onHit applies one more hit, so a 3-second
        // hold gives hits at seconds 1, 2 and 3.
        if (this.grabTimer.state == 1) {
            if (this.grabTimer.frameTick > 1) {
                ++this.grabTimer.frame;
                if (this.grabTimer.frame > 4) {
                    this.grabTimer.frame = 0;
                }

                this.grabTimer.frameTick = 0;
            } else {
                ++this.grabTimer.frameTick;
            }

            // The grab lasts while the projectile lives. Once its life is 0, the grab ends and a
            // living monster goes idle.
            if (this.projectile.life != 0) {
                if (this.projectile.holdTicks * ScreenConfig.getFrameDelay() / 1000 != 0 && this.grabTimer.count != this.projectile.holdTicks * ScreenConfig.getFrameDelay() / 1000) {
                    this.grabTimer.count = this.projectile.holdTicks * ScreenConfig.getFrameDelay() / 1000;
                    this.onHit(this.projectile);
                }
            } else {
                this.grabTimer.state = 0;
                if (this.hp > 0 && this.life != 0) {
                    this.setIdle();
                }
            }
        }

        // Knockback slide: the position moves out from startX and startY along angle by distance,
        // and step grows by 1 each tick so the slide speeds up. From knockback's step 3 and max
        // 30, distance goes 3, 7, 12, 18, 25, then 33, which is clamped to 30, so the slide ends
        // on the sixth tick.
        if (this.dashTimer.state == 1) {
            this.posX = this.startX + GraphicsUtils.cosScaled(this.dashTimer.angle, this.dashTimer.distance);
            this.posY = this.startY + GraphicsUtils.sinScaled(this.dashTimer.angle, this.dashTimer.distance);
            this.dashTimer.distance += this.dashTimer.step;
            if (this.dashTimer.distance >= this.dashTimer.maxDistance) {
                this.dashTimer.distance = this.dashTimer.maxDistance;
                this.dashTimer.state = 0;
                if (this.hp < 0) {
                    this.die((byte) 0);
                } else {
                    // After the slide, pickMove(0) snaps slot to the lane nearest the new x.
                    this.pickMove(0);
                }
            } else {
                ++this.dashTimer.step;
            }

            // Keeps the slide on screen, between the cloud band and the ground minus one hero
            // frame height.
            this.posX = Math.max(0.0F, Math.min(ScreenConfig.screenWidth, this.posX));
            this.posY = Math.max(WeatherScene.cloudSize, Math.min(WeatherScene.groundY - GameScreen.instance.heroFrames[0][0].getHeight(), this.posY));
            this.setPosition(this.posX, this.posY);
        }

        // poisonTimer.ticks counts down the poison time that onHit sets: 1000 / frame delay, which
        // is 30 ticks at 33 ms. Once it is spent, reset() runs every tick.
        if (this.poisonTimer.ticks <= 0) {
            this.poisonTimer.ticks = 0;
            this.poisonTimer.reset();
        } else {
            --this.poisonTimer.ticks;
        }

        if (this.hurtTimer.ticks <= 0) {
            this.hurtTimer.ticks = 0;
        } else {
            --this.hurtTimer.ticks;
        }

        // markFlag is read and cleared here; its timing is set out on markTimer.
        if (this.markFlag == 1) {
            ++this.markTimer;
            if (this.markTimer * ScreenConfig.getFrameDelay() / 1000 > 5) {
                this.markFlag = 0;
                this.markTimer = 0;
            }
        }

        // A freeze holds for more than 15000 ms of ticks, 455 ticks at 33 ms. Then state 2 thaws
        // it, and a living monster goes idle unless summoning, with bosses also re-picking a lane.
        if (this.freezeTimer.state != 0) {
            if (this.freezeTimer.state == 1) {
                ++this.freezeTimer.count;
                if (this.freezeTimer.count * ScreenConfig.getFrameDelay() > 15000) {
                    this.freezeTimer.state = 2;
                    this.freezeTimer.count = 0;
                    if (this.hp > 0) {
                        if (super.getState() != 28) {
                            this.setIdle();
                        }

                        if (this.isBoss) {
                            this.pickMove(0);
                        }
                    }
                } else {
                    // While frozen, the ice frame drops by one every second tick, from 2 (set by
                    // applyStatus) down to 0.
                    if (this.freezeTimer.count != 0 && this.freezeTimer.count % 2 == 0) {
                        --this.freezeTimer.frame;
                    }

                    if (this.freezeTimer.frame < 0) {
                        this.freezeTimer.frame = 0;
                    }
                }
            } else if (this.freezeTimer.state == 2) {
                // Thaw: every fourth tick the ice frame rises by one. The break sound plays when
                // leaving frame 0, and the freeze ends when the frame passes 2, which takes 12
                // ticks from frame 0.
                if (this.freezeTimer.count > 2) {
                    if (this.freezeTimer.frame == 0) {
                        SoundManager.playOnce(R.raw.icebreak);
                    }

                    ++this.freezeTimer.frame;
                    if (this.freezeTimer.frame > 2) {
                        this.freezeTimer.state = 0;
                    }

                    this.freezeTimer.count = 0;
                } else {
                    ++this.freezeTimer.count;
                }
            }
        }

        // Flash fade: 255 drops by 50 per tick, so the flash ends on the sixth tick.
        if (this.flashTimer.state == 1) {
            this.sprite.setIntensity(this.flashAlpha);
            this.flashAlpha -= 50;
            if (this.flashAlpha <= 0) {
                this.flashAlpha = 0;
                this.flashTimer.state = 0;
            }
        }

        // Vortex: the frame climbs to 3 while ticks % 5 is 0. At frame 3, each tick counts toward
        // the spin length, and the target takes the source's damage each time cycles passes 1000
        // ms. With limit 2 at 33 ms, the spin lasts 91 counted ticks with hits at ticks 32 and 64.
        // The frame then winds down one per tick and the tint is cleared.
        if (this.vortexTimer.state == 1) {
            if (this.vortexTimer.count * ScreenConfig.getFrameDelay() > (this.vortexTimer.limit + 1) * 1000) {
                --this.vortexTimer.frame;
                if (this.vortexTimer.frame < 0) {
                    this.vortexTimer.frame = 0;
                    this.vortexTimer.state = 0;
                    this.sprite.clear();
                }
            } else {
                if (this.vortexTimer.ticks % 5 == 0) {
                    ++this.vortexTimer.frame;
                    if (this.vortexTimer.frame > 3) {
                        this.vortexTimer.frame = 3;
                    }
                }

                if (this.vortexTimer.frame == 3) {
                    ++this.vortexTimer.count;
                    if (this.vortexTimer.cycles * ScreenConfig.getFrameDelay() > 1000) {
                        this.flashAlpha = 255;
                        this.takeDamage(-this.vortexTimer.damage);
                        this.vortexTimer.cycles = 0;
                        // Dies from vortex damage only if not already dying in state 23.
                        if (this.hp <= 0 && super.getState() != 23) {
                            this.die((byte) 0);
                        }

                        this.lastX = this.posX;
                        this.lastY = this.posY;
                    } else {
                        ++this.vortexTimer.cycles;
                    }
                } else {
                    ++this.vortexTimer.ticks;
                }

                if (this.flashAlpha <= 0) {
                    this.flashAlpha = 0;
                } else {
                    this.flashAlpha -= 50;
                }

                this.sprite.setIntensity(this.flashAlpha);
            }
        }

        // burnState 0 means burning; applyStatus(0) sets it and -1 marks it as over. The glow
        // pulses between 0 and 180 in steps of 30, so 6 ticks each way.
        if (this.burnState == 0) {
            if (this.burnPulseDir == 0) {
                this.burnGlow += 30;
                if (this.burnGlow >= 180) {
                    this.burnGlow = 180;
                    this.burnPulseDir = 1;
                }
            } else if (this.burnPulseDir == 1) {
                this.burnGlow -= 30;
                if (this.burnGlow <= 0) {
                    this.burnGlow = 0;
                    this.burnPulseDir = 0;
                }
            }

            // Each burn tick waits until count passes 1000 ms, for example 31 ticks at 33 ms,
            // where the leftover (1023 - 1000) / 33 = 0 carries over. Damage is then taken, and
            // state 1 starts the bob.
            if (this.burnTimer.state == 0) {
                if (this.burnTimer.count * ScreenConfig.getFrameDelay() > 1000) {
                    this.burnTimer.count = (this.burnTimer.count * ScreenConfig.getFrameDelay() - 1000) / ScreenConfig.getFrameDelay();
                    this.takeDamage(-this.burnDamage);
                    if (this.hp <= 0) {
                        this.die((byte) 0);
                    }

                    this.burnTimer.state = 1;
                } else {
                    ++this.burnTimer.count;
                }
            }

            // The flame animates 6 frames, advancing every third tick.
            if (this.burnTimer.frameTick > 1) {
                ++this.burnTimer.frame;
                if (this.burnTimer.frame > 5) {
                    this.burnTimer.frame = 0;
                }

                this.burnTimer.frameTick = 0;
            } else {
                ++this.burnTimer.frameTick;
            }

            this.sprite.setLevel(this.burnGlow);
            // Bob after a burn tick: offsetY rises 0 to 2 and falls back, 6 ticks per cycle. After
            // 3 cycles counting resumes, and after limit (7) burn ticks the burn ends and the tint
            // is cleared.
            if (this.burnTimer.state != 0) {
                if (this.burnTimer.state == 1) {
                    ++this.burnTimer.bob;
                    if (this.burnTimer.bob > 2) {
                        this.burnTimer.bob = 2;
                        this.burnTimer.state = 2;
                    }
                } else if (this.burnTimer.state == 2) {
                    --this.burnTimer.bob;
                    if (this.burnTimer.bob < 0) {
                        this.burnTimer.bob = 0;
                        this.burnTimer.state = 1;
                        ++this.burnTimer.cycles;
                    }
                }

                this.offsetY = this.burnTimer.bob;
                if (this.burnTimer.cycles > 2) {
                    this.burnTimer.state = 0;
                    this.burnTimer.cycles = 0;
                    --this.burnTimer.limit;
                    if (this.burnTimer.limit <= 0) {
                        this.burnGlow = 0;
                        this.burnState = -1;
                        this.sprite.setLevel(this.burnGlow);
                    }
                }
            }
        }

        // The hurt shake and the poison shake share updateStatus.
        this.updateStatus(this.hurtTimer);
        this.updateStatus(this.poisonTimer);
    }

    /**
     * Post-attack wait, state 32. After cooldown whole seconds the monster goes idle, and kind 16
     * restarts its hover bob. Wait frames advance on ticks where cooldownTick % 3 is 1, wrapping
     * over the waitFrames row for this animation type.
     */
    private void updateCooldown() {
        if (this.cooldownTick * ScreenConfig.getFrameDelay() / 1000 >= this.cooldown) {
            this.setIdle();
            if (this.spriteKind == 16) {
                this.bobOffset = 0;
                this.bobDir = 1;
            }

            this.cooldownTick = 0;
        } else {
            ++this.cooldownTick;
        }

        if (this.cooldownTick % 3 == 1) {
            ++this.frameIndex;
            if (this.frameIndex > GameTables.waitFrames[this.getAnimFrame()].length - 1) {
                this.frameIndex = 0;
            }
        }

    }

    /**
     * Kinds 3, 4, 13 and 14 keep their skillPhase here. For 4, 13 and 14 this keeps the one-hit
     * guard that onHit checks.
     */
    private void setIdle() {
        if (this.spriteKind != 3 && this.spriteKind != 13 && this.spriteKind != 4 && this.spriteKind != 14) {
            this.skillPhase = 0;
        }

        // Only a monster that is both grabbed and sliding goes to state 30. update() has no
        // handler for 30, so it stays frozen on wait frames.
        if (this.grabTimer.state == 1 && this.dashTimer.state == 1) {
            super.setState((byte) 30);
        } else {
            this.blocked = false;
            super.setState((byte) 21);
            // A flier still above ground restarts on a mid-air frame: 2 for animation type 6, 1
            // for others.
            if (this.flies && this.offsetY != 0.0F) {
                if (this.getAnimFrame() == 6) {
                    this.frameIndex = 2;
                } else {
                    this.frameIndex = 1;
                }
            } else {
                this.frameIndex = 0;
            }

            this.chargeTicks = 0;
        }
    }

    /**
     * Starts the post-attack wait (state 32). The cooldown length comes from GameTables.cooldowns
     * for this kind.
     */
    private void startCooldown() {
        // Clearing blocked lets pickMove choose lanes again after the attack.
        this.blocked = false;
        super.setState((byte) 32);
        this.frameIndex = 0;
        this.cooldownTick = 0;
        this.cooldown = GameTables.cooldowns[this.spriteKind];
    }

    /**
     * Sets hp, abilities, movement pattern and speed. In game mode 3 only the target, speed and
     * tint are set. entranceSpeed -1 means using the table speed scaled by ScreenConfig.scale.
     */
    private void initStats(float entranceSpeed, int lane) {
        // Outside game mode 3, initStats fully sets up the monster. State 20 makes update() run
        // updateEntrance first.
        this.setMode(1);
        this.slot = lane;
        // Each monster owns its own ColorMatrixHelper. The flash, burn and vortex tints all go
        // through it.
        this.sprite = new ColorMatrixHelper();
        if (LoadingScreen.screenId != 3) {
            super.setState((byte) 20);
            this.frameIndex = 0;
            this.frameTick = 0;
            // Most monsters appear with spawn effect 6. Animation type 6 instead starts offset by
            // -posY and falls into place in updateEntrance.
            if (this.getAnimFrame() != 6) {
                GameScreen.instance.effectManager.addEffect(this, 6, this.posX, this.posY - this.height / 2);
            } else if (this.getAnimFrame() == 6) {
                this.offsetY = -this.posY;
            }

            // Base hp comes from GameTables.baseHp. In screen 1 it is multiplied by stage: for
            // example, stage 150 gives ×4 and stage 386 gives ×32.
            this.hp = GameTables.baseHp[this.spriteKind];
            if (LoadingScreen.screenId == 1) {
                if (GameScreen.stageIndex > 385) {
                    this.hp *= 32;
                } else if (GameScreen.stageIndex > 231) {
                    this.hp *= 16;
                } else if (GameScreen.stageIndex > 208) {
                    this.hp *= 8;
                } else if (GameScreen.stageIndex > 144) {
                    this.hp *= 4;
                } else if (GameScreen.stageIndex > 77) {
                    this.hp *= 2;
                }
            }

            // Captured after scaling; kind 9 measures rage against it.
            this.fullHp = this.hp;
            this.dirFlag = (byte) GraphicsUtils.randomInt(0, 1);
            switch (this.spriteKind) {
                case 3:
                    // Kind 3 starts shrunk and slow. updateSkill restores scale 1 and speed 1 when
                    // its skill finishes.
                    this.scaleX = 0.6F;
                    this.scaleY = 0.6F;
                    this.speed = 0.6F;
                    break;
                case 4:
                    this.flies = true;
                    break;
                case 6:
                case 9: {
                    // Finds the emergeFrames row whose first entry is this kind. If there is none,
                    // emergeRow is -1, and getType then catches the bad index and returns 0.
                    int index = 0;
                    byte found;
                    while (true) {
                        if (index >= GameTables.emergeFrames.length) {
                            found = -1;
                            break;
                        }

                        if (GameTables.emergeFrames[index][0] == this.spriteKind) {
                            found = (byte) index;
                            break;
                        }

                        ++index;
                    }

                    this.emergeRow = found;
                    this.frameIndex = 1;
                    this.appearing = true;
                    this.bobDir = 1;
                    this.skillInterval = 20;
                    if (this.spriteKind == 9) {
                        this.isBoss = true;
                        this.scaleX = 2.0F;
                        this.scaleY = 2.0F;
                        this.rageThreshold = 20;
                        // Kind 9 keeps up to 4 summons alive and tries every 6 whole seconds,
                        // since updateAdvance fires at summonDelay - 1.
                        this.setSummons(4, 7);
                    }
                    break;
                }
                case 7:
                case 8:
                    this.bobDir = 1;
                    if (this.spriteKind == 7) {
                        this.skillInterval = 5;
                        // Kind 7 tries its first summon after 4 seconds. updateAdvance then sets
                        // summonDelay to 10, so later tries are 9 seconds apart, with up to 6
                        // summons alive.
                        this.setSummons(6, 5);
                        this.isBoss = true;
                    } else if (this.spriteKind == 8) {
                        this.isBoss = true;
                        this.scaleX = 2.0F;
                        this.scaleY = 2.0F;
                        this.setSummons(4, 3);
                    } else {
                        this.setSummons(2, 3);
                    }
                    break;
                case 10:
                case 15:
                    if (this.spriteKind == 15) {
                        this.skillTick = 4;
                    }

                    this.hitSeq = new byte[1];
                    if (this.spriteKind == 15) {
                        this.skillInterval = GameTables.cooldowns[this.spriteKind];
                    }
                    break;
                case 11:
                    this.hitSeq = new byte[2];
                    break;
                case 12:
                    this.skillInterval = 3;
                    break;
                case 13:
                case 14:
                    this.hitSeq = new byte[2];
                    this.flies = true;
                    break;
                case 16:
                    this.hitSeq = new byte[2];
                    this.isBoss = true;
                    this.bobDir = 1;
                    this.timeout = 10;
                    this.skillInterval = 10;
                    // Kind 16 keeps up to 6 summons alive and tries every 9 seconds. Its attack
                    // and skill both start after 10 seconds.
                    this.setSummons(6, 10);
            }

            // Attack power comes from GameTables.attackPowers for this kind.
            this.damage = GameTables.attackPowers[this.spriteKind];
            switch (this.spriteKind) {
                case 4:
                case 6:
                    this.movePattern = 2;
                    break;
                case 5:
                case 11:
                    this.movePattern = 3;
                    break;
                case 7:
                case 8:
                case 9:
                case 15:
                case 16:
                    this.movePattern = 4;
                    if (this.spriteKind == 16) {
                        this.burst = new Trail();
                    }
                    break;
                default:
                    this.movePattern = 0;
            }
        }

        // The spawn point is the first target, so updateAdvance waits there for its idle delay
        // before the first pickMove.
        this.targetX = this.posX;
        this.targetY = this.posY;
        // A speed from GameTables.speeds is scaled by ScreenConfig.scale. A speed passed in is
        // used as given.
        if (entranceSpeed == -1.0F) {
            this.speed = GameTables.speeds[this.spriteKind] * ScreenConfig.scale;
        } else {
            this.speed = entranceSpeed;
        }

        // baseSpeed is the speed that resetSpeed, reset, updateMovement and the dash end restore.
        this.baseSpeed = this.speed;
    }

    /**
     * maxAlive is the most summons alive at once. delay is the number of whole seconds between
     * summon attempts.
     */
    private void setSummons(int maxAlive, int delay) {
        this.canSummon = true;
        this.summonDelay = delay;
        // GameTables.indexOfCode gives the summonFrames row. updateSummon spawns kind
        // summonFrames[summonRow][1] from it.
        this.summonRow = GameTables.indexOfCode(this.spriteKind);
        this.maxSummons = (byte) maxAlive;
    }

    // Shakes the monster while the given status is active and returns it to its normal state afterwards.
    private void updateStatus(ParticleSlot timer) {
        // The shake is skipped while frozen or carried. offsetX swings 1, 2, 3, then back through
        // -1, -2, -3, which is 6 ticks per swing. After 3 swings (18 ticks) the status ends and a
        // follow-up state is chosen.
        if (timer.state != 0 && this.freezeTimer.state != 1 && this.carryState != 2) {
            if (timer.state == 1) {
                ++timer.shake;
                if (timer.shake > 2) {
                    timer.shake = 0;
                    timer.state = 2;
                }
            } else if (timer.state == 2) {
                --timer.shake;
                if (timer.shake < -2) {
                    timer.shake = 0;
                    timer.state = 1;
                    ++timer.count;
                    if (timer.count > 2) {
                        timer.state = 0;
                        this.flashAlpha = 0;
                        // The follow-up is chosen only between burn ticks and outside death: hp at
                        // 0 dies. Otherwise, unless summoning or stunned, the monster goes to
                        // state 30 when enraged, to an armed rage skill, or to idle.
                        if (this.burnTimer.state == 0 && super.getState() != 23 && this.carryState != 2) {
                            if (this.hp <= 0) {
                                this.die((byte) 0);
                            } else if (super.getState() != 28 && super.getState() != 26) {
                                if (this.enraged == 1) {
                                    super.setState((byte) 30);
                                } else if (this.rageTimer.state == 1) {
                                    this.startSkill();
                                    this.rageTimer.state = 0;
                                } else {
                                    this.setIdle();
                                }
                            }
                        }

                        timer.count = 0;
                    }
                }
            }

            this.offsetX = timer.shake;
        }

        // Flash fade at 80 per tick: 255, 175, 95, 15, then -65, which is set to 0 on the next
        // tick.
        if (this.flashAlpha != 0) {
            if (this.flashAlpha <= 0) {
                this.flashAlpha = 0;
            } else {
                this.flashAlpha -= 80;
            }

            this.sprite.setIntensity(this.flashAlpha);
        }

    }

    /**
     * Checks slot against the lane array for this monster's kind, so wide-lane kinds accept more
     * slots.
     */
    private boolean isValidSlot(int slot) {
        int[] xPositions = this.getLanes();
        return slot >= 0 && slot <= xPositions.length - 1;
    }

    /**
     * Chooses the next target lane, only while alive, not blocked, free and not grabbed.
     * fallbackSlot 0 first snaps slot to the lane nearest posX. updateAdvance passes -1, which
     * keeps the current slot and steps from it.
     */
    private void pickMove(int fallbackSlot) {
        float defaultStep = 1.0F;
        if (this.life != 0 && this.hp > 0 && !this.blocked && this.carryState == 0 && this.grabTimer.state != 1) {
            int[] xPositions = this.getLanes();
            if (fallbackSlot == 0) {
                int closestDistance = (int) Math.abs(xPositions[0] - this.posX);
                int closestSlot = 0;

                for (int i = 1; i < xPositions.length; ++i) {
                    if (Math.abs(xPositions[i] - this.posX) < closestDistance) {
                        closestDistance = (int) Math.abs(xPositions[i] - this.posX);
                        closestSlot = i;
                    }
                }

                this.slot = closestSlot;
            }

            choose:
            {
                // Pattern 0 keeps its lane. Pattern 1 alternates: from slot 2 it visits 1, 2, 1,
                // and so on, and from slot 0 it goes to 1 and back. Patterns 2, 3 and 4 fall
                // through to the random step below.
                switch (this.movePattern) {
                    case 1:
                        if (this.dirFlag == 0) {
                            --this.slot;
                            this.dirFlag = 1;
                            if (this.slot < 0) {
                                this.dirFlag = 0;
                                this.slot = 1;
                            }
                            break choose;
                        }

                        if (this.dirFlag == 1) {
                            ++this.slot;
                            this.dirFlag = 0;
                            if (this.slot > xPositions.length - 1) {
                                this.dirFlag = 1;
                                this.slot = xPositions.length - 2;
                            }
                        }
                        break choose;
                    case 2:
                    case 3:
                        break;
                    case 4:
                        // Bosses and about 30% of other pattern-4 monsters also get a new targetY
                        // near mid-screen. Every pattern-4 monster still takes the random lane
                        // step.
                        if (!this.isBoss && GraphicsUtils.randomInt(0, 100) >= 30) {
                            break;
                        }

                        this.targetY = ScreenConfig.screenHeight / 2 - 50.0F * ScreenConfig.scale + GraphicsUtils.randomInt(-50, 50) * ScreenConfig.scale;
                        break;
                    default:
                        break choose;
                }

                // The random step moves one lane left or right. Bosses move scaleX lanes instead,
                // which is 2 lanes for the scale-2 bosses.
                this.dirFlag = (byte) (GraphicsUtils.randomInt(0, 100) <= 50 ? 0 : 1);
                if (this.dirFlag == 0) {
                    this.slot = (int) (this.slot - (this.isBoss ? this.scaleX : 1.0F));
                    this.dirFlag = 1;
                } else if (this.dirFlag == 1) {
                    this.slot = (int) (this.slot + (this.isBoss ? this.scaleX : 1.0F));
                    this.dirFlag = 0;
                    if (this.slot > xPositions.length - (this.isBoss ? this.scaleX : 1.0F)) {
                        this.dirFlag = 1;
                    }
                }

                // Pattern 3 also picks a vertical target: about 30% of the time it wanders within
                // ±50 scaled, otherwise it moves 100 to 150 scaled further down.
                if (this.movePattern == 3) {
                    if (GraphicsUtils.randomInt(0, 100) < 30) {
                        this.targetY = this.posY + GraphicsUtils.randomInt(-50, 50) * ScreenConfig.scale;
                    } else {
                        this.targetY = this.posY + GraphicsUtils.randomInt(100, 150) * ScreenConfig.scale;
                    }
                }
            }

            try {
                // A target above the cloud band is pushed back below it.
                if (this.targetY < WeatherScene.cloudSize) {
                    this.targetY = WeatherScene.cloudSize + GraphicsUtils.randomInt(0, 50) * ScreenConfig.scale;
                }

                // Clamps the slot to the lane range. Bosses keep scaleX lanes of margin on both
                // sides; with 7 lanes and scale 2, slots run from 2 to 5.
                this.slot = (int) Math.max(this.isBoss ? this.scaleX : 0.0F, Math.min(this.slot, xPositions.length - (this.isBoss ? this.scaleX : defaultStep)));
                this.targetX = xPositions[this.slot];
                // Bosses get a target x kept half a width inside the screen. With x 40 and width
                // 200, max(40 - 100, 0) + 100 gives 100.
                if (this.isBoss) {
                    this.targetX = Math.max(this.targetX - this.width / 2, 0.0F);
                    this.targetX = Math.min(this.targetX + this.width / 2, ScreenConfig.screenWidth - this.width / 2);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Removal bookkeeping, guarded by removed. The parent's summon count and GameScreen's enemy
     * count are lowered, the enemy count does not go below 0, and monsterGone is reported.
     */
    private void kill() {
        if (this.removed == 0) {
            this.removed = 1;
            this.lastX = this.posX;
            this.lastY = this.posY;
            if (this.isSpawnChild && this.parent != null) {
                --this.parent.summonCount;
            }

            --GameScreen.instance.enemyCount;
            GameScreen.instance.enemyCount = Math.max(0, GameScreen.instance.enemyCount);
            GameScreen.instance.monsterGone(this);
        }

    }

    /**
     * Entrance, state 20. Animation type 6 falls from offsetY -posY with speed 0, 1, 2 and so on:
     * from -300 it lands after 25 ticks, since 0 + 1 + … + 24 = 300. Once landed it plays its
     * emergeFrames row one frame per 4 ticks. Other types wait until frameTick passes 8, then go
     * idle. Bosses re-pick a lane first.
     */
    private void updateEntrance() {
        if (this.getAnimFrame() == 6) {
            if (this.offsetY != 0.0F) {
                this.offsetY += this.fallSpeed;
                ++this.fallSpeed;
                if (this.offsetY > 0.0F) {
                    this.offsetY = 0.0F;
                }
            }

            if (this.offsetY == 0.0F) {
                if (this.frameTick > 2) {
                    this.frameTick = 0;
                    ++this.frameIndex;
                    if (this.frameIndex > GameTables.emergeFrames[this.emergeRow].length - 1) {
                        // Past the last emerge frame, an enraged monster holds in state 30. Others
                        // go idle, and bosses pick a lane first.
                        if (this.enraged == 1) {
                            super.setState((byte) 30);
                        } else {
                            if (this.isBoss) {
                                this.pickMove(0);
                            }

                            this.setIdle();
                        }
                    }
                } else {
                    ++this.frameTick;
                    // Kind 9 shakes the scene on every counting tick of its emergence and plays a
                    // shock sound on even ticks.
                    if (this.spriteKind == 9) {
                        WeatherScene.resetShake();
                        if (this.frameTick % 2 == 0) {
                            SoundManager.playOnce(R.raw.shock);
                        }
                    }
                }
            }
        } else if (this.frameTick > 8) {
            if (this.isBoss) {
                this.pickMove(0);
            }

            this.setIdle();
        } else {
            ++this.frameTick;
        }

    }

    /**
     * State 25, flying off after a knockout. The position moves out from origin along heading by
     * orbitPhase, which grows by speed each tick. Speed itself grows by 1 each tick until it
     * reaches 30.
     */
    private void updateFlight() {
        this.posX = this.startX + GraphicsUtils.cosScaled(this.heading, this.orbitPhase);
        this.posY = this.startY + GraphicsUtils.sinScaled(this.heading, this.orbitPhase);
        this.orbitPhase += this.speed;
        // Kind 9 flies without spinning.
        if (this.spriteKind != 9) {
            this.spinAngle += this.speed;
        }

        if (this.speed < 30.0F) {
            this.setSpeed(1.0F + this.speed);
        }

        if (this.spinAngle > 360.0F) {
            this.spinAngle -= 360.0F;
        }

        // With bounces left, side walls clamp the x and mirror the heading across the vertical;
        // heading 30 becomes 510, which is 150 degrees. The ceiling mirrors it across the
        // horizontal. Reaching the ground calls die(0) with no bounce.
        if (this.bounceEnabled && this.bouncesLeft > 0) {
            boolean bouncedX;
            if (this.posX < this.width / 2) {
                this.posX = this.width / 2;
                bouncedX = true;
            } else if (this.posX > ScreenConfig.screenWidth - this.width / 2) {
                this.posX = ScreenConfig.screenWidth - this.width / 2;
                bouncedX = true;
            } else {
                bouncedX = false;
            }

            boolean bouncedY;
            if (this.posY < this.height * this.scaleY / 2.0F) {
                this.posY = this.height * this.scaleY / 2.0F;
                bouncedY = true;
            } else if (this.posY > WeatherScene.groundY) {
                this.posY = WeatherScene.groundY;
                this.die((byte) 0);
                bouncedY = false;
            } else {
                bouncedY = false;
            }

            if (bouncedX || bouncedY) {
                --this.bouncesLeft;
                SoundManager.playOnce(R.raw.shock);
                WeatherScene.resetShake();
                GameScreen.instance.effectManager.addGroup(this, 2, 1, this.posX, this.posY - this.height / 2, this.width / 2);
                if (bouncedX) {
                    this.setHeading(180.0F + (360.0F - this.heading));
                }

                if (bouncedY) {
                    this.setHeading(360.0F - this.heading);
                }
            }
        } else if (this.posX < -this.width / 2 || this.posX > ScreenConfig.screenWidth + this.width / 2 || this.posY < -this.height / 2 || this.posY > WeatherScene.groundY) {
            this.die((byte) -1);
        }

        // Adding screenHeight pushes the sort key past any on-screen posY.
        this.sortKey = this.posY + ScreenConfig.screenHeight;
    }

    /**
     * Side movement, state 31. powerMode 99, 98 and 97 scale speed by 0.05, 0.5 and 1.5. The same
     * scale is added to frameTick and truncated by the int cast, so at 0.05 or 0.5 frameTick stays
     * at its value and the frame does not advance.
     */
    private void updateMovement() {
        float animSpeedScale = 0.05F;
        if (GameScreen.instance.powerMode == 99) {
            this.speed = this.baseSpeed * 0.05F;
        } else if (GameScreen.instance.powerMode == 97) {
            this.speed = 1.5F * this.baseSpeed;
            animSpeedScale = 1.5F;
        } else if (GameScreen.instance.powerMode == 98) {
            this.speed = this.baseSpeed * 0.5F;
            animSpeedScale = 0.5F;
        } else {
            this.speed = this.baseSpeed;
            animSpeedScale = 1.0F;
        }

        if (this.frameTick > 1) {
            ++this.frameIndex;
            if (this.frameIndex > this.frameSeq.length - 1) {
                this.frameIndex = 0;
            }

            this.frameTick = 0;
        } else {
            this.frameTick = (int) (this.frameTick + animSpeedScale);
        }

        // Phase 1 is the pause at hopX: a small drift for 2 whole seconds, then phase 2 starts
        // the jump at speed 5.
        if (this.hopPhase == 1) {
            // During the pause the monster drifts by the scale value against dir. At 33 ms it
            // stays for 61 ticks, since 61 × 33 / 1000 = 2.
            ++this.turnTimer;
            if (this.dir == 0) {
                this.posX -= animSpeedScale;
            } else if (this.dir == 1) {
                this.posX += animSpeedScale;
            }

            if (this.turnTimer * ScreenConfig.getFrameDelay() / 1000 < 2) {
                return;
            }

            this.hopPhase = 2;
            this.jumpSpeed = 5.0F;
        }

        // For hoppers, jumpSpeed replaces speed as the horizontal step. It grows by 2 per tick
        // (0.1, 1 or 3 in the power modes) and stays capped at 8 until phase 2.
        float moveSpeed = this.speed;
        if (this.moveType == 2) {
            moveSpeed = this.jumpSpeed;
            float gravity = 2.0F;
            if (GameScreen.instance.powerMode == 99) {
                gravity = 0.1F;
            } else if (GameScreen.instance.powerMode == 98) {
                gravity = 1.0F;
            } else if (GameScreen.instance.powerMode == 97) {
                gravity = 3.0F;
            }

            this.jumpSpeed += gravity;
            if (this.hopPhase != 2) {
                this.jumpSpeed = Math.min(this.jumpSpeed, 8.0F);
            }
        }

        // A monster that crosses half a screen width beyond either edge gets life 0.
        switch (this.dir) {
            case 0:
                this.posX += moveSpeed;
                if (this.posX > ScreenConfig.screenWidth + ScreenConfig.screenWidth / 2) {
                    this.life = 0;
                }
                break;
            case 1:
                this.posX -= moveSpeed;
                if (this.posX < -ScreenConfig.screenWidth / 2) {
                    this.life = 0;
                }
        }

        switch (this.moveType) {
            case 1:
                // moveType 1 bobs offsetY by sin(angle) / 0.04, which is up to ±25 pixels.
                this.offsetY = (float) (Math.sin(Math.toRadians(this.angle)) / 0.04);
                this.angle += 2.0F * this.speed;
                break;
            case 2:
                // The turn timer counts only while on screen. Reaching hopX from either side
                // starts the pause.
                if (this.hopPhase != 2) {
                    if (this.posX >= 0.0F && this.posX <= ScreenConfig.screenWidth) {
                        ++this.turnTimer;
                    }

                    boolean reachedStart;
                    if (this.dir == 0) {
                        if (this.posX >= this.hopX) {
                            this.posX = this.hopX;
                            reachedStart = true;
                        } else {
                            reachedStart = false;
                        }
                    } else if (this.dir == 1 && this.posX <= this.hopX) {
                        this.posX = this.hopX;
                        reachedStart = true;
                    } else {
                        reachedStart = false;
                    }

                    if (reachedStart) {
                        this.hopPhase = 1;
                        this.turnTimer = 0;
                    }
                }
                break;
        }
    }

    /**
     * Stun, state 26. It lasts limit whole seconds; limit 10 at 33 ms needs 304 ticks, since 303 ×
     * 33 = 9999. Meanwhile offsetX swings between -3 and 3, and at the end the monster goes idle
     * with the shake cleared.
     */
    private void updateStun() {
        if (this.stunTimer.count * ScreenConfig.getFrameDelay() / 1000 >= this.stunTimer.limit) {
            this.stunTimer.state = 0;
            this.setIdle();
            this.stunTimer.shake = 0;
            this.stunTimer.bob = 0;
        } else {
            ++this.stunTimer.count;
            if (this.stunTimer.state == 1) {
                ++this.stunTimer.shake;
                if (this.stunTimer.shake > 2) {
                    this.stunTimer.shake = 0;
                    this.stunTimer.state = 2;
                }
            } else if (this.stunTimer.state == 2) {
                --this.stunTimer.shake;
                if (this.stunTimer.shake < -2) {
                    this.stunTimer.shake = 0;
                    this.stunTimer.state = 1;
                }
            }
        }

        this.offsetX = this.stunTimer.shake;
    }

    private void updateSkill() {
        // After launch, kind 9's dash moves out from startX and startY along heading by
        // orbitPhase, speeding up by 1 per tick up to 30. Unlike updateFlight, its floor sits half
        // a hero frame above the ground and bounces there with a shake of 20.
        if (spriteKind == 9 && dashLaunched) {
            posX = startX + GraphicsUtils.cosScaled(heading, orbitPhase);
            posY = startY + GraphicsUtils.sinScaled(heading, orbitPhase);
            orbitPhase += speed;
            if (speed < 30f)
                setSpeed(speed + 1f);
            if (bounceEnabled && bouncesLeft > 0) {
                boolean bouncedX;
                boolean bouncedY;
                if (posX < width / 2) {
                    posX = width / 2;
                    bouncedX = true;
                } else if (posX > ScreenConfig.screenWidth - width / 2) {
                    posX = ScreenConfig.screenWidth - width / 2;
                    bouncedX = true;
                } else {
                    bouncedX = false;
                }
                if (posY < height * scaleY / 2f) {
                    posY = height * scaleY / 2f;
                    bouncedY = true;
                } else if (posY > WeatherScene.groundY - GameScreen.instance.heroFrames[0][0].getHeight() / 2) {
                    posY = WeatherScene.groundY - GameScreen.instance.heroFrames[0][0].getHeight() / 2;
                    GameScreen.instance.addShake(20);
                    bouncedY = true;
                } else {
                    bouncedY = false;
                }
                if (bouncedX || bouncedY) {
                    bouncesLeft--;
                    SoundManager.playOnce(R.raw.touchwall);
                    WeatherScene.resetShake();
                    GameScreen.instance.effectManager.addGroup(this, 2, 1, posX, posY - height / 2, width / 2);
                    if (bouncedX)
                        setHeading(180f + (360f - heading));
                    if (bouncedY) {
                        // A straight-down heading of 90 is turned by ±30 before mirroring, so the
                        // dash does not bounce vertically in place.
                        if (heading == 90f) {
                            heading += GraphicsUtils.randomInt(0, 1) == 0 ? 30 : -30;
                        }
                        setHeading(360f - heading);
                    }
                }
            } else {
                // Once bounces run out or takeDamage clears bounceEnabled, the dash ends: base
                // speed is restored, the nearest lane is re-picked and the monster goes idle.
                speed = baseSpeed;
                pickMove(0);
                setIdle();
            }
        }
        // Skill frames advance every third tick through skillFrames[skillRow].
        if (frameTick > 2) {
            frameIndex++;
            if (frameIndex == 5 && spriteKind == 12)
                SoundManager.playOnce(R.raw.intoground);
            if (spriteKind == 9 && getType() == 6) {
                WeatherScene.resetShake();
                SoundManager.playOnce(R.raw.shock);
            }
            if (spriteKind == 9) {
                // Kind 9 holds its frames at index 13 after the sequence ends. The first time, it
                // launches the dash from the current spot at 15 × ScreenConfig.scale.
                if (frameIndex > GameTables.skillFrames[skillRow].length - 1) {
                    frameIndex = 13;
                    if (!dashLaunched) {
                        dashLaunched = true;
                        startX = posX;
                        startY = posY;
                        speed = 15f * ScreenConfig.scale;
                    }
                }
            } else if (frameIndex > GameTables.skillFrames[skillRow].length - 1) {
                // Other kinds hold their last skill frame and apply their finishing effect. Kind
                // 16 releases effect 19, and each live projectile not in state 6 gets hit feedback
                // and effect 15.
                frameIndex = GameTables.skillFrames[skillRow].length - 1;
                switch (spriteKind) {
                    case 3:
                        scaleX = 1.0F;
                        scaleY = 1.0F;
                        speed = 1.0F;
                        break;

                    case 16:
                        GameScreen.instance.effectManager.addEffect(this, 19, posX, posY);
                        if (spriteKind == 16) {
                            // Sprites in mode 0 are treated as Projectile. Each active one not in
                            // state 6 gets hit feedback and effect 15.
                            int size = GameScreen.instance.spriteList.size();
                            for (int i = 0; i < size; i++)
                                if (GameScreen.instance.spriteList.get(i).getMode() == 0) {
                                    Projectile player = (Projectile) GameScreen.instance.spriteList.get(i);
                                    if (player.life != 0 && player.getState() != 6) {
                                        HitFeedback.trigger();
                                        GameScreen.instance.effectManager.addEffect(player, 15, player.posX, player.posY - player.height / 2);
                                    }
                                }
                        }
                        break;
                }
                // Phase 2 makes update() run updateSkillTimer, which only kinds 2 and 7 use. Every
                // kind except 12 goes idle at once.
                skillPhase = 2;
                if (spriteKind != 12)
                    setIdle();
            }
            frameTick = 0;
        } else {
            frameTick++;
        }
        // Kind 12 stays in state 29 for 2 whole seconds after its skill, counting frameCount from
        // the 0 set by startSkill. onHit ignores it during that time.
        if (spriteKind == 12 && skillPhase == 2) {
            if (frameCount * ScreenConfig.getFrameDelay() / 1000 >= 2)
                setIdle();
            else
                frameCount++;
        }
    }

    /**
     * Advance, state 21. It handles the flier hop and fall, walk frames, kind timers for skills,
     * armour, summons and attacks, and the step toward targetX and targetY, applied through
     * setPosition.
     */
    private void updateAdvance() {
        if (flies) {
            boolean flySpriteFlag;
            switch (getAnimFrame()) {
                case 4:
                    // A flier falls back while showing a landing frame id: type 0 for animation
                    // type 4, type 1 for animation type 6.
                    flySpriteFlag = getType() == 0;
                    break;

                case 6:
                    flySpriteFlag = getType() == 1;
                    break;

                default:
                    flySpriteFlag = false;
                    break;
            }
            if (flySpriteFlag) {
                offsetY += fallSpeed;
                fallSpeed++;
                if (offsetY > 0.0F)
                    offsetY = 0.0F;
            }
        }
        // Walk frames advance once frameTick passes 2 × scaleX, so scale-2 bosses animate every 5
        // ticks instead of 3. Fliers only advance frames once grounded.
        if (frameTick > 2.0F * scaleX) {
            if (!flies || flies && offsetY == 0.0F)
                frameIndex++;
            if (getAnimFrame() == 3 && (frameIndex == 5 || frameIndex == 11) && skillPhase == 2) {
                WeatherScene.resetShake();
                SoundManager.playOnce(R.raw.shock);
            }
            frameTick = 0;
            if (frameIndex > GameTables.walkFrames[getAnimFrame()].length - 1) {
                frameIndex = 0;
                // At the end of each walk cycle, a flier of animation type 4 hops upward by -10 ×
                // ScreenConfig.scale, except inside a vortex.
                if (flies && getAnimFrame() == 4 && vortexTimer.state == 0)
                    fallSpeed = (byte) (-10F * ScreenConfig.scale);
            }
            // Animation type 6 fliers hop again whenever frame id 6 shows, except inside a vortex,
            // and kind 9 shakes the scene as it does.
            if (flies && getAnimFrame() == 6 && getType() == 6 && vortexTimer.state == 0) {
                fallSpeed = (byte) (-10F * ScreenConfig.scale);
                if (spriteKind == 9) {
                    WeatherScene.resetShake();
                    SoundManager.playOnce(R.raw.shock);
                }
            }
        } else {
            frameTick++;
        }
        // Kind 9 starts its skill each time skillTick reaches skillInterval (20) whole seconds.
        if (spriteKind == 9) {
            if (skillTick * ScreenConfig.getFrameDelay() / 1000 >= skillInterval) {
                skillTick = 0;
                startSkill();
            } else {
                skillTick++;
            }
        }
        if (spriteKind == 9) {
            if (skillTick * ScreenConfig.getFrameDelay() / 1000 >= skillInterval) {
                skillTick = 0;
                startSkill();
            } else {
                skillTick++;
            }
        }
        // Kind 7's skill is due after skillInterval seconds, but it waits while enraged, frozen,
        // stunned or already armed. Starting it also arms rageTimer and lengthens the interval to
        // 20.
        if (spriteKind == 7) {
            if (skillTick * ScreenConfig.getFrameDelay() / 1000 >= skillInterval) {
                if (enraged == 0 && freezeTimer.state == 0 && stunTimer.state == 0 && rageTimer.state == 0) {
                    startSkill();
                    skillInterval = 20;
                    rageTimer.state = 1;
                    skillTick = 0;
                }
            } else {
                skillTick++;
            }
        }
        // Kind 5 moves its armour level to the next value every 3 whole seconds: 0, 1, 2, then
        // back to 0.
        if (spriteKind == 5) {
            if (skillTick * ScreenConfig.getFrameDelay() / 1000 >= 3) {
                level++;
                if (level > 2)
                    level = 0;
                skillTick = 0;
            } else {
                skillTick++;
            }
        }
        if (carryState == 0) {
            float x = posX;
            float y = posY;
            float[] posXY = {x, y};
            move:
            {
                // Inside a vortex no movement or bob happens, but the summon and attack timers
                // below still run.
                if (vortexTimer.state == 0) {
                    if (flies) {
                        switch (getAnimFrame()) {
                            case 4:
                                // hopping monsters only move while on the ground frame
                                if (getType() != 0)
                                    break move;
                                break;
                            default:
                                break;
                        }
                    }
                    int advDelay;
                    // advDelay is how many ticks beyond one the monster waits at its target:
                    // pattern 4 waits 12 ticks before pickMove(-1).
                    switch (movePattern) {
                        case 0:
                            y = speed + y;
                            advDelay = 0;
                            break;

                        case 1:
                            y = speed + y;
                            advDelay = 3;
                            break;

                        case 2:
                            y = speed + y;
                            advDelay = 3;
                            break;

                        case 3:
                        case 4:
                            advDelay = 10;
                            if (blocked) {
                                y += speed;
                                break;
                            }
                            if (y < targetY) {
                                y += speed;
                                if (y > targetY)
                                    y = targetY;
                                break;
                            }
                            if (y > targetY) {
                                y -= speed;
                                if (y < targetY)
                                    y = targetY;
                            }
                            break;

                        default:
                            advDelay = 0;
                            break;
                    }
                    // Resting means at targetX, also at targetY for pattern 3, and on the ground
                    // for fliers.
                    if (x == targetX && (movePattern != 3 || movePattern == 3 && y == targetY) && (flies && offsetY == 0.0F || !flies)) {
                        if (idleTimer > advDelay) {
                            pickMove(-1);
                            idleTimer = 0;
                        } else {
                            idleTimer++;
                        }
                    }
                    if (x < targetX) {
                        x = speed + x;
                        if (x > targetX)
                            x = targetX;
                    } else if (x > targetX) {
                        x -= speed;
                        if (x < targetX)
                            x = targetX;
                    }
                    // While not moving vertically, the hover bob shifts bobOffset by 1 every 4
                    // ticks between -3 and 3. Any vertical motion resets it.
                    if (y == posY) {
                        if (bobDir != 0) {
                            if (bobTimer > 2) {
                                if (bobDir == 1) {
                                    bobOffset--;
                                    if (bobOffset < -2)
                                        bobDir = 2;
                                } else if (bobDir == 2) {
                                    bobOffset++;
                                    if (bobOffset > 2)
                                        bobDir = 1;
                                }
                                bobTimer = 0;
                            } else {
                                bobTimer++;
                            }
                        }
                    } else if (bobDir != 0) {
                        bobDir = 1;
                        bobTimer = 0;
                        bobOffset = 0;
                    }
                }
                // Summons need a free place under maxSummons, and fewer than 99 enemies on the
                // field.
                if (canSummon && summonCount < maxSummons && GameScreen.instance.enemyCount < 99) {
                    // A summon is due every summonDelay - 1 whole seconds. It fires only at the
                    // target or inside a vortex. Otherwise summonTimer is kept, so it fires on
                    // arrival.
                    if (summonTimer * ScreenConfig.getFrameDelay() / 1000 >= summonDelay - 1) {
                        if (spriteKind == 7)
                            summonDelay = 10;
                        if (vortexTimer.state == 1 || x == targetX && y == targetY) {
                            super.setState((byte) 28);
                            frameIndex = 2;
                            frameTick = 0;
                            summonTimer = 0;
                        }
                    } else {
                        summonTimer++;
                    }
                }
                // Kind 15 attacks on its own every skillInterval seconds, which is its
                // GameTables.cooldowns value.
                if (spriteKind == 15) {
                    if (skillTick * ScreenConfig.getFrameDelay() / 1000 >= skillInterval) {
                        skillTick = 0;
                        engage(null);
                    } else {
                        skillTick++;
                    }
                }
                // Kind 16 counts its attack and skill timers only within 450 × ScreenConfig.scale of the
                // first player slot's top.
                if (spriteKind == 16) {
                    // Kind 16 attacks every timeout seconds counted near the barrier. timeout is
                    // 10 at first and 20 after each engage.
                    if (waitTimer * ScreenConfig.getFrameDelay() / 1000 >= timeout) {
                        waitTimer = 0;
                        engage(null);
                    } else if (WeatherScene.groundY - GameScreen.instance.barrier[0].height - posY <= 450F * ScreenConfig.scale)
                        waitTimer++;
                    if (skillTick * ScreenConfig.getFrameDelay() / 1000 >= skillInterval) {
                        skillTick = 0;
                        startSkill();
                    } else if (WeatherScene.groundY - GameScreen.instance.barrier[0].height - posY <= 450F * ScreenConfig.scale)
                        skillTick++;
                }
                posXY = new float[]{x, y};
            }
            // A monster more than its height below the screen gets life 0.
            if (posXY[1] > ScreenConfig.screenHeight + height)
                life = 0;
            setPosition(posXY[0], posXY[1]);
        }
    }

    /**
     * Summon, state 28, entered from frame 2. Frames advance every third tick, and past the last
     * frame the summons appear and the monster goes idle.
     */
    private void updateSummon() {
        int count = 2;
        int i = 0;
        if (frameTick > 2) {
            frameIndex++;
            frameTick = 0;
            if (spriteKind == 9 && getType() == 6) {
                WeatherScene.resetShake();
                SoundManager.playOnce(R.raw.shock);
            }
            if (frameIndex > GameTables.summonFrames[summonRow].length - 1) {
                frameIndex = 0;
                SoundManager.playOnce(R.raw.summon);
                switch (spriteKind) {
                    case 1:
                    case 7:
                    case 8:
                        if (spriteKind == 7)
                            count = 3;
                        // Kinds 1 and 8 spawn in lanes slot-1 and slot+1. Kind 7 spawns in slot-1,
                        // slot+1 and slot+3. Lanes outside the range are skipped, and each spawn
                        // happens at the lane x and this monster's y.
                        for (; i < count; i++) {
                            byte lane = (byte) (slot - 1 + i * 2);
                            int[] xPositions = getLanes();
                            if (isValidSlot(lane)) {
                                summonCount++;
                                GameScreen.instance.spawnEnemy(GameTables.summonFrames[summonRow][1], xPositions[lane], posY, lane, this);
                            }
                        }
                        break;

                    case 9:
                    case 16: {
                        int spawned = 0;
                        // Kinds 9 and 16 repeat until exactly 2 children spawn in random lanes.
                        // Each is placed 300 scaled down from the top plus a random amount up to
                        // half the cloud-to-ground span minus 40 × scaleY.
                        while (spawned < 2) {
                            int[] xPositions = getLanes();
                            byte lane = (byte) GraphicsUtils.randomInt(0, xPositions.length - 1);
                            if (isValidSlot(lane)) {
                                summonCount++;
                                GameScreen.instance.spawnEnemy(GameTables.summonFrames[summonRow][1], xPositions[lane],
                                        300F * ScreenConfig.scale + GraphicsUtils.randomInt(0,
                                        (int) ((WeatherScene.groundY - WeatherScene.cloudSize) / 2 - 40F * ScreenConfig.scaleY)), lane, this);
                                spawned++;
                            }
                        }
                        break;
                    }

                    default:
                        break;
                }
                setIdle();
            }
        } else {
            frameTick++;
        }
    }

    /**
     * Attack, state 22. Frames advance every third tick through attackFrames[type][seg]. Kind 16
     * runs its burst cycle; the other kinds finish on their last frame.
     */
    private void updateStrike() {
        if (frameTick > 2) {
            frameIndex++;
            frameTick = 0;
            if (spriteKind == 16) {
                // The burst is armed on attack frames of value 6 or more, until chargeTicks reaches
                // hyperDuration whole seconds (3).
                if (chargeTicks * ScreenConfig.getFrameDelay() / 1000 < hyperDuration) {
                    if (GameTables.attackFrames[getAnimFrame()][seg][frameIndex] >= 6 && burst.active == 0) {
                        Trail effect = burst;
                        effect.centerX = posX;
                        effect.centerY = posY - 20F * ScreenConfig.scale;
                        effect.rayWidth = 8;
                        effect.rayColor = -1;
                        effect.phase = 0;
                        for (int i = 0; i < effect.rays.length; i++)
                            effect.rays[i].state = 0;
                        effect.active = 1;
                    }
                } else {
                    if (burst.phase == 0)
                        burst.phase = 1;
                    if (burst.phase == 2) {
                        burst.phase = 3;
                        SoundManager.playOnce(R.raw.hyperboom);
                    }
                    if (burst.phase == 5)
                        startCooldown();
                }
                // Until the burst reaches phase 3, kind 16 loops its two frames before the last:
                // index length-1 jumps back to length-3. In phase 3 it plays to the last frame and
                // holds there until phase 5 starts the cooldown.
                if (burst.phase != 3) {
                    if (frameIndex > GameTables.attackFrames[getAnimFrame()][seg].length - 2)
                        frameIndex = GameTables.attackFrames[getAnimFrame()][seg].length - 3;
                } else if (frameIndex > GameTables.attackFrames[getAnimFrame()][seg].length - 1)
                    frameIndex = GameTables.attackFrames[getAnimFrame()][seg].length - 1;
            } else if (frameIndex >= GameTables.attackFrames[getAnimFrame()][seg].length - 1) {
                // When the attack ends, kind 15 goes straight idle because its own timer paces it.
                // Kind 1 with lastDir 1 also goes idle with its cooldown fields preset. Others
                // wait in state 32. A dead attacker restarts at frame 0.
                if (hp > 0) {
                    if (spriteKind == 15) {
                        setIdle();
                    } else if (spriteKind == 1 && lastDir == 1) {
                        setIdle();
                        cooldownTick = 0;
                        cooldown = GameTables.cooldowns[spriteKind];
                    } else {
                        startCooldown();
                    }
                } else {
                    frameIndex = 0;
                }
            }
        } else {
            frameTick++;
        }
        // chargeTicks counts the ticks spent on charging frames (6 or more, but not 8). Meanwhile
        // the bob swings between -1 and 1.
        if (spriteKind == 16 && GameTables.attackFrames[getAnimFrame()][seg][frameIndex] >= 6 && GameTables.attackFrames[getAnimFrame()][seg][frameIndex] != 8) {
            chargeTicks++;
            if (this.bobDir == 1) {
                this.bobOffset--;
                if (this.bobOffset < 0) {
                    this.bobDir = 2;
                }
            } else if (this.bobDir == 2) {
                this.bobOffset++;
                if (this.bobOffset > 0) {
                    this.bobDir = 1;
                }
            }
        }
    }

    /**
     * Death, state 23. In game mode 3 alpha falls by 80 per tick. Otherwise hurt frames play every
     * third tick, hold on the last frame, and then fade by 80 per tick. Once alpha reaches 0, life
     * 0 lets update() do the removal bookkeeping.
     */
    private void updateDeath() {
        if (LoadingScreen.screenId == 3) {
            this.alpha -= 80;
            if (this.alpha <= 0) {
                this.alpha = 0;
                this.life = 0;
            }
        } else if (this.frameTick > 2) {
            ++this.frameIndex;
            this.frameTick = 0;
            if (this.frameIndex >= GameTables.hurtFrames[this.getAnimFrame()].length - 1) {
                this.frameIndex = GameTables.hurtFrames[this.getAnimFrame()].length - 1;
                this.alpha -= 80;
                if (this.alpha <= 0) {
                    this.alpha = 0;
                    this.life = 0;
                }
            }
        } else {
            ++this.frameTick;
        }
    }

    /**
     * Returns a monster to normal after an outside effect: back to targetY, at base speed,
     * unblocked and free. pickMove runs before blocked and carryState are cleared.
     */
    public final void reset() {
        posY = targetY;
        pickMove(0);
        blocked = false;
        speed = baseSpeed;
        carryState = 0;
    }

    /**
     * Starts state 23 once. Type 0 sets life 2, so the death animation still runs. Type -1 sets
     * life 0 for removal on this tick. Any other type keeps life and plays a death sound chosen by
     * animation type. A frozen monster starts to thaw.
     */
    public final void die(byte type) {
        if (super.getState() != 23) {
            hurtTimer.reset();
            super.setState((byte) 23);
            frameIndex = 0;
            frameTick = 0;
            if (type == 0) {
                life = 2;
            } else if (type == -1) {
                life = 0;
            } else {
                int deathSngID = R.raw.dienormal;
                switch (getAnimFrame()) {
                    case 1:
                        deathSngID = R.raw.diemetal;
                        break;

                    case 6:
                        deathSngID = R.raw.stonedie;
                        break;

                    default:
                        break;
                }
                SoundManager.playOnce(deathSngID);
            }
            if (freezeTimer.state == 1)
                freezeTimer.state = 2;
        }
    }

    /**
     * A negative amount is damage. Kind 5 divides it by its armour level with integer division, so
     * -25 becomes -12 at level 1. Positive amounts heal. hp is kept between 0 and 9999, and the
     * hurt sound plays only if the monster survives.
     */
    public final void takeDamage(int amount) {
        if (amount < 0) {
            if (spriteKind == 5 && level == 1)
                amount /= 2;
            if (spriteKind == 5 && level == 2)
                amount /= 3;
            damaged = true;
            rage += -amount;
            // Any damage during kind 9's bouncing dash ends the dash at once.
            if (spriteKind == 9 && bounceEnabled && bouncesLeft > 0) {
                bounceEnabled = false;
                speed = baseSpeed;
                pickMove(0);
                setIdle();
            }
        }
        hp += amount;
        hp = Math.min(9999, Math.max(0, hp));
        if (hp != 0)
            SoundManager.playOnce(R.raw.hurt);
    }

    /**
     * count starts at 0, so the first whole second of the hold already triggers a hit in
     * updateTimers. update() has no handler for state 30, so the monster does not act while held.
     */
    public final void setGrabbed(Projectile projectile) {
        grabTimer.state = 1;
        grabTimer.count = 0;
        this.projectile = projectile;
        super.setState((byte) 30);
    }

    /**
     * Pushes a living, free monster 30 pixels straight away from the projectile over 6 ticks,
     * driven by updateTimers. While the slide runs, getType shows hurt frames.
     */
    public final void knockback(Projectile player) {
        if (this.hp > 0 && this.carryState == 0) {
            this.dashTimer.state = 1;
            this.dashTimer.step = 3.0f;
            this.dashTimer.distance = 0.0F;
            float aimY = this.posY;
            if (this.spriteKind == 9) {
                // Kind 9 is pushed along the line from the projectile to half its height above
                // posY, not to its feet.
                aimY = this.posY - this.height / 2;
            }

            this.dashTimer.angle = GraphicsUtils.angleBetween(player.posX, player.posY, this.posX, aimY);
            this.dashTimer.maxDistance = 30.0F;
            this.startX = this.posX;
            this.startY = this.posY;
            this.frameIndex = 0;
        }

    }

    /**
     * Starts state 22 unless grabbed. Setting blocked stops lane changes for the whole attack.
     * enemy may be null, as it is from the kind 15 and kind 16 timers.
     */
    public final void engage(Sprite enemy) {
        if (grabTimer.state != 1) {
            SoundManager.playOnce(R.raw.atk);
            blocked = true;
            attacker = enemy;
            super.setState((byte) 22);
            frameIndex = 0;
            // Picks a random attack variant. The same seg later selects the hitFrames row in
            // isAttackFrame.
            seg = (byte) GraphicsUtils.randomInt(0, GameTables.attackFrames[getAnimFrame()].length - 1);
            dashLaunched = false;
            if (spriteKind == 16)
                timeout = 20;
        }
    }

    /**
     * Returns the frame id for the current state from the GameTables tables. A knockback always
     * shows hurt frames.
     */
    @Override
    public final int getType() {
        short type = 0;
        // An out-of-range row or frame index, such as emergeRow -1, leaves type at 0.
        try {
            if (dashTimer.state == 1) {
                type = GameTables.hurtFrames[getAnimFrame()][frameIndex];
            } else {
                switch (super.getState()) {
                    case 20:
                        // During the entrance, animation type 6 shows its emerge row and all
                        // others show walk frames.
                        if (super.getState() == 20 && getAnimFrame() != 6)
                            type = GameTables.walkFrames[getAnimFrame()][frameIndex];
                        else if (getAnimFrame() == 6)
                            type = GameTables.emergeFrames[emergeRow][frameIndex];
                        break;
                    case 21:
                        type = GameTables.walkFrames[getAnimFrame()][frameIndex];
                        break;
                    case 22:
                        type = GameTables.attackFrames[getAnimFrame()][seg][frameIndex];
                        break;
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                        type = GameTables.hurtFrames[getAnimFrame()][frameIndex];
                        break;
                    case 28:
                        type = GameTables.summonFrames[summonRow][frameIndex];
                        break;
                    case 29:
                        type = GameTables.skillFrames[skillRow][frameIndex];
                        break;
                    case 30:
                    case 32:
                        type = GameTables.waitFrames[getAnimFrame()][frameIndex];
                        break;
                    case 31:
                        type = frameSeq[frameIndex];
                        break;
                }
            }
        } catch (Exception exception) {
        }
        return type;
    }

    /**
     * Status 0 starts a burn with seven damage ticks. Status 1 freezes the monster unless it is
     * flying off or carried, and cancels the hurt shake.
     */
    public final void applyStatus(byte status) {
        switch (status) {
            case 0:
                burnState = status;
                burnTimer.reset();
                burnPulseDir = 0;
                // Reapplying a burn restarts it with a full 7 ticks and rereads the damage.
                burnDamage = SkillData.values[4][1];
                burnTimer.limit = 7;
                break;

            case 1:
                if (super.getState() != 25 && carryState == 0) {
                    freezeTimer.reset();
                    freezeTimer.state = 1;
                    hurtTimer.state = 0;
                    hurtTimer.reset();
                    // The ice frame starts at 2; updateTimers lowers it while frozen and raises it
                    // again to thaw.
                    freezeTimer.frame = 2;
                }
                break;
        }
    }

    /**
     * Applies a hit. Kind 12 ignores hits while in skill phase 2. Mode 3 sources use their own
     * damage table, while mode 0 sources (cast to Projectile) add stun, burn, vortex, flash or
     * knockback depending on their animation type.
     */
    public final void onHit(Sprite source) {
        // Kind 12 ignores every hit during skill phase 2, which covers its two-second hold after
        // the skill.
        if (spriteKind != 12 || skillPhase != 2) {
            if (source != null && source.getMode() == 3) {
                // Mode-3 sources act by animation type. Type 0 deals LevelTables damage with half
                // a second of hurt time. Type 6 poisons for a second and deals 30. Types 12 and 15
                // deal 20, and type 12 also adds a second of hurt time.
                switch (source.getAnimFrame()) {
                    case 0:
                        if (carryState == 0) {
                            hurtTimer.ticks = 500 / ScreenConfig.getFrameDelay();
                        }
                        takeDamage(-LevelTables.hitDamage[source.getAnimFrame()]);
                        break;
                    case 6:
                        if (carryState == 0) {
                            poisonTimer.ticks = 1000 / ScreenConfig.getFrameDelay();
                        }
                        takeDamage(-30);
                        poisonTimer.state = 1;
                        break;
                    // Type 7 never affects bosses. A non-boss is pulled toward the source by 8 to
                    // 15 scaled pixels: closer sources pull harder, vertically at half strength.
                    // It then becomes carryState 1 and goes idle if needed, returning without the
                    // effects below. Only an already carried monster records the source as
                    // carried.
                    case 7:
                        if (!isBoss) {
                            arcPhase = 0;
                            float closeness = 15.0F
                                    - GraphicsUtils.ratio(GraphicsUtils.distance(posX, this.posY, source.posX, source.posY), 10.0F, ScreenConfig.screenWidth);
                            float swing = Math.min(15.0F * ScreenConfig.scale,
                                    Math.max(8.0F, closeness * 1.8F) * ScreenConfig.scale);
                            vy = 0.0F;
                            angleTo = GraphicsUtils.angleBetween(posX, this.posY, source.posX, source.posY);
                            posX += GraphicsUtils.cosScaled(angleTo, swing);
                            this.posY += GraphicsUtils.sinScaled(angleTo, swing / 2.0F);
                            baseY = this.posY;
                            setPosition(posX, this.posY);
                            if (carryState != 2) {
                                carryState = 1;
                                if (super.getState() != 21 && super.getState() != 26) {
                                    setIdle();
                                }
                                return;
                            }
                            carried = source;
                            break;
                        }
                        return;
                    case 12:
                        if (carryState == 0) {
                            hurtTimer.ticks = 1000 / ScreenConfig.getFrameDelay();
                        }
                        takeDamage(-20);
                        break;
                    case 15:
                        takeDamage(-20);
                        break;
                    default:
                        break;
                }
            }
            // Hit reactions below apply only to a free monster. State 24 shows hurt frames, with
            // no handler in update(), until the hurt shake ends. It is skipped for mode-0 type-9
            // sources, frozen, stunned, summoning or boss monsters, and animation type 4 in skill
            // phase 0.
            if (carryState == 0) {
                this.hitBy = source;
                if ((this.hitBy == null || this.hitBy.getMode() != 0 || this.hitBy != null && this.hitBy.getMode() == 0 && this.hitBy.getAnimFrame() != 9)
                        && freezeTimer.state != 1 && super.getState() != 26 && !isBoss && super.getState() != 28
                        && (getAnimFrame() == 4 && skillPhase != 0 || getAnimFrame() != 4)) {
                    super.setState((byte) 24);
                    frameIndex = 0;
                }
                if (this.hitBy != null && this.hitBy.getMode() == 0) {
                    switch (this.hitBy.getAnimFrame()) {
                        // Mode-0 source types 1, 2, 4 and 7 bring a shake, a 10-second stun, a
                        // burn and a vortex. The vortex starts only when the source is in skill
                        // phase 2, and it deals the source's damage each second.
                        case 1:
                            hurtTimer.reset();
                            hurtTimer.state = 1;
                            break;
                        case 2:
                            if (super.getState() != 26) {
                                GameScreen.instance.effectManager.addGroup(this, 4, 0, posX, this.posY - height * scaleY, (int) (width * scaleX));
                            }
                            SoundManager.playOnce(R.raw.stun);
                            super.setState((byte) 26);
                            stunTimer.reset();
                            stunTimer.state = 1;
                            if (this.hitBy.skillPhase == 2) {
                                stunTimer.limit = 10;
                            } else {
                                stunTimer.limit = 10;
                            }
                            frameIndex = 0;
                            break;
                        case 4:
                            applyStatus((byte) 0);
                            break;
                        case 7:
                            if (carryState == 0 && this.hitBy.skillPhase == 2) {
                                if (vortexTimer.state != 2) {
                                    vortexTimer.reset();
                                    vortexTimer.state = 1;
                                    SoundManager.playOnce(R.raw.winding);
                                }
                                vortexTimer.limit = 2;
                                vortexTimer.damage = this.hitBy.damage;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // A mode-0 source deals its damage. A type 9 source does so only while no flash
                // runs, so its repeated hits within one flash do nothing. Kinds 4, 13 and 14 in
                // phase 0 instead absorb the first hit, enter phase 2 and show effect 14.
                if (this.hitBy != null && this.hitBy.getMode() == 0 && (this.hitBy.getAnimFrame() != 9 || this.hitBy.getAnimFrame() == 9 && flashTimer.state == 0)) {
                    if (spriteKind != 4 && spriteKind != 13 && spriteKind != 14 || skillPhase != 0) {
                        if (spriteKind == 9 && super.getState() == 29 && dashLaunched) {
                            hurtTimer.state = 0;
                        }
                        flashAlpha = 255;
                        takeDamage(-Math.max(0, this.hitBy.damage));
                    } else {
                        skillPhase = 2;
                        hurtTimer.state = 0;
                        GameScreen.instance.effectManager.addEffect(this, 14, posX, this.posY + offsetY);
                    }
                    if (grabTimer.state == 1) {
                        hurtTimer.state = 0;
                    }
                    // Type 12 sources knock the monster back, except kind 9 during its launched
                    // dash.
                    if (this.hitBy.getAnimFrame() == 12 && (spriteKind != 9 || super.getState() != 29 || !dashLaunched)) {
                        knockback((Projectile) this.hitBy);
                    }
                }
                if (this.hitBy != null && this.hitBy.getMode() == 0) {
                    switch (this.hitBy.getAnimFrame()) {
                        case 9:
                            if (flashTimer.state == 0) {
                                flashTimer.reset();
                                flashTimer.state = 1;
                                flashAlpha = 255;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Non-bosses restart the hurt shake on every hit. Its end in updateStatus decides
                // their next state.
                if (!isBoss) {
                    hurtTimer.reset();
                    hurtTimer.state = 1;
                }
                if (hp > 0 && carryState == 0) {
                    boolean startRage;
                    // Kind 2's first hit turns straight walking into the alternating lane pattern
                    // and arms rage if its skill is idle. Kind 9 arms rage when its accumulated
                    // damage reaches the threshold, which resets rage. The armed rageTimer starts
                    // the skill when the shake ends.
                    if (spriteKind == 2 && movePattern == 0) {
                        movePattern = 1;
                        startRage = skillPhase == 0;
                    } else if (spriteKind == 9 && skillPhase == 0 && rage >= GraphicsUtils.ratio(fullHp, rageThreshold, 100.0F)) {
                        rage = 0;
                        startRage = true;
                    } else {
                        startRage = false;
                    }
                    if (startRage && enraged == 0 && freezeTimer.state == 0 && stunTimer.state == 0 && rageTimer.state == 0) {
                        rageTimer.state = 1;
                    }
                }
                if (hp <= 0 && super.getState() != 23 && super.getState() != 25) {
                    hp = 0;
                    // A killing blow launches the monster when it is not frozen or a boss, outside
                    // game mode 3, from a moving source. The source must be mode 3, or mode 0 but
                    // not type 9 in skill phase 2; in skill phase 1 there is a 50% chance.
                    if (LoadingScreen.screenId != 3 && freezeTimer.state != 1 && !isBoss && this.hitBy != null && this.hitBy.speed != 0.0F && (this.hitBy.getMode() == 3
                            || this.hitBy.getMode() == 0 && this.hitBy.getAnimFrame() != 9
                            && (this.hitBy.skillPhase == 2 || this.hitBy.skillPhase == 1 && GraphicsUtils.randomInt(0, 100) < 50))) {
                        // knocked out of the field: fly off and bounce off the walls
                        byte bounces = (byte) GraphicsUtils.randomInt(2, 5);
                        // Sources in skill phase 1 launch with no bounces. Others give 2 to 5
                        // bounces.
                        byte bounceCount = this.hitBy.skillPhase == 1 ? (byte) 0 : bounces;
                        // kill() runs at launch, so the counts drop before the monster flies off.
                        kill();
                        float hitHeading = this.hitBy.heading;
                        super.setState((byte) 25);
                        startX = posX;
                        startY = this.posY;
                        launched = 1;
                        bouncesLeft = bounceCount;
                        setSpeed(15.0F * ScreenConfig.scale);
                        frameIndex = 0;
                        spinAngle = hitHeading;
                        // The flight heading is the hit heading turned by 20 to 45 degrees either
                        // way, then wrapped once: hit 350 with spread -30 gives 380, which becomes
                        // 20.
                        int[] spread = {GraphicsUtils.randomInt(-45, -20), GraphicsUtils.randomInt(20, 45)};
                        this.heading = hitHeading - spread[GraphicsUtils.randomInt(0, spread.length - 1)];
                        this.heading = this.heading > 360.0F ? this.heading - 360.0F : this.heading;
                        this.heading = this.heading < 0.0F ? 360.0F + this.heading : this.heading;
                        SoundManager.playOnce(R.raw.fly);
                    } else if (burnState == -1) {
                        die((byte) 0);
                        SoundManager.playOnce(R.raw.die);
                    }
                }
            }
        }
    }

    /**
     * Returns fixed values unrelated to fullHp: 7000 for bosses, and 0 for animation types 4 and 7
     * and above.
     */
    public final int getMaxHp() {
        int hp;
        if (isBoss) {
            hp = 7000;
        } else {
            switch (getAnimFrame()) {
                case 0:
                    hp = 70;
                    break;

                case 1:
                    hp = 140;
                    break;

                case 2:
                    hp = 350;
                    break;

                case 3:
                    hp = 700;
                    break;

                case 5:
                    hp = 150;
                    break;

                case 6:
                    hp = 1400;
                    break;

                default:
                    hp = 0;
                    break;
            }
        }
        return hp;
    }

    @Override
    public final float[] getPoints() {
        return null;
    }

    /**
     * Reports true only on the first tick that frameIndex equals an entry of hitFrames[type][seg].
     * With entries {3, 5}, three ticks on frame 3 give true, false, false. Frame 4 clears the
     * latch, and frame 5 gives true again.
     */
    public final boolean isAttackFrame() {
        boolean succ = false;
        for (int i = 0; i < GameTables.hitFrames[this.getAnimFrame()][this.seg].length; i++) {
            if (this.frameIndex == GameTables.hitFrames[this.getAnimFrame()][this.seg][i]) {
                if (this.hitLatched == 0) {
                    this.hitLatched = 1;
                    succ = true;
                }
                break;
            }
            if (i == GameTables.hitFrames[this.getAnimFrame()][this.seg].length - 1) {
                this.hitLatched = 0;
                break;
            }
        }

        return succ;
    }

    /**
     * Halves the current speed, not baseSpeed, so repeated calls compound: 4, 2, 1. slowMode 2
     * animates the slow frames until resetSpeed.
     */
    public final void slow() {
        this.speed = (float) (0.5D * this.speed);
        this.slowMode = 2;
    }

    /**
     * Animation type 2 in skill phase 2 keeps a 1.5 × baseSpeed boost while free.
     */
    public final void resetSpeed() {
        if (this.getAnimFrame() == 2 && this.skillPhase == 2 && this.carryState == 0)
            this.speed = 1.5F * this.baseSpeed;
        else
            this.speed = this.baseSpeed;
        this.slowMode = 0;
    }

    /**
     * Enters the skill state (29) and finds the skillFrames row whose first entry is this kind;
     * skillRow is -1 if there is none.
     */
    public final void startSkill() {
        this.skillPhase = 1;
        super.setState((byte) 29);
        // Starts at frame 1 because column 0 of each skillFrames row holds the kind code used to
        // find the row.
        this.frameIndex = 1;
        int index = 0;
        byte found;

        while (true) {
            if (index >= GameTables.skillFrames.length) {
                found = -1;
                break;
            }

            if (GameTables.skillFrames[index][0] == this.spriteKind) {
                found = (byte) index;
                break;
            }

            ++index;
        }

        this.skillRow = found;
        this.frameTick = 0;
        // frameCount restarts for updateSkillTimer and for kind 12's two-second hold.
        this.skillFlag = 1;
        this.frameCount = 0;

        switch (spriteKind) {
            // The charge of kind 2 doubles its speed. updateTimers ends it after about a second,
            // and updateSkillTimer ends skill phase 2 after limit seconds.
            case 2:
                speed = 2.0F * speed;
                slowMode = 1;
                chargeTimer.count = 0;
                chargeTimer.state = 1;
                chargeTimer.frame = 0;
                chargeTimer.frameTick = 0;
                limit = 200;
                break;
            case 7:
                limit = 10;
                break;
            // Sets up the bouncing dash of kind 9: 5 bounces from the current spot at heading 90.
            // updateSkill launches it when the skill frames end.
            case 9:
                bounceEnabled = true;
                heading = 90.0F;
                dashLaunched = false;
                bouncesLeft = 5;
                startX = posX;
                startY = posY;
                orbitPhase = 0.0F;
                break;
            case 16:
                limit = 0;
                break;
            default:
                break;
        }
    }

    @Override
    public final void update() {
        if (this.life != 0) {
            if (spriteKind == 16 && burst.active != 0) {
                // A burst that has not reached phase 3 is cancelled if the monster is frozen,
                // stunned or grabbed, and the hover bob restarts.
                if (burst.active != 0 && burst.phase < 3
                        && (freezeTimer.state == 1 || stunTimer.state == 1 || grabTimer.state == 1)) {
                    burst.active = 0;
                    bobDir = 1;
                    bobOffset = 0;
                }
                Trail b = burst;
                if (b.active != 0) {
                    for (int i = 0; i < b.rays.length; i++) {
                        // In phase 0, every idle ray relaunches with the rays spread evenly. Eight
                        // rays sit 45 degrees apart with ±22 degrees of jitter. An odd count
                        // shifts them by one spacing. Delay, length and speeds are random.
                        if (b.rays[i].state == 0 && b.phase == 0) {
                            int count = b.rays.length;
                            int ii = i % count;
                            int rayAngle = ((count % 2 == 0 ? 0 : 1) + ii) * (360 / count)
                                    + GraphicsUtils.randomInt(-360 / count / 2, 360 / count / 2);
                            int dlay = GraphicsUtils.randomInt(0, 10);
                            int len = GraphicsUtils.randomInt(10, 15);
                            int ang = GraphicsUtils.randomInt(20, 80);
                            int spd = GraphicsUtils.randomInt(20, 80);
                            SoundManager.playOnce(R.raw.hyper);
                            b.rays[i].start(b.centerX, b.centerY, spd, rayAngle, ang, b.rayWidth, b.rayColor, len, dlay);
                        } else {
                            // In phase 3, once ray 0 is idle it becomes one wide ray aimed at the
                            // right edge just above the ground, and the burst moves to phase 4.
                            if (i == 0 && b.rays[i].state == 0 && b.phase == 3) {
                                // the first ray flies off to the lower right corner
                                TrailEffect ray = b.rays[i];
                                ray.width = 20;
                                ray.angle = (int) GraphicsUtils.angleBetween(ray.startX, ray.startY,
                                        ScreenConfig.screenWidth + ray.width, WeatherScene.groundY - 60F * ScreenConfig.scale);
                                ray.speed = 20;
                                ray.color = -1;
                                ray.segLen = 0;
                                ray.length = (int) GraphicsUtils.distance(ray.startX, ray.startY,
                                        ScreenConfig.screenWidth + ray.width, WeatherScene.groundY - 60F * ScreenConfig.scale);
                                ray.cornerEffect = new CornerPathEffect(ray.width / 0.8F);
                                ray.state = 3;
                                b.phase = 4;
                                break;
                            }
                            if (b.rays[i].state != 0)
                                b.rays[i].update();
                        }
                    }
                    // Phase 1 becomes 2 once the loop finds every ray idle, reaching the last
                    // index only when all rays before it are idle.
                    if (b.phase == 1) {
                        for (int i = 0; i < b.rays.length && b.rays[i].state == 0; i++) {
                            if (i == b.rays.length - 1)
                                b.phase = 2;
                        }
                    }
                    if (b.phase == 4 && b.rays[0].state == 0) {
                        b.phase = 5;
                        b.active = 0;
                    }
                }
            }
            // Kind 2, once switched to alternating lanes by its first hit, moves at 1.5 ×
            // baseSpeed.
            if (spriteKind == 2 && hp > 0 && super.getState() != 25 && movePattern == 1)
                speed = 1.5f * baseSpeed;
            // Status timers freeze during the launch flight.
            if (super.getState() != 25)
                updateTimers();
            if (skillPhase == 2)
                updateSkillTimer();
            // State handlers are skipped while carried, while frozen unless dead, and in gameState
            // 1 unless still entering.
            if (carryState != 2 && (freezeTimer.state != 1 || hp <= 0)
                    && (GameScreen.instance.gameState != 1 || super.getState() == 20)) {
                switch (super.getState()) {
                    case 20:
                        updateEntrance();
                        break;

                    case 21:
                        updateAdvance();
                        break;

                    case 22:
                        updateStrike();
                        break;

                    case 23:
                        updateDeath();
                        break;

                    case 25:
                        updateFlight();
                        break;

                    case 26:
                        updateStun();
                        break;

                    case 28:
                        updateSummon();
                        break;

                    case 29:
                        updateSkill();
                        break;

                    case 31:
                        updateMovement();
                        break;

                    case 32:
                        updateCooldown();
                        break;

                    default:
                        break;
                }
            }
            // The slow marker cycles frames 0 to 2, advancing every third tick.
            if (slowMode == 2) {
                if (slowTimer.frameTick > 1) {
                    slowTimer.frame++;
                    if (slowTimer.frame > 2)
                        slowTimer.frame = 0;
                    slowTimer.frameTick = 0;
                } else {
                    slowTimer.frameTick++;
                }
            }
            // vy swings between -3/4 and -1/4 of the carrier's scaled height, 3 pixels per tick,
            // and the orbit radius scales with |vy|. For a height-100 carrier at scale 1 and vy
            // -75, the radius is 56.5 × 75 / 100 = 42.4. On the 0–180 degree half the sort key is
            // raised by the carrier's height.
            if (life != 0 && carryState == 2 && carried != null && carried.life != 0) {
                // swing around the projectile that carries this monster
                float radius = 113F * carried.scaleX / 2.0F * Math.abs(vy)
                        / (carried.height * carried.scaleY);
                posX = carried.posX + GraphicsUtils.cosScaled(angleTo, radius);
                float y = baseY + vy;
                posY = GraphicsUtils.sinScaled(angleTo, radius / 2.0F) + y;
                float maxStep = Math.max(5F, GraphicsUtils.ratio(-vy, 25F, carried.height * carried.scaleY));
                angleTo += maxStep;
                spinAngle = maxStep + spinAngle;
                if (angleTo >= 0.0F && angleTo <= 180F)
                    sortKey = posY + carried.height * carried.scaleY;
                else
                    sortKey = posY;
                if (angleTo > 360F)
                    angleTo -= 360F;
                if (spinAngle > 360F)
                    spinAngle -= 360F;
                if (arcPhase == 0) {
                    vy -= 3F;
                    if (vy <= 3F * (-carried.scaleY * carried.height) / 4F) {
                        arcPhase = 1;
                        vy = (int) (3F * (-carried.scaleY * carried.height) / 4F);
                    }
                } else if (arcPhase == 1) {
                    vy = 3F + vy;
                    if (vy > -(carried.scaleY * carried.height / 4F)) {
                        arcPhase = 0;
                        carried.offsetY = (int) -(carried.scaleY * carried.height / 4F);
                    }
                }
            }
            // If the carrier is gone, the carried monster dies and counts as damaged.
            if (carried != null && carried.life == 0 && carryState == 2) {
                life = 0;
                hp = 0;
                damaged = true;
            }
            // A free, advancing monster loses its shake offset, and non-fliers are pinned to the
            // ground.
            if (super.getState() == 21 && carryState == 0) {
                offsetX = 0.0f;
                if (!flies)
                    offsetY = 0.0f;
            }
            // Fliers in other states fall back to the ground at a growing speed.
            if (flies && super.getState() != 21 && carryState == 0 && offsetY != 0.0f) {
                offsetY += fallSpeed;
                fallSpeed++;
                if (offsetY > 0.0f)
                    offsetY = 0.0f;
            }
            // Once per monster, when carried or dead: kinds below 90 always run kill(), and kinds
            // 90 to 100 run it only if damaged. Damaged kinds below 90 credit PlayerData.tick
            // once, and bosses twice.
            if ((carryState == 2 || life == 0) && tickDone == 0) {
                tickDone = 1;
                if (spriteKind >= 90 && spriteKind <= 100 && damaged || spriteKind < 90) {
                    if (spriteKind < 90 && damaged) {
                        PlayerData.tick();
                        if (isBoss)
                            PlayerData.tick();
                    }
                    kill();
                }
            }
            // Kind 9 sorts 20 × scaleY above its feet.
            if (spriteKind == 9)
                sortKey = posY - 20F * scaleY;
        }
    }

}
