/*
 * Shows the result panel after a stage clear (mode 0), a stage fail (mode 1), a game over (mode 2)
 * or a bonus round (mode 3). The panel slides up from below the screen in phase 0 and settles in
 * phase 1. In phase 1 stars pop in, the gem and coin counters are paid into PlayerData one step
 * per tick, and stage progress is written once. A button tap then starts phase 2 or 3, which
 * slides the panel out and switches screens. load() must run before draw() or tick(), because it
 * loads every bitmap and builds the star slots and buttons. Game-over mode keeps its high score
 * through readFrom and writeTo.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.m2w.ads.AdManager;
import com.m2w.game.BitmapLoader;
import com.m2w.game.FileStorage;
import com.m2w.game.GameCore;
import com.m2w.game.GraphicsUtils;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;
import com.m2w.game.Serializer;
import com.m2w.game.SoundManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Result screen shown after a stage, a bonus round or a game over.
 * Slides a panel in, animates the star rating and counts the earned
 * coins and gems into the player's totals.
 */
public final class RewardFlags extends Screen implements Serializer {
  // Persisted through readFrom/writeTo
  private int highScore;

  /**
   * Set from the panel bitmap's height in load(). The title and the buttons are placed relative to
   * the panel centre panelY using half of this value.
   */
  int panelHeight = 0;
  Bitmap title;
  Bitmap[] icons;
  Bitmap[] labels;

  Bitmap percentImage;
  /**
   * Counts ticks between random spark bursts in mode 0. shockCount stops the bursts after 10.
   */
  private int shockTimer;
  private int shockCount;
  int panelWidth = 0;
  /**
   * Clamped to zero by the stage constructor. It is shown as mm:ss in the time row and
   * range-tested by countStars.
   */
  private int timeSeconds = 0;
  Bitmap[] background;
  Bitmap[] buttonImages;
  MenuButton[] buttons;

  /**
   * These are static, so they are shared by every instance, and the stage constructor resets them
   * to 0. tick() only counts rewards while both are 0. exiting becomes 1 when a pending action
   * opens the hint popup.
   */
  static byte busy = 0;
  static byte exiting = 0;
  /**
   * Each entry picks an image from buttonImages and is passed as the first argument of its
   * MenuButton. loadAssets may replace the array, and load() sizes the buttons from its length, so
   * loadAssets has to run first.
   */
  byte[] buttonTypes = {1, 0};
  /**
   * Gives the amount moved per tick: a tenth plus one once the tenth exceeds 1, otherwise 1. For
   * example, 250 gives 26, 20 gives 3 and 15 gives 1. For any value of 1 or more the step is never
   * larger than the value, so the counters land exactly on zero.
   */
  private static int scoreStep(int score){
    return (score / 10) > 1 ? (score / 10) + 1 : 1;
  }
  /**
   * Holds the star burst effects. tick() updates them in mode 0, and draw() draws them in every
   * mode except 3. The bonus constructor never creates this object.
   */
  EffectManager effects;
  private int starCount;
  Bitmap[] stars;
  /**
   * Holds three slots in mode 0. mode -1 means waiting, 1 means growing and 2 means finished, and
   * any mode above 0 draws the filled star scaled by zoom. width is the star's x centre and height
   * is the y used for its burst effect.
   */
  ScreenState[] starSlots;
  /**
   * Gems still to be paid into PlayerData. Button taps stay blocked until this reaches zero.
   */
  int gemsLeft;
  /**
   * In phase 1, any value other than -1 is consumed on the next tick and opens a hint popup
   * instead of counting.
   */
  byte pendingAction = -1;
  private int hitRate;
  /**
   * 0 is stage cleared, 1 is stage failed, 2 is game over and 3 is bonus round.
   */
  byte mode = 0;

  int levelIndex;
  private int settleTicks;
  /**
   * Row kinds stored in rowTypes. A row's position in rowTypes also indexes labels.
   */
  final byte slotNone = 0, slotOne = 1, slotTwo = 2, slotThree = 3;
  byte []rowTypes = {slotNone, slotOne, slotTwo, slotThree};
  byte phase = 0;
  private int hitCount;
  Bitmap[] digits;
  ColorMatrixHelper flashEffect = new ColorMatrixHelper();
  /**
   * Coins still to be paid into PlayerData. It also gates taps the same way gemsLeft does.
   */
  int bonusScore;
  short[] stageData;

  /**
   * The order of these characters matches the frames of "gameover/number", because load() cuts
   * exactly digitChars.length frames. The text drawers map each character of a number string
   * through this array, which covers digits, ':' and '-'.
   */
  char[] digitChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ':', '-'};

  /**
   * Counts how many of three inclusive ranges hold, giving 0 to 3. The ranges are hitCount in
   * [aHit, aRate], hitRate in [aMin, aMax] and timeSeconds in [aTime, aRate1]. For example,
   * hitCount 95, hitRate 85 and 50 seconds tested with (80,100,90,999,60,limit) gives 2, because
   * the time is below 60.
   */
  private int countStars(int aMin, int aMax, int aHit, int aRate,
      int aTime, int aRate1) {
    int count = 0;

    if (hitCount >= aHit && hitCount <= aRate) {
      count = 1;
    }

    if (hitRate >= aMin && hitRate <= aMax) {
      count++;
    }

    if (timeSeconds >= aTime && timeSeconds <= aRate1) {
      count++;
    }
    return count;
  }

  /**
   * Constructor for stage results.
   * @param mode  result type (0 = stage cleared, 1 = stage failed)
   * @param stageData  data of the finished stage
   * @param coins  amount counted into the coins
   * @param gems  amount counted into the gems
   * @param hitCount  value shown in the hit-rate row
   * @param hitRate  value shown in the third row
   * @param timeSeconds  time taken in seconds
   */
  public RewardFlags(int mode, short[] stageData, int coins, int gems, int hitCount, int hitRate, int timeSeconds){
    // Saved so that the phase 3 exit can put back the difficulty, since tick() may advance
    // PlayerData.difficulty when the last stage of a tier is cleared.
    this.returnLevel = PlayerData.difficulty;
    this.hitCount = hitCount;
    this.timeSeconds = timeSeconds;
    // Keeps the mm:ss text and the star time ranges, which start at 0 or above, from seeing a
    // negative time.
    this.timeSeconds = Math.max(0, this.timeSeconds);
    this.hitRate = hitRate;
    this.mode = (byte)mode;
    this.stageData = stageData;
    this.bonusScore = coins;
    this.gemsLeft = gems;
    // Starts the panel centre at the bottom edge so that phase 0 slides it up into view.
    this.panelY = GameConfig.screenHeight;
    effects = new EffectManager();
    // The statics outlive earlier result screens, so they are cleared here before counting can
    // start.
    busy = 0;
    exiting = 0;
    // A failed stage keeps only the totals row and the hit row. loadAssets then fills only labels
    // 0 and 1.
    if (this.mode == 1) {
      rowTypes = new byte[] {
        slotNone, slotOne
      };
    }
  }

  /**
   * Constructor for the bonus round result.
   * @param coins  amount collected in the bonus round
   */
  public RewardFlags(int coins) {
    // Only coins are counted here, since gemsLeft keeps its default 0. effects stays null, and
    // mode 3 never touches it in tick() or draw().
    mode = 3;
    this.bonusScore = coins;
  }

  /**
   * Game-over results; compares the last score against the stored high score.
   */
  public RewardFlags(int[] flags) {
    mode = 2;
    PlayerData.restoreBackup();
    // flags may hold at most five entries, because scores has five slots.
    for (int i = 0; i < flags.length; i++) {
      scores[i] = flags[i];
    }
    // Fills highScore through readFrom.
    FileStorage.load("highscore", this);

    // Swap the stored high score into slot 3 and the last score into slot 4
    scores[4] = highScore;
    // XOR swap of slots 3 and 4 after slot 4 receives the stored high score. For example,
    // scores[3]=500 and highScore=300 end as scores[3]=300 and scores[4]=500, so slot 4 holds the
    // last score.
    scores[4] = scores[3] ^ scores[4];
    scores[3] = scores[3] ^ scores[4];
    scores[4] = scores[3] ^ scores[4];

    // A new record starts the last-row flash at full intensity and plays the win music. Otherwise
    // the lose music plays.
    if (highScore < scores[4]) {
      flashState = 1;
      flashAlpha = 255;
      if (!SoundManager.muted) {
        SoundManager.playMusic(R.raw.win, false, true);
      }
    } else {
      if (!SoundManager.muted) {
        SoundManager.playMusic(R.raw.lose, false, true);
      }
    }

    PlayerData.getStat(6, 2);
    PlayerData.tick();
    PlayerData.tick();
  }

  /**
   * Draws the panel content for modes 0, 1 and 3. The y cursor f starts 40 scaled pixels above the
   * panel centre, and the row cases move it down as they draw.
   */
  private void drawResult(Canvas canvas){
    if (title != null && mode != 3) {
      GraphicsUtils.drawBitmapAnchored(canvas, title, GameConfig.screenWidth / 2,
          panelY - panelHeight / 2, null, 4, null);
    }
    float f = panelY - 40 * ScreenConfig.scale;
    // The bonus layout has two label rows, each with a coin icon. Row 0 shows the coins still to
    // count and row 1 shows the player's coin total, so while tick() counts, the first number
    // falls as the second rises.
    if (mode == 3) {
      int rowHeight = (int) ( (labels[0].getHeight() + (70 * ScreenConfig.scale)));
      for (int z = 0; z < labels.length; z++) {
        GraphicsUtils.drawBitmapAnchored(canvas, labels[z],
            GameConfig.screenWidth / 2 -
            (panelWidth - (80 * ScreenConfig.scale)) / 2 + 0.0F,
            (f - (30 * ScreenConfig.scale)) + rowHeight * z * (mode == 3 ? 1 : 2),
            null, 1, null);
        GraphicsUtils.drawBitmapAnchored(canvas, icons[0],
            GameConfig.screenWidth / 2 + panelWidth / 2 -
            (25 * ScreenConfig.scale) - icons[0].getWidth(),
            (f - (30 * ScreenConfig.scale)) + (rowHeight * z * (mode == 3 ? 1 : 2)) +
            7.0F * ScreenConfig.scale, null, 6, null);
      }
      int i = 2;
      if (mode == 3) {
        i = 2;
      }
      else {
        i = 4;
      }
      rowHeight = (int) ( (labels[0].getHeight() + (70 * ScreenConfig.scale)));
      for (int z = 0; z < i; z++) {
        // In mode 3, z is 0 or 1 here, so row 0 keeps bonusScore and row 1 shows the current coin
        // total.
        int value = bonusScore;
        if (mode == 3) {
          switch (z) {
            case 1:
              value = PlayerData.getCoins();
              break;
          }
        }
        else {
          switch (z) {
            case 1:
              value = gemsLeft;
              break;
            case 2:
              value = PlayerData.getCoins();
              break;
            case 3:
              value = PlayerData.getGems();
              break;
          }
        }
        GraphicsUtils.drawBitmapText(canvas, digits, ( (GameConfig.screenWidth / 2) + (panelWidth / 2
            + 0.0F)) - (60 * ScreenConfig.scale) - icons[0].getWidth(),
            (f - (30 * ScreenConfig.scale)) + (rowHeight * z), digitChars,
            value + "", null, (byte)3, 0);
      }
      return;
    }
    // Draws an empty star at every slot. A slot with mode above 0 also gets the filled star,
    // scaled by its zoom around the bitmap centre, which grows it from the middle.
    if (mode == 0) {
      Matrix matrix = new Matrix();
      for (byte z = 0; z < starSlots.length; z++) {
        GraphicsUtils.drawBitmapAnchored(canvas, stars[0],
                                         starSlots[z].width,
                                         (f - stars[0].getHeight()
                                          - (30 * ScreenConfig.scale)),
                                         null, 4, null);
        if (starSlots[z].mode > 0) {
          matrix.setScale(starSlots[z].zoom, starSlots[z].zoom,
                          stars[1].getWidth() / 2, stars[1].getHeight() / 2);
          GraphicsUtils.drawBitmapAnchored(canvas, stars[1],
              starSlots[z].width,
              (f - stars[0].getHeight() - (30 * ScreenConfig.scale)),
              matrix, 4, null);
          matrix.reset();
        }
      }
    }
    else if (mode == 1) {
      // A failed stage shows one image in place of the stars and starts its rows 70 scaled pixels
      // below the panel centre.
      GraphicsUtils.drawBitmapAnchored(canvas, stars[0], GameConfig.screenWidth / 2,
          (f - 50 * ScreenConfig.scale), null, 4, null);

      f = 70.0F * ScreenConfig.scale + panelY;
    }

    // Each row's kind comes from rowTypes and its label from labels at the same position. The y
    // cursor f grows by each row's own height.
    float LEFT = 40 * ScreenConfig.scale;
    int ROW_HEIGHT = (int) ( (icons[0].getHeight() + (5 * ScreenConfig.scale)));
    for (byte row = 0; row < rowTypes.length; row++) {
      switch (rowTypes[row]) {
        // The totals row draws the label, then two lines one ROW_HEIGHT apart: the coin icon with
        // the current coin total and the gem icon with the current gem total. It then moves f down
        // by two rows.
        case slotNone:
          GraphicsUtils.drawBitmapAnchored(canvas, labels[row], (GameConfig.screenWidth / 2 +
                                        (panelWidth / -2 + 0.0F)) + (LEFT),
                                        (f - (30 * ScreenConfig.scale)) + (ROW_HEIGHT * 2 *
                                                                           row),
                                        null, 1, null);

          for (int z = 0; z < 2; z++) {

          int v= z == 0 ? PlayerData.getCoins() : PlayerData.getGems();

          GraphicsUtils.drawBitmapAnchored(canvas, icons[z],
                                           GameConfig.screenWidth / 2 + panelWidth / 2 -
                                           icons[0].getWidth() * 2, ROW_HEIGHT * z +
                                           (f - (26 * ScreenConfig.scale)), null, 1, null);
            GraphicsUtils.drawBitmapText(canvas, digits,
                                         (GameConfig.screenWidth / 2 + panelWidth / 2 -
                                          icons[0].getWidth() * (2) - (5 * ScreenConfig.scale)),
                                         ROW_HEIGHT * z +
                                         (f - (28 * ScreenConfig.scale)), digitChars, v +
                                         "", null, (byte)3, -5);
          }
          f += (ROW_HEIGHT * 2);
          break;
        case slotOne:
          // Shows hitCount followed by the percent image.
          GraphicsUtils.drawBitmapAnchored(canvas, labels[row], (GameConfig.screenWidth / 2 + 
                                        (panelWidth / -2 + 0.0F)) + (LEFT),
                                        f, null, 1, null);
          GraphicsUtils.drawBitmapText(canvas, digits,
                                       (GameConfig.screenWidth / 2 +
                                        panelWidth / 2 -
                                        icons[0].getWidth() * (2 ) -
                                        (5 * ScreenConfig.scale)), f, digitChars,
                                       hitCount + "", null, (byte)3, -5);
          GraphicsUtils.drawBitmapAnchored(canvas, percentImage,
                                        GameConfig.screenWidth / 2 + panelWidth / 2 -
                                        icons[0].getWidth() * (2 ),
                                        f + (5 * ScreenConfig.scale), null, 1, null);
          f += (percentImage.getHeight());
          break;
        case slotTwo:
          // Adds a 20 scaled pixel gap before this row. The label is drawn at 80% size, scaled
          // about its left edge at its bottom, and the row shows hitRate with the percent image.
          f += (20 * ScreenConfig.scale);

          Matrix m = new Matrix();
          m.setScale(0.8F, 0.8F, 0,labels[row].getHeight());
          GraphicsUtils.drawBitmapAnchored(canvas, labels[row], (GameConfig.screenWidth / 2 +
                                        (panelWidth / -2 + 0.0F)) + (LEFT),
                                        f + (8 * ScreenConfig.scale), m, 1, null);
          GraphicsUtils.drawBitmapText(canvas, digits,
                                       (GameConfig.screenWidth / 2 +
                                        panelWidth / 2 -
                                        icons[0].getWidth() * (2 ) -
                                        (5 * ScreenConfig.scale)), f, digitChars,
                                       hitRate + "", null, (byte)3, -5);
          GraphicsUtils.drawBitmapAnchored(canvas, percentImage,
                                        GameConfig.screenWidth / 2 + panelWidth / 2 -
                                        icons[0].getWidth() * (2 ),
                                        f + (5 * ScreenConfig.scale), null, 1, null);
          f += (percentImage.getHeight());
          break;
        case slotThree:
          // This splits the time into zero-padded minutes and seconds. For example, 125 seconds is
          // shown as "02:05" and 725 seconds as "12:05".
          int minutes = timeSeconds / 60;
          int seconds = timeSeconds - minutes * 60;

          String value = (minutes < 10 ? ("0" + minutes) : minutes) + ":" +
              (seconds < 10 ? ("0" + seconds) : seconds);
          GraphicsUtils.drawBitmapAnchored(canvas, labels[row], (GameConfig.screenWidth / 2 +
                                        (panelWidth / -2 + 0.0F)) + (LEFT),
                                        f, null, 1, null);
          GraphicsUtils.drawBitmapText(canvas, digits,
                                       GameConfig.screenWidth / 2 + panelWidth / 2 -
                                        icons[0].getWidth(),(f),
                                       digitChars, value, null, (byte)3, 0);
          break;
      }
    }
  }

  /**
   * Loads the per-mode title, decides which buttons appear, and loads the row labels. load() calls
   * it before building the buttons.
   */
  private void loadAssets(){
    title = BitmapLoader.load("language/" +
                                 GameConfig.language + "/level" + mode);
    if (GameFlags.musicOn) {
      new LocalizedStrings();
    }
    // When LoadingScreen.screenId is 2, the result is one button of type 0, from a zero-filled
    // array. A game over with music off gets types 1 and 2. Any other game over keeps the default
    // types 1 and 0.
    if (mode == 2 || LoadingScreen.screenId == 2) {
      if (LoadingScreen.screenId == 2) {
        buttonTypes = new byte[1];
      }
      else {
        if (GameConfig.soundOn) {

          HashMap map = new HashMap();
          map.put("level", "survival");
          String gameLevelFailedEvent = GameConfig.levelFailEvent
              ;
        }
        if (!GameFlags.musicOn) {
          buttonTypes = new byte[] {
            1, 2};
        }
      }
    }
    else if (mode == 3) {
      if (GameFlags.musicOn) {
        buttonTypes = new byte[] {
          1, 0};
        this.bonusMode = 4;
        int modeValue = bonusMode;
        int stepValue = RewardFlags.eventIndex;
      }
      else {
        buttonTypes = new byte[] {
          1, 0};
      }
      if (GameConfig.soundOn) {

        HashMap map = new HashMap();
        map.put("level", "Gamble");
        String gameLevelFailedEvent = GameConfig.levelCompleteEvent
            ;
      }

    }
    else if (mode == 0) {
      if (GameConfig.soundOn) {

        HashMap map = new HashMap();
        map.put("level",
                (PlayerData.difficulty + 1) + "-" + (PlayerData.playerLevel + 1));
        String gameLevelFailedEvent = GameConfig.levelCompleteEvent
            ;
      }
      if (GameFlags.musicOn) {
        buttonTypes = new byte[] {
          1, 0};
        this.bonusMode = 2;
        int modeValue = bonusMode;
        int stepValue = RewardFlags.eventIndex;
      }
      else {
        buttonTypes = new byte[] {
          1, 0};
      }

    }
    // A failed stage always offers types 1 and 2. In onTouch, type 2 opens PurchaseDialog(1).
    if (mode == 1) {
      if (GameConfig.soundOn) {

        HashMap map = new HashMap();
        map.put("level",
                (PlayerData.difficulty + 1) + "-" + (PlayerData.playerLevel + 1));
        String gameLevelFailedEvent = GameConfig.levelFailEvent
            ;
      }
      if (GameFlags.musicOn) {
        buttonTypes = new byte[] {
          1, 2};
        this.bonusMode = 3;
        int modeValue = bonusMode;
        int stepValue = RewardFlags.eventIndex;
      }
      else {
        buttonTypes = new byte[] {
          1, 2};
      }

    }
    if (mode == 2) {
      // Each image in this folder becomes one score row in draw(), and each row reads scores[z],
      // so the folder must hold no more than five images.
      labels = BitmapLoader.loadBitmaps("language/" + GameConfig.language + "/gameover/");

    }
    else if (mode == 3) {
      labels = new Bitmap[2];
      labels[0] = BitmapLoader.load("language/" + GameConfig.language + "/collect");
      labels[1] = BitmapLoader.load("language/" + GameConfig.language + "/word2");

    }
    else {
      // For stage results, labels is indexed by row kind. A failed stage, with only two rows,
      // fills entries 0 and 1.
      labels = new Bitmap[4];
      for (int i = 0; i < rowTypes.length; i++) {
        switch (rowTypes[i]) {
          case slotNone:
            labels[0] = BitmapLoader.load("language/" + GameConfig.language + "/word2");
            break;
          case slotOne:
            labels[1] = BitmapLoader.load("language/" + GameConfig.language + "/hitrate");
            break;
          case slotTwo:

            // This label is one of four frames of a wave-specific strip, chosen by the barrier
            // type of the running GameScreen. That type must therefore be in 0..3, and
            // GameScreen.instance must exist.
            Bitmap[] flags = BitmapLoader.loadFrames("GameBg/shuzhuang" + PlayerData.wave, 4, 1, (byte)0);
            int index = GameScreen.instance.barrier[0].getType();
            labels[2] = flags[index];

            break;
          case slotThree:

            labels[3] = BitmapLoader.load("language/" + GameConfig.language + "/time");
            break;
        }
      }
    }
  }

  @Override
  public final void unload() {}

  @Override
  public final void draw(Canvas canvas) {
    // Skips the frame once the panel bitmap has been recycled, because drawing a recycled bitmap
    // makes Canvas throw.
    if(background[0].isRecycled()){
      return;
    }

    // Dims everything behind the result panel.
    canvas.drawARGB(180, 56, 56, 56);

    GraphicsUtils.drawBitmapAnchored(canvas, background[0],
        GameConfig.screenWidth / 2, panelY, null, 4, null);

    // The game-over layout draws one row per label, each with a label, an icon and a score from
    // scores.
    if (mode == 2) {
      int bottom = (int) ( (panelY - (30 * ScreenConfig.scale)));
      GraphicsUtils.drawBitmapAnchored(canvas, title,
          GameConfig.screenWidth / 2,
          panelY - panelHeight / 2,
          null, 4, null);
      int height = (int) ( (labels[0].getHeight() + (20 * ScreenConfig.scale)));
      int dx = (int)(40 * ScreenConfig.scale);
      Paint p = new Paint();
      for (int z = 0; z < labels.length; z++) {

        GraphicsUtils.drawBitmapAnchored(canvas, labels[z],
            GameConfig.screenWidth / 2 +
            dx -
            (panelWidth - (40 * ScreenConfig.scale)) / 2 + 0.0F +
            (40 * ScreenConfig.scale), bottom - (20 * ScreenConfig.scale) + (height) * z, null, 1, null);

        int index = z;
        // Rows beyond the number of icons reuse the last icon.
        if (index > icons.length - 1) {
          index = icons.length - 1;
        }
        GraphicsUtils.drawBitmapAnchored(canvas, icons[index],
            ( (GameConfig.screenWidth / 2 + dx) -
            (panelWidth - (40 * ScreenConfig.scale)) / 2
             + (40 * ScreenConfig.scale)) - 3F,
            (bottom - (20 * ScreenConfig.scale)) + (height) * z + (5 * ScreenConfig.scale),
                               null, 3, null);
        // The last row flashes when a new high score was reached
        if(z == labels.length - 1){
          // The flash changes intensity by 50 each draw, bouncing between 0 and 255. Falling from
          // 255 it goes 205, 155, 105, 55, 5, then clamps to 0 and starts rising. The speed
          // therefore follows the frame rate. The paint only gets its filter on the last row,
          // which is the final iteration, so earlier rows draw unfiltered.
          if(flashState != 0){
            p.setColorFilter(new ColorMatrixColorFilter(flashEffect.getMatrix()));
            flashEffect.setIntensity(flashAlpha);
            if(flashState == 1){
              flashAlpha -= 50;
              if(flashAlpha < 0){
                flashAlpha = 0;
                flashState = 2;
              }
            }
            else if(flashState == 2){
              flashAlpha += 50;
              if(flashAlpha > 255){
                flashAlpha = 255;
                flashState = 1;
              }
            }
          }
        }
        GraphicsUtils.drawBitmapText(canvas, digits,
            GameConfig.screenWidth / 2 +
                                     dx +
                                     (20 * ScreenConfig.scale),
                                     (bottom - (20 * ScreenConfig.scale)) +
                                     (height) * z, digitChars, scores[z] + "",
            p, (byte)1, 0);

      }
    }
    else {
      drawResult(canvas);
      if (mode != 3) {
        effects.draw(canvas, true);
      }
    }

    // Draws each button with the image chosen by its type. tick() moves the buttons to follow the
    // panel.
    for (int z = 0; z < buttons.length; z++) {
      GraphicsUtils.drawBitmapAnchored(canvas, buttonImages[buttonTypes[z]], buttons[z].originX,
          buttons[z].originY, null, buttons[z].anchor, null);
    }
    // Draws each live spark group and frees its slot once every particle in it has expired, so the
    // spawner can reuse the slot.
    for(int z = 0;z < ParticleUtil.sparks.length;z++){
      if(ParticleUtil.sparks[z] != null){
        ParticleUtil.draw(canvas, ParticleUtil.sparks[z]);
      }
      if(ParticleUtil.sparks[z] != null){
        if(ParticleUtil.allExpired(ParticleUtil.sparks[z])){
          ParticleUtil.sparks[z] = null;
        }
      }
    }
  }

  /**
   * Handles button taps once the panel has settled and the count-up
   * has finished.
   * @param e the touch motion event
   */
  @Override
  public final void onTouch(MotionEvent e){
    // Taps only count on a down event in the settled phase, after both counters have reached zero
    // and the results have been applied.
    if (phase == 1 && gemsLeft == 0 && bonusScore == 0
        && !resultPending &&
        e.getAction() == MotionEvent.ACTION_DOWN) {
      int x = (int) e.getX();
      int y = (int) e.getY();
      for (int i = 0; i < buttons.length; i++) {
        if (buttons[i].containsPoint(x, y)) {
          SoundManager.playOnce(R.raw.stageon);
         // Index 0 starts the slide to the main menu (phase 2). Index 1 starts the slide to the
         // weather scene (phase 3), except in mode 3, where it opens PurchaseDialog(4) and the
         // phase stays the same. Index 2 opens PurchaseDialog(1). Only the first button hit is
         // handled.
         switch(buttons[i].index){
            case 0:
            case 1:
              if(!(buttons[i].index == 1 && mode == 3)){
                if(buttons[i].index == 1){
                  phase = 3;
                  ContentLayout billing = Main.billing;
                  AdManager.load();
                  AdManager.isReady();
                }
                else{
                  phase = 2;
                  AdManager.load();
                }
                return;
              }
              else{
                GameCore.setPopup(new PurchaseDialog(4));
                ContentLayout billing = Main.billing;
              }
              return;
            case 2:
              GameCore.setPopup(new PurchaseDialog(1));
              ContentLayout billing = Main.billing;
              return;
            default:
              return;
          }
        }
      }
    }
  }

  /**
   * Set only by the stage constructor, so the bonus and game-over results keep 0.
   */
  byte returnLevel = 0;
  @Override
  public final void tick(){
    int i = 0;
    // Spark bursts fire every 7 ticks, with the timer counting 0 to 6, until ten bursts have
    // played.
    if (mode == 0) {
      if (shockCount < 10) {
        if (shockTimer > 5) {
          shockCount++;
          SoundManager.playOnce(R.raw.shock);
          ParticleUtil.spawn(GraphicsUtils.randomInt(0, GameConfig.screenWidth),GraphicsUtils.randomInt(0,GameConfig.screenHeight), (int) (ScreenConfig.scale * 30), (int) (ScreenConfig.scale * 30));
          shockTimer = 0;
        }
        else {
          shockTimer++;
        }
      }
      // The star effects and star growth pause while LoadingScreen.screenId is 3.
      if (LoadingScreen.screenId != 3) {
        effects.update();

        if (phase == 1) {

          // Stars pop in one after another
          for (int z = 0; z < starSlots.length; z++) {
            if (starSlots[z].mode == -1) {
              // A waiting star starts only after the previous one has finished. Its zoom grows by
              // 0.2 from 0.1 (0.3, 0.5, 0.7, 0.9, 1.1) and is then clamped to 1 with mode 2, so
              // the next star can start in the same tick.
              if (z == 0 ||
                  (z > 0 && starSlots[z - 1].mode == 2)) {
                starSlots[z].mode = 1;
                effects.addGroup(null, 2, 2, starSlots[z].width,
                                 starSlots[z].height, (int) (60 * ScreenConfig.scale));
              }
              continue;
            }

            if (starSlots[z].mode == 1) {
              if (starSlots[z].zoom >= 1.0F) {
                starSlots[z].zoom = 1.0F;
                starSlots[z].mode = 2;
                continue;
              }
              starSlots[z].zoom = ( (starSlots[z].zoom) + 0.2F);
            }
          }
        }
      }
    }
    if (phase == 0) {
      // The slide-in speeds up by 15 each tick from the starting speed of 0: the panel moves 0,
      // 15, 30 and so on. Once the panel passes homeY it snaps there and the speed is set for the
      // exit slide.
      panelY -= slideSpeed;
      slideSpeed += 15;
      if (panelY < homeY) {
        panelY = homeY;
        slideSpeed = (int) (50 * ScreenConfig.scale);
        phase = 1;
      }
    }
    else if (phase == 1) {
        // A pending action takes priority over counting and is consumed once.
        if (pendingAction != -1) {
          pendingAction = -1;
          exiting = 1;
          GameCore.setPopup(new HintPopup(5,
              GameConfig.screenWidth / 2,
              GameConfig.screenHeight / 2 +
              20));
        }
        else if (busy == 0 && exiting == 0) {
          if (resultPending) {
            // This screen id only saves a beaten high score through writeTo and clears the pending
            // flag, with no counting.
            if (LoadingScreen.screenId == 1) {
              if (highScore < scores[4]) {
                highScore = scores[4];
                FileStorage.save("highscore",
                                          this);
              }
              resultPending = false;
            }
            else {
              // Count the earnings into the totals once the panel has settled
              if (settleTicks * ScreenConfig.getFrameDelay() / 1000 > 0) {
                if (gemsLeft > 0) {
                   // The gemsLeft counter is paid into gems and bonusScore into coins. The button
                   // taps stay blocked until both counters reach zero.
                   int step = scoreStep(gemsLeft);
                   gemsLeft -= step;
                   PlayerData.addGems(step);
                }
                if (bonusScore > 0) {
                  int step = scoreStep(bonusScore);
                   bonusScore -= step;
                   PlayerData.addCoins(step);
                }
                // The tick sound plays on every step that leaves something still to count.
                if (gemsLeft != 0 || bonusScore != 0) {
                   SoundManager.playOnce(R.raw.result);
                }

              }
              else {
                settleTicks++;
              }

              // This block runs once, because it clears resultPending at its end.
              if (gemsLeft == 0 && bonusScore == 0) {
                int bestTime = PlayerData.getStat(8, 2);
                PlayerData.tick();
                int coins = PlayerData.getCoins() ;
                PlayerData.tick();
                int totalStars = PlayerData.getStat(10, 2) ;
                PlayerData.tick();
                int maxStage = PlayerData.level;

                PlayerData.tick();

                // Progress is only written for stage clears and bonus rounds outside screen id 1.
                // Element [2] of a stage entry stores the best star count and element [1] equal to
                // 1 marks the stage as unlocked. A bonus round leaves starCount at 0, so it never
                // raises the stored stars.
                if (LoadingScreen.screenId != 1 && (mode == 0 || mode == 3)) {
                  if (PlayerData.
                      stats[PlayerData.difficulty]
                      [PlayerData.
                      playerLevel][2] < starCount) {
                    PlayerData.
                        stats[PlayerData.difficulty]
                        [PlayerData.
                        playerLevel][2] = (short) starCount;
                  }
                  // Clearing the last stage of a tier moves to the next tier and unlocks its first
                  // stage. When no tier is left, finalStage is set instead.
                  if (PlayerData.
                      playerLevel ==
                      PlayerData.
                      stats[PlayerData.difficulty].
                      length - 1) {
                    StageSelectScreen.mode =
                        0;
                    StageSelectScreen.index0 =
                        PlayerData.difficulty;
                    if (PlayerData.difficulty <
                        PlayerData.
                        stats.length - 1) {
                      PlayerData.difficulty++;
                      PlayerData.stats[PlayerData.
                          difficulty][0][1] = 1;
                    }
                    else {
                      finalStage = true;
                    }
                  }
                  else { // unlock the next stage

                    if (PlayerData.stats[PlayerData.difficulty][PlayerData.playerLevel +
                        1][1] != 1) {
                      PlayerData.stats[PlayerData.difficulty][PlayerData.playerLevel +
                          1][1] = 1;
                    }
                    StageSelectScreen.mode =
                        1;
                    StageSelectScreen.index0 =
                        PlayerData.difficulty;
                  }
                }
                else {
                  StageSelectScreen.mode =
                      1;
                  StageSelectScreen.index0 =
                      PlayerData.difficulty;
                }
                resultPending = false;
              }
            }
          }
          // Once the results are applied, every settled tick makes sure the ad is shown.
          if (!resultPending) {
            PlayerData.getInvalidId();
            if (!GameCore.isAdVisible()) {
              GameCore.setAdVisible(true);
              GameCore.setAdEnabled(true);
            }
          }
          // statsSaved makes this run only once per result screen.
          if (statsSaved == false && !resultPending) {
            PlayerData d = new PlayerData();
            d.unregister();
            statsSaved = true;
          }
        }
    }
    else if (phase == 2 || phase == 3) {
        // The exit slide starts at 50 scaled pixels downward and loses 15 scaled pixels each tick.
        // At scale 1 the panel moves +50, +35, +20, +5, -10 and so on, so it dips, then rises and
        // speeds up until it is a full screen height above the top.
        panelY = panelY + slideSpeed;
        slideSpeed = (int) (slideSpeed - 15 * ScreenConfig.scale);
        if (panelY < -GameConfig.screenHeight) {
          panelY = -GameConfig.screenHeight;

          // After the last tier, the stage map popup takes over and phase 4 stops all further
          // phase work. Otherwise phase 2 resumes through the main menu, and phase 3 restores the
          // saved difficulty and opens the weather scene.
          if(finalStage){
              GameCore.setPopup(new StageMapScreen(1));
              phase = 4; // one ending: no phase runs on under it; its tap leads to the menu
          }
          else if (phase == 2) {
            MainMenuScreen2.resumeStage = true;
            GameCore.setScreen(new MainMenuScreen2());
          }
          else
          if (phase == 3) {
              PlayerData.difficulty = returnLevel;
              GameCore.setScreen(new WeatherScene());
          }
          SoundManager.playOnce(R.raw.stageon);
        }
    }
  buttonImages[0].getHeight();
  // Runs in every phase, keeping the buttons 30 scaled pixels above the panel's bottom edge as the
  // panel slides.
  for(i = 0;i < buttons.length;i++){
    buttons[i].originY = (int) (panelY + ( panelHeight/2) - (30 * ScreenConfig.scale));
  }
}


  @Override
  public final boolean onKeyUp(int keyCode, KeyEvent event) {
    // Back and menu are consumed and open PurchaseDialog(0) instead of leaving the screen.
    if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU){
      SoundManager.playOnce(R.raw.stageon);
      GameCore.setPopup(new PurchaseDialog(0));
      return true;
    }
    return false;
  }


  /**
   * Loads the panel, star, icon and button images, rates the stage
   * and lays out the buttons.
   */
  @Override
  public final boolean load() {

    background = new Bitmap[1];
    background[0] = BitmapLoader.load("gameover/bg");
    percentImage = BitmapLoader.load("gameover/percent");
    // Cuts one frame per entry in digitChars, which is the mapping the text drawers depend on.
    digits = BitmapLoader.loadFrames("gameover/number", digitChars.length, 1, (byte) 0);
    // The panel bitmap's size defines the panel, and the rows and buttons are laid out from it.
    panelWidth = background[0].getWidth();
    panelHeight = background[0].getHeight();
    if(mode == 0){
      if(GameConfig.musicOn){
              System.out.println("clpqy:GameData.Apptantive=" +
                      (int) PlayerData.version);
                if (PlayerData.version != 0 && PlayerData.version > 0) {
                  PlayerData.version--;
                }
                      }
      stars = BitmapLoader.loadBitmaps("gameover/star");
      starSlots = new ScreenState[3];

      // The rating is a cascade. Three stars need all three checks on the strictest ranges. Two
      // stars need any two on the middle ranges, and one star needs any one on the loosest ranges;
      // otherwise starCount stays 0. For example, hitCount 95, hitRate 85, 50 seconds and a limit
      // of 120 scores 2 on the first test and 3 on the second, which gives two stars.
      int i = countStars(80, 100, 90, 999, 60,
          GameScreen.instance.timeLimit);
      if(i >= 3){
        starCount = 3;
      }
      else{
        i = countStars(51, 100, 61, 100, 39,
            GameScreen.instance.timeLimit);
        if (i >= 2) {
          starCount = 2;
        }
        else{
          i = countStars(0, 50, 0, 60, 0,
                29);
          if(i > 0){
            starCount = 1;
          }
        }
      }

      // The first starCount slots wait to pop in from a tenth of full size. The slot x positions
      // are one star width apart, at centre minus width, centre and centre plus width, and the
      // burst height is 160 scaled pixels above homeY.
      int k = starCount;
      for(i = 0;i < starSlots.length;i++){
        starSlots[i] = new ScreenState();
        if(k > 0){
          starSlots[i].mode = -1;
          k--;
          starSlots[i].zoom = 0.1F;
        }
        starSlots[i].width = (GameConfig.screenWidth / 2 - stars[0].getWidth()) + stars[0].getWidth() * i ;
        starSlots[i].height = (int)(homeY - 160 * ScreenConfig.scale);
      }
      if (hitCount == 100) {
        PlayerData.tick();
      }

      if (hitRate == 100) {
          PlayerData.tick();
      }
      PlayerData.tick();
    }
    else if(mode == 1){
      stars = new Bitmap[1];
      stars[0] = BitmapLoader.load("gameover/lost");
    }

    // Must run before the buttons are built, because it decides buttonTypes.
    loadAssets();
    levelIndex = PlayerData.
        playerLevel;
    if (mode == 2) {
      // Game over uses four icons, with the first from a separate image. The other modes use the
      // first frame of the coin and gem animations.
      icons = new Bitmap[4];
      icons[0] = BitmapLoader.load("function/timeslot2");
      for (int z = 1; z < icons.length; z++) {
        icons[z] = BitmapLoader.load("function/" + "gameover" + z);
      }
    }
    else {
      icons = new Bitmap[2];
      icons[0] = BitmapLoader.loadFrames("function/moneyicon", 4, 1, (byte) 0)[0];
      icons[1] = BitmapLoader.loadFrames("function/gem", 4, 1, (byte) 0)[0];
    }

    buttonImages = BitmapLoader.loadBitmaps("button");
    buttons = new MenuButton[buttonTypes.length];
    // Centres the row of buttons with a spacing of button width plus 30 scaled pixels. For two 100
    // px buttons at scale 1, the spacing is 130 and the centres are W/2-65 and W/2+65.
    int spacing = (int)(buttonImages[0].getWidth() + 30 * ScreenConfig.scale);
    for (int i = 0; i < buttons.length; i++) {
      buttons[i] = new MenuButton(buttonTypes[i],
          (int)((GameConfig.screenWidth / 2 - (buttonTypes.length * spacing) / 2.0f) + spacing / 2 + spacing * i),
          (int)(panelY - 20 * ScreenConfig.scale), buttonImages[0].getWidth(), buttonImages[0].getHeight(), 4 + 1);
    }
    if(!SoundManager.muted){
      if(mode == 0){
        SoundManager.playMusic(R.raw.win, false, true);
      }
      else if(mode == 1){
        SoundManager.playMusic(R.raw.lose, false, true);
      }
    }
    return false;
  }



  /**
   * Starts at 0 for the slide-in, grows there, and is set to 50 scaled pixels when the panel
   * arrives, ready for the exit slide.
   */
  private int slideSpeed;

  /**
   * Set when the last stage of the last tier is cleared. The exit then opens the stage map instead
   * of switching screens.
   */
  private boolean finalStage;

  // Result state data
  private int flashAlpha;
  /**
   * Guards the one-time PlayerData block at the end of the settled phase.
   */
  private boolean statsSaved;

  static int eventIndex = 0;

  final byte kindNormal = 0;
  final byte kindSecond = 1;
  final byte kindThird = 2;
  int bonusMode = kindNormal;
  @Override
  public final void readFrom(ObjectInputStream in) throws IOException {
    // Reads exactly the one int that writeTo writes, so the two must stay in the same format.
    highScore = in.readInt();
  }

  /**
   * Computed once from the screen size when the screen is created. It is where the panel centre
   * settles.
   */
  int homeY = (int) (GameConfig.screenHeight / 2 - 30.0F * ScreenConfig.scale);

  int panelY = GameConfig.screenHeight;
  /**
   * 0 is off, 1 is fading down and 2 is coming back up. It is set only for a new high score.
   */
  byte flashState = 0;
  /**
   * Stays true until the results are applied. While it is true, taps are ignored and the ad and
   * save steps wait.
   */
  private boolean resultPending = true;

  /**
   * After the game-over constructor runs, slot 3 holds the stored high score and slot 4 the last
   * score.
   */
  int[] scores = new int[5];

  @Override
  public final void writeTo(ObjectOutputStream out) throws IOException {
    out.writeInt(highScore);
  }


  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    return false;
  }

}
