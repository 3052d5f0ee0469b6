/*
 * Runs a shop screen: a grid of nine buyable items in two rows, a counter area showing the
 * selected item and a buy button, a preview panel with a scrolling description, and coin and gem
 * totals over rotating translucent arc wedges. A touch-down on a slot sets selectedIndex. That
 * index drives refreshPreview, the highlight, the bob animation and the counter icon. A touch-down
 * on the buy button prices the selected item through costOf, applies the 0.8 discount when set,
 * and charges coins for positive costs or gems for negative ones. It then grants the item and adds
 * a popup Particle, which tick moves and draw renders. Releasing the back button or pressing the
 * back key sets the screen flag chosen by fromMenu.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.GraphicsUtils;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;
import com.m2w.game.TextBox;
import com.m2w.ads.AdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ShopScene extends Screen {
   /**
    * Static, so it is shared by every instance; while false, draw renders nothing but touches are
    * still handled.
    */
   static boolean visible = true;
   /**
    * Eighteen background wedges that all share one centre; their start angles are spaced 360 / 18
    * = 20 degrees apart, giving 20, 40, ... 360.
    */
   Bounds[] orbitDots = new Bounds[18];
   /**
    * Fourteen wedges that circle the gem-buy banner; they are filled in only when hintsOn, and
    * draw reads them only under the same condition.
    */
   Bounds[] bannerOrbits = new Bounds[14];
   /**
    * Set on a touch-down over the back button and read and cleared on the next touch-up; while it
    * is true the button is drawn 1.2 times larger.
    */
   boolean backPressed = false;
   /**
    * Set on a touch-down over the gem-buy banner and cleared on every touch-up; drives the same
    * 1.2 times press enlargement as backPressed.
    */
   boolean bannerPressed = false;
   /**
    * Pixel offset of the hand icon beside the buy label; cycles 0, 1, 2, 3, 0 as frameTick wraps.
    */
   private int frameIndex;
   /**
    * Counts draw calls from 0 to 3; frameIndex advances only when it passes 2, so it changes once
    * every four draws.
    */
   private int frameTick;
   /**
    * Fifteen frames, the same count as digitChars below, which this array is always paired with
    * when drawing text.
    */
   Bitmap[] numberDigits = BitmapLoader.loadFrames("item/num1", 15, 1, (byte)0);
   TextBox descriptionText = new TextBox();
   /**
    * Character set for numberDigits; its length must stay equal to the 15 frames loaded above.
    */
   char[] digitChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '/', '-', '+', '*', ':'};
   int scrollOffset;
   /**
    * Character set for numberFont, which is loaded with priceCharset.length frames, so the two
    * stay in step.
    */
   char[] priceCharset = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '.', '$'};
   /**
    * Item id for each grid slot, in slot order; this id, not the slot number, is what costOf, the
    * icon lookup and the purchase branches switch on.
    */
   byte[] itemTypes = new byte[]{0, 1, 2, 9, 10, 7, 8, 22, 11};
   /**
    * Set in the constructor to the last stage whose stats entry is non-zero, from -1 to 3.
    */
   byte stageIndex;
   /**
    * Direction of the selected item's bob: 0 while rising, 1 while falling; one value is shared by
    * all slots.
    */
   int pulseDirection;
   /**
    * Slot number into itemSlots, or -1 when nothing is selected; it is not an item id.
    */
   byte selectedIndex;
   /**
    * Positions 43 to 51 index the local costs array in costOf; for example tornadoIdx 5 picks -5
    * and midasIdx 11 picks -60.
    */
   byte fireBombIdx;
   byte iceBombIdx;
   byte frenzyPotionIdx;
   byte scarecrowIdx;
   byte restoreIdx;
   byte tornadoIdx;
   /**
    * Base position for item 8: adding PlayerData.lives picks costs[6] = -20 at level 0 and
    * costs[7] = -80 at level 1.
    */
   byte shieldBaseIdx;
   /**
    * Base position for item 22: adding PlayerData.wave picks costs[9] = -15 at level 0 and
    * costs[10] = -60 at level 1.
    */
   byte ginsengBaseIdx;
   byte midasIdx;
   /**
    * When true, both the shown and the charged price are multiplied by 0.8 and the sale badge is
    * drawn; it is set only when hdMode is on, so saleBitmap is loaded whenever it is drawn.
    */
   boolean discounted;
   /**
    * Particles added on each purchase; tick moves and prunes them, and draw shows the active ones.
    */
   ArrayList popups;
   /**
    * Horizontal anchor of the counter: a quarter of the screen width plus 10 scaled pixels; the
    * carrot, the price box, the selected icon and the buy button are all placed relative to it.
    */
   int cartX;
   /**
    * Decides which screen flag is raised on exit: the main menu when true, the equipment shop when
    * false.
    */
   boolean fromMenu;
   Bitmap[] backgrounds;
   Bitmap buyLabel;
   Bitmap backButton;
   Bitmap frameBg;
   Bitmap priceBox;
   Bitmap frameCorner;
   Bitmap frameTile;
   Bitmap bubble;
   Bitmap carrot;
   Bitmap priceTag;
   Bitmap highlight;
   Bitmap[] numberFont;
   Bitmap handIcon;
   Bitmap gemBuyLabel;
   MenuButton backArea;
   Bitmap[] itemIcons;
   Bitmap[] coinIcons;
   Bitmap[] gemIcons;
   Bitmap[] panelFrames;
   Bitmap[] htcCoinIcons;
   Bitmap saleBitmap;
   /**
    * One button per itemTypes entry; each button's index field holds that slot's item id.
    */
   MenuButton[] itemSlots;
   /**
    * Y of the counter's top edge: the brown floor starts here, the preview panel ends here and the
    * buy button sits here.
    */
   int rowY;
   MenuButton buyButton;
   /**
    * One grid column width: the frame corner width plus 353 scaled pixels (433 minus 80), divided
    * by 5 columns.
    */
   private int slotSpacing;
   /**
    * Vertical distance between the two grid rows: the frame corner height plus 20 scaled pixels.
    */
   private int rowSpacing;
   /**
    * Top of the first grid row, 100 scaled pixels below rowY.
    */
   private int rowTop;

   /**
    * Builds every layout value and loads every bitmap up front; draw and onTouch rely on all of
    * them being set, except gemBuyLabel and bannerOrbits (hintsOn only) and htcCoinIcons and
    * saleBitmap (hdMode only).
    */
   public ShopScene(boolean openedFromMenu) {
      this.stageIndex = 0;
      this.pulseDirection = 0;
      this.selectedIndex = -1;
      this.fireBombIdx = 0;
      this.iceBombIdx = 1;
      this.frenzyPotionIdx = 2;
      this.scarecrowIdx = 3;
      this.restoreIdx = 4;
      this.tornadoIdx = 5;
      this.shieldBaseIdx = 6;
      this.ginsengBaseIdx = 9;
      this.midasIdx = 11;
      this.discounted = false;
      this.popups = new ArrayList();
      this.cartX = (int)((float)(GameConfig.screenWidth >> 2) + 10.0F * ScreenConfig.scale);
      this.fromMenu = true;
      this.fromMenu = openedFromMenu;
      this.stageIndex = 0;

      // Scans stages 0 to 3 and stops at the first one whose stats[stage][0][1] is 0, keeping the
      // stage before it. For example, non-zero values for stages 0 and 1 and zero for stage 2 give
      // 1, and a zero at stage 0 gives -1.
      while(this.stageIndex < 4) {
         if (com.m2w.bancachua.PlayerData.stats[this.stageIndex][0][1] == 0) {
            --this.stageIndex;
            break;
         }

         ++this.stageIndex;
      }

      // If no stage had a zero the loop ends at 4, so the value is clamped to the last valid
      // stage, 3.
      if (this.stageIndex >= 4) {
         this.stageIndex = 3;
      }

      this.buyLabel = BitmapLoader.load("language/" + GameConfig.language + "/buy");
      byte stage = this.stageIndex;
      this.backgrounds = new Bitmap[2];
      this.backgrounds[1] = BitmapLoader.load("bg");
      // Centre of the background wedges: 110 scaled pixels from the left and 100 above the bottom
      // edge.
      int orbitX = (int)(110.0F * ScreenConfig.scale);
      int orbitY = (int)((float)GameConfig.screenHeight - 100.0F * ScreenConfig.scale);

      int index;
      for(index = 0; index < this.orbitDots.length; ++index) {
         this.orbitDots[index] = new Bounds();
         this.orbitDots[index].centerX = orbitX;
         this.orbitDots[index].centerY = orbitY;
         this.orbitDots[index].startAngle = 360 / this.orbitDots.length * (index + 1);
         // The diameter is twice the screen height, so each wedge extends past the screen edges
         // and reads as a ray rather than a small slice.
         this.orbitDots[index].width = GameConfig.screenHeight << 1;
      }

      this.backPressed = false;
      this.bannerPressed = false;
      this.backButton = BitmapLoader.load("back");
      this.frameBg = BitmapLoader.load("shop/framebg");
      this.priceBox = BitmapLoader.load("shop/box");
      this.frameCorner = BitmapLoader.load("shop/kuang");
      this.frameTile = BitmapLoader.load("shop/kuang6");
      this.bubble = BitmapLoader.load("shop/peng");
      this.carrot = BitmapLoader.load("shop/luobo");
      this.priceTag = BitmapLoader.load("shop/biaojia");
      this.highlight = BitmapLoader.load("equipment2/light");
      this.numberFont = BitmapLoader.loadFrames("shop/number", this.priceCharset.length, 1, (byte)0);
      this.handIcon = BitmapLoader.load("shop/shou");
      // Loaded only with hints on; every later use of gemBuyLabel checks hintsOn first.
      if (GameConfig.hintsOn) {
         this.gemBuyLabel = BitmapLoader.load("language/" + GameConfig.language + "/buybaoshi");
      }

      // The y passed here is the bottom edge; draw subtracts the button height, so the image sits
      // just above the bottom of the screen.
      this.backArea = new MenuButton(0, 2, GameConfig.screenHeight, this.backButton.getWidth(), this.backButton.getHeight(), 1);
      this.itemIcons = new Bitmap[14];

      // Loads item0 to item13, then the next three lines overwrite entries 8, 12 and 13 with
      // level-dependent or alternate images, so they must stay after this loop.
      for(index = 0; index < this.itemIcons.length; ++index) {
         this.itemIcons[index] = BitmapLoader.load("shop/item" + index);
      }

      this.loadItem8Icon();
      this.loadItem22Icon();
      this.itemIcons[13] = BitmapLoader.load("shop/item29");
      this.coinIcons = BitmapLoader.loadFrames("function/moneyicon", 4, 1, (byte)0);
      this.gemIcons = BitmapLoader.loadFrames("function/gem", 4, 1, (byte)0);
      this.panelFrames = BitmapLoader.loadBitmaps("shop/kuang");
      // These two are loaded only in hdMode, and are only drawn under hdMode (the sale badge
      // through discounted).
      if (GameConfig.hdMode) {
         this.htcCoinIcons = BitmapLoader.loadFrames("gamble/htccoin", 4, 1, (byte)0);
         this.saleBitmap = BitmapLoader.load("language/" + GameConfig.language + "/sale");
      }

      this.itemSlots = new MenuButton[this.itemTypes.length];
      this.rowY = (int)((float)GameConfig.screenHeight - ((float)this.frameBg.getHeight() + 401.0F * ScreenConfig.scale) + 48.0F * ScreenConfig.scale);
      this.slotSpacing = (int)(((float)this.frameCorner.getWidth() + 433.0F * ScreenConfig.scale - 80.0F * ScreenConfig.scale) / 5.0F);
      this.rowSpacing = (int)((float)this.frameCorner.getHeight() + 20.0F * ScreenConfig.scale);
      this.rowTop = (int)((float)this.rowY + 100.0F * ScreenConfig.scale);

      // Five slots per row, centred horizontally.
      for(index = 0; index < this.itemSlots.length; ++index) {
         // Column x is the centre minus two spacings plus column times spacing, so five columns
         // sit at centre -2s, -s, 0, +s, +2s. For example, width 800 and spacing 100 give 200,
         // 300, 400, 500 and 600. Slots 0 to 4 fill row 0 and slots 5 to 8 fill row 1. The hit box
         // is twice the icon height so it also covers the price tag.
         this.itemSlots[index] = new MenuButton(this.itemTypes[index], (GameConfig.screenWidth >> 1) - this.slotSpacing * 5 / 2 + this.slotSpacing / 2 + index % 5 * this.slotSpacing, (int)((float)this.rowTop + (float)this.frameCorner.getHeight() - 35.0F * ScreenConfig.scale + (float)(index / 5 * this.rowSpacing)), this.itemIcons[0].getWidth(), this.itemIcons[0].getHeight() * 2, 6);
      }

      // The buy button sits 30 scaled pixels right of cartX on the counter line; only its hit box
      // comes from the label size.
      this.buyButton = new MenuButton(0, (int)((float)this.cartX + 30.0F * ScreenConfig.scale), this.rowY, this.buyLabel.getWidth(), this.buyLabel.getHeight(), 7);
      // Text bounds are about 200 scaled pixels square, matching the clip rectangle in
      // drawPreview.
      this.descriptionText.setBounds((int)(200.0F * ScreenConfig.scale - 20.0F), (int)(200.0F * ScreenConfig.scale));
      this.descriptionText.layout();
      this.descriptionText.setTextSize((int)(22.0F * ScreenConfig.scale));
      // With selectedIndex still -1 this shows the shop instructions and resets the scroll offset.
      this.refreshPreview();
      if (GameConfig.hdMode && com.m2w.bancachua.PlayerData.level >= 10) {
         this.discounted = true;
      }

      if (GameConfig.hintsOn) {
         // The banner wedges are centred near the bottom-right corner, inset by half of the label
         // size minus 20 scaled pixels.
         int bannerX = (int)((float)GameConfig.screenWidth - 2.0F - ((float)this.gemBuyLabel.getWidth() - 20.0F * ScreenConfig.scale) / 2.0F);
         int bannerY = (int)((float)GameConfig.screenHeight - 2.0F - ((float)this.gemBuyLabel.getHeight() - 20.0F * ScreenConfig.scale) / 2.0F);

         for(int orbitIndex = 0; orbitIndex < this.bannerOrbits.length; ++orbitIndex) {
            this.bannerOrbits[orbitIndex] = new Bounds();
            this.bannerOrbits[orbitIndex].centerX = bannerX;
            this.bannerOrbits[orbitIndex].centerY = bannerY;
            this.bannerOrbits[orbitIndex].startAngle = 360 / this.bannerOrbits.length * (orbitIndex + 1);
            // Width and height are each the label size minus 20 scaled pixels, so these wedges
            // trace an ellipse rather than a circle.
            this.bannerOrbits[orbitIndex].width = (int)(this.gemBuyLabel.getWidth() - 20.0F * ScreenConfig.scale);
            this.bannerOrbits[orbitIndex].height = (int)(this.gemBuyLabel.getHeight() - 20.0F * ScreenConfig.scale);
         }
      }

   }

   // Positive costs are coins and grow with the owned count; negative costs are gems.
   private int costOf(int itemId) {
      // -1 means not for sale; none of the listed costs equals -1, so the value cannot be mistaken
      // for a price.
      int cost = -1;
      // Indexed by the position fields; costs[0] to costs[3] are coin prices and costs[4] onward
      // are gem prices.
      short[] costs = new short[]{100, 80, 150, 300, -4, -5, -20, -80, -10, -15, -60, -60};
      switch (itemId) {
         case 7:
            cost = costs[this.tornadoIdx];
            break;
         case 8:
            // At level 2 the cost stays -1, which shows "---" and blocks purchase; levels 0 and 1
            // return early and skip the count-based increase below.
            if (com.m2w.bancachua.PlayerData.lives != 2) {
               cost = costs[this.shieldBaseIdx + com.m2w.bancachua.PlayerData.lives];
            }
            return cost;
         case 9:
            cost = costs[this.scarecrowIdx];
            break;
         case 10:
            cost = costs[this.restoreIdx];
            break;
         case 11:
            // Returns costs[12 - 4] = costs[8] = -10 directly, with no count-based increase.
            return costs[costs.length - 4];
         case 22:
            // Same scheme as item 8, using PlayerData.wave as the level: -1 at level 2, otherwise
            // a fixed gem price.
            if (com.m2w.bancachua.PlayerData.wave != 2) {
               cost = costs[this.ginsengBaseIdx + com.m2w.bancachua.PlayerData.wave];
            }
            return cost;
         case 29:
            // Offered only until tutorialDone is set; the purchase branch sets it, after which the
            // price reads "---".
            if (!com.m2w.bancachua.PlayerData.tutorialDone) {
               cost = costs[this.midasIdx];
            }
            return cost;
         default:
            cost = costs[itemId];
      }

      // A failing lookup leaves count at 0, so the item is priced at its base cost.
      int count = 0;
      try {
         count = com.m2w.bancachua.PlayerData.getCount((byte)itemId);
      } catch (Exception ignored) {
      }

      // Only coin prices grow; gem prices (negative) are returned unchanged.
      if (cost > 0) {
         // Adds one twelfth of the base (integer division) per owned unit, then scales by 5
         // percent per unit. For example, base 100 with 3 owned gives 100 + 8 * 3 = 124, then 124
         // * 115 / 100 = 142. The result is capped at 999.
         cost = (cost + cost / 12 * count) * (count * 5 + 100) / 100;
         if (cost > 999) {
            cost = 999;
         } else if (cost < -999) {
            cost = -999;
         }
      }

      return cost;
   }

   /**
    * Draws the description panel on the right half of the counter. The text is clipped to a square
    * of 200 scaled pixels whose bottom edge is rowY.
    */
   private void drawPreview(Canvas canvas) {
      int frameWidth = (int)((float)(GameConfig.screenWidth >> 1) - 30.0F * ScreenConfig.scale);
      int frameHeight = (int)(200.0F * ScreenConfig.scale);
      int left = (int)((float)(GameConfig.screenWidth >> 1) + 20.0F * ScreenConfig.scale);
      GraphicsUtils.drawNinePatch(canvas, this.panelFrames[0], left, this.rowY, frameWidth, frameHeight, 1, null);
      GraphicsUtils.drawBitmapAnchored(canvas, this.panelFrames[1], left + 3, this.rowY - frameHeight / 2, null, 8, null);
      canvas.save();
      // The clip keeps scrolling text inside the panel; the matching restore sits outside the try
      // so the canvas state is popped even if drawing throws.
      canvas.clipRect((float)left, (float)this.rowY - 200.0F * ScreenConfig.scale, (float)left + 200.0F * ScreenConfig.scale, (float)this.rowY);

      try {
         // Each draw raises multi-line text by 2 pixels. refreshPreview starts the offset at -200
         // scaled pixels, which places the text's top at rowY, the bottom of the clip.
         if (this.descriptionText.getLineCount() > 1) {
            // Multi-line text scrolls upward and restarts below the panel.
            this.scrollOffset += 2;
            // Once the whole block has scrolled past the top, plus 10 pixels, it restarts from the
            // bottom.
            if (this.scrollOffset > 10.0F + this.descriptionText.getTextHeight()) {
               this.scrollOffset = (int)(-200.0F * ScreenConfig.scale);
            }

            this.descriptionText.draw(canvas, (int)(left + 10.0F + 200.0F * ScreenConfig.scale / 2.0F - this.descriptionText.textWidth / 2), this.rowY - (int)(200.0F * ScreenConfig.scale) - this.scrollOffset);
         } else {
            // Single-line text does not scroll; it is centred vertically in the panel.
            this.descriptionText.draw(canvas, (int)(left + 10.0F + 200.0F * ScreenConfig.scale / 2.0F - this.descriptionText.textWidth / 2), (int)(this.rowY - frameHeight / 2 - this.descriptionText.getTextHeight() / 2.0F));
         }
      } catch (Exception ignored) {
      }

      canvas.restore();
   }

   /**
    * Draws the counter strip and steps the hand animation. It is called once per draw, so the
    * hand's speed follows the frame rate.
    */
   private void drawCounter(Canvas canvas) {
      GraphicsUtils.drawBitmapAnchored(canvas, this.carrot, this.cartX, this.rowY - 90.0F * ScreenConfig.scale, null, 4, null);
      Paint floorPaint = new Paint();
      floorPaint.setColor(Color.rgb(116, 55, 16));
      canvas.drawRect(0.0F, (float)this.rowY, (float)GameConfig.screenWidth, (float)GameConfig.screenHeight, floorPaint);

      int tile;
      // Runs screenWidth / tileWidth + 1 times, so a last partial tile covers any remainder of the
      // width.
      for(tile = 0; tile <= GameConfig.screenWidth / this.frameBg.getWidth(); ++tile) {
         GraphicsUtils.drawBitmapAnchored(canvas, this.frameBg, this.frameBg.getWidth() * tile, this.rowY, null, 0, null);
      }

      for(tile = 0; tile <= GameConfig.screenWidth / this.bubble.getWidth(); ++tile) {
         GraphicsUtils.drawBitmapAnchored(canvas, this.bubble, this.bubble.getWidth() * tile, 0.0F, null, 0, null);
      }

      this.drawSelectedItem(canvas);
      GraphicsUtils.drawBitmapAnchored(canvas, this.buyLabel, this.buyButton.originX, this.buyButton.originY, null, this.buyButton.anchor, null);
      this.drawPreview(canvas);
      // The hand points at the buy label only while an item is selected, shifted right by the
      // current frameIndex pixels.
      if (this.selectedIndex != -1) {
         GraphicsUtils.drawBitmapAnchored(canvas, this.handIcon, (float)(this.buyButton.originX + this.buyLabel.getWidth() + this.frameIndex), (float)this.buyButton.originY + (float)(this.buyLabel.getHeight() / 2) - 20.0F * ScreenConfig.scale, null, this.buyButton.anchor, null);
      }

      // frameTick counts 0..3 and frameIndex counts 0..3, so the hand moves one pixel every four
      // draws and jumps back after 3.
      if (this.frameTick > 2) {
         if (this.frameIndex > 2) {
            this.frameIndex = 0;
         } else {
            ++this.frameIndex;
         }

         this.frameTick = 0;
      } else {
         ++this.frameTick;
      }

   }

   /**
    * Picks the icon for item 8 by level: level 0 loads item8_0, and levels 1 and 2 both load
    * item8_1. It writes slot 8 of itemIcons, so it must run after the constructor's loop.
    */
   private void loadItem8Icon() {
      byte lives = com.m2w.bancachua.PlayerData.lives;
      String path = "shop/item8_" + Math.min(com.m2w.bancachua.PlayerData.lives, 1);
      this.itemIcons[8] = BitmapLoader.load(path);
   }

   /**
    * Draws the price box, the sale badge and the selected item with its owned count on the
    * counter.
    */
   private void drawSelectedItem(Canvas canvas) {
      GraphicsUtils.drawBitmapAnchored(canvas, this.priceBox, this.cartX - this.carrot.getWidth() / 4, this.rowY, null, 4, null);
      if (this.discounted) {
         GraphicsUtils.drawBitmapAnchored(canvas, this.saleBitmap, GameConfig.screenWidth - 1.5F * this.saleBitmap.getWidth(), this.rowY, null, 4, null);
      }

      byte itemId;
      if (this.selectedIndex != -1) {
         itemId = (byte)this.itemSlots[this.selectedIndex].index;
      } else {
         itemId = -1;
      }

      if (itemId != -1) {
         int offset = 0;
         // Same per-item horizontal nudge as in drawItemGrid: -10 scaled pixels for ids 0 and 1,
         // -5 for id 2.
         switch(itemId) {
            case 0:
            case 1:
               offset = (int)(-10.0F * ScreenConfig.scale);
               break;
            case 2:
               offset = (int)(-5.0F * ScreenConfig.scale);
         }

         // Skips the icon only for items that are no longer for sale: item 8 at lives 2, item 22
         // at wave 2, or item 29 after tutorialDone.
         if ((itemId != 8 || itemId == 8 && com.m2w.bancachua.PlayerData.lives < 2) && (itemId != 22 || itemId == 22 && com.m2w.bancachua.PlayerData.wave < 2) && (itemId != 29 || itemId == 29 && !com.m2w.bancachua.PlayerData.tutorialDone)) {
            // Ids 29 and 22 map to icon entries 13 and 12; every other id is used directly as the
            // icon index.
            if (itemId == 29) {
               GraphicsUtils.drawBitmapAnchored(canvas, this.itemIcons[13], (float)offset + (float)this.cartX - (float)(this.carrot.getWidth() / 4), (float)this.rowY - 10.0F * ScreenConfig.scale, null, 6, null);
            } else if (itemId == 22) {
               GraphicsUtils.drawBitmapAnchored(canvas, this.itemIcons[12], (float)offset + (float)this.cartX - (float)(this.carrot.getWidth() / 4), (float)this.rowY - 10.0F * ScreenConfig.scale, null, 6, null);
            } else {
               GraphicsUtils.drawBitmapAnchored(canvas, this.itemIcons[itemId], (float)offset + (float)this.cartX - (float)(this.carrot.getWidth() / 4), (float)this.rowY - 10.0F * ScreenConfig.scale, null, 6, null);
            }
         }

         // The count is shown unless getCount reports -1, and never for item 11.
         if (com.m2w.bancachua.PlayerData.getCount(itemId) != -1 && itemId != 11) {
            GraphicsUtils.drawBitmapText(canvas, this.numberDigits, this.cartX - this.carrot.getWidth() / 4, this.rowY + 10.0F * ScreenConfig.scale, this.digitChars, String.valueOf(com.m2w.bancachua.PlayerData.getCount(itemId)), null, (byte)5, 0.0F);
         }
      }

   }

   /**
    * Draws both row frames, then each slot's highlight, bobbing icon, price tag, currency icon and
    * price. It also advances the bob animation, so it is meant to be called once per frame.
    */
   private void drawItemGrid(Canvas canvas) {
      for(int row = 0; row < 2; ++row) {
         int panelWidth = (int)(456.0F * ScreenConfig.scale);
         int panelLeft = GameConfig.screenWidth / 2 - panelWidth / 2;
         // The left corner is drawn with an x scale of -1, mirroring the right corner image; the
         // tiles between run while their start is left of the right corner.
         GraphicsUtil.drawScaledBitmap(canvas, this.frameCorner, panelLeft, this.rowTop + this.rowSpacing * row, -1.0F, 1.0F, 255, 0, 0, 0);

         for(int tileX = panelLeft + this.frameCorner.getWidth(); tileX < GameConfig.screenWidth / 2 + panelWidth / 2 - this.frameCorner.getWidth(); tileX += this.frameTile.getWidth()) {
            GraphicsUtil.drawScaledBitmap(canvas, this.frameTile, tileX, this.rowTop + this.rowSpacing * row, 1.0F, 1.0F, 255, 0, 0, 0);
         }

         GraphicsUtil.drawScaledBitmap(canvas, this.frameCorner, GameConfig.screenWidth / 2 + panelWidth / 2 - this.frameCorner.getWidth(), this.rowTop + this.rowSpacing * row, 1.0F, 1.0F, 255, 0, 0, 0);
      }

      canvas.save();
      Matrix matrix = new Matrix();
      Paint iconPaint = new Paint();
      canvas.setDrawFilter(GraphicsUtils.drawFilter);
      int tagOffset = (int)(10.0F * ScreenConfig.scale);

      for(int slot = 0; slot < this.itemSlots.length; ++slot) {
         if (slot == this.selectedIndex) {
            matrix.reset();
            // Enlarges the highlight 1.5 times around its bottom-centre point, so it grows upward
            // from the slot's base.
            matrix.setScale(1.5F, 1.5F, this.highlight.getWidth() / 2, this.highlight.getHeight());
            GraphicsUtils.drawBitmapAnchored(canvas, this.highlight, this.itemSlots[slot].originX, this.itemSlots[slot].originY, matrix, this.itemSlots[slot].anchor, null);
         }

         matrix.reset();
         int itemId = this.itemSlots[slot].index;
         int offset = 0;
         switch(itemId) {
            case 0:
            case 1:
               offset = (int)(-10.0F * ScreenConfig.scale);
               break;
            case 2:
               offset = (int)(-5.0F * ScreenConfig.scale);
         }

         // The selected item bobs up and down.
         if (slot == this.selectedIndex) {
            // The scale field is used as a pixel lift subtracted from originY, not as a size
            // factor. It rises by 1 per draw to 5, then falls to 0 and repeats.
            if (this.pulseDirection == 0) {
               this.itemSlots[slot].scale += 1.0F;
               if (this.itemSlots[slot].scale > 5.0F) {
                  this.itemSlots[slot].scale = 5.0F;
                  this.pulseDirection = 1;
               }
            } else {
               this.itemSlots[slot].scale -= 1.0F;
               if (this.itemSlots[slot].scale < 0.0F) {
                  this.itemSlots[slot].scale = 0.0F;
                  this.pulseDirection = 0;
               }
            }
         } else {
            // Unselected slots drop back to 0 at once, so a newly selected slot starts its bob
            // from the base, continuing in whichever direction pulseDirection already holds.
            this.itemSlots[slot].scale = 0.0F;
         }

         // Same id-to-icon mapping as drawSelectedItem: 29 uses entry 13, 22 uses entry 12.
         if (this.itemSlots[slot].index == 29) {
            GraphicsUtils.drawBitmapAnchored(canvas, this.itemIcons[13], (float)offset + this.itemSlots[slot].originX, this.itemSlots[slot].originY - this.itemSlots[slot].scale, null, this.itemSlots[slot].anchor, iconPaint);
         } else if (this.itemSlots[slot].index == 22) {
            GraphicsUtils.drawBitmapAnchored(canvas, this.itemIcons[12], (float)offset + this.itemSlots[slot].originX, this.itemSlots[slot].originY - this.itemSlots[slot].scale, null, this.itemSlots[slot].anchor, iconPaint);
         } else {
            GraphicsUtils.drawBitmapAnchored(canvas, this.itemIcons[this.itemSlots[slot].index], (float)offset + this.itemSlots[slot].originX, this.itemSlots[slot].originY - this.itemSlots[slot].scale, null, this.itemSlots[slot].anchor, iconPaint);
         }

         GraphicsUtils.drawBitmapAnchored(canvas, this.priceTag, this.itemSlots[slot].originX, this.itemSlots[slot].originY + tagOffset, null, 4, null);
         // "---" is shown when costOf returns -1; its characters are in priceCharset.
         String priceText = "---";
         int cost = this.costOf(this.itemSlots[slot].index);
         if (cost != -1) {
            if (this.discounted) {
               // Truncates toward zero: 142 becomes 113 (113.6) and -80 becomes -64.
               cost = (int)((float)cost * 0.8F);
            }

            // Only the magnitude is printed; the sign is shown by choosing the gem icon instead of
            // the coin icon.
            priceText = String.valueOf(Math.abs(cost));
         }

         Bitmap currencyIcon = this.coinIcons[0];
         if (cost != -1) {
            if (cost < 0) {
               currencyIcon = this.gemIcons[0];
            }

            matrix.reset();
            matrix.setScale(0.5F, 0.5F, currencyIcon.getWidth() / 2, currencyIcon.getHeight() / 2);
            GraphicsUtils.drawBitmapAnchored(canvas, currencyIcon, this.itemSlots[slot].originX + this.priceTag.getWidth() / 2, this.itemSlots[slot].originY + tagOffset, matrix, 8, null);
            matrix.reset();
         }

         int textShift = 0;
         if (cost != -1) {
            // With an icon drawn to the right at half size, the number moves left by a quarter of
            // the icon width so the pair stays centred.
            textShift = 0 + currencyIcon.getWidth() / 4;
         }

         GraphicsUtils.drawBitmapText(canvas, this.numberFont, this.itemSlots[slot].originX - textShift, this.itemSlots[slot].originY + tagOffset, this.priceCharset, priceText, null, (byte)4, 0.0F);
      }

      canvas.restore();
   }

   /**
    * Same level-to-icon rule as loadItem8Icon, keyed on PlayerData.wave and written to entry 12,
    * which is the entry drawn for item 22.
    */
   private void loadItem22Icon() {
      byte wave = com.m2w.bancachua.PlayerData.wave;
      String path = "shop/item22_" + Math.min(com.m2w.bancachua.PlayerData.wave, 1);
      this.itemIcons[12] = BitmapLoader.load(path);
   }

   /**
    * Chooses the description from selectedIndex. With no selection it shows the instructions.
    * Items 8, 22 and 29 are indexed by their current level or by tutorialDone. Every other item is
    * indexed by its item id.
    */
   private void refreshPreview() {
      LocalizedStrings strings = new LocalizedStrings();
      if (this.selectedIndex == -1) {
         this.descriptionText.setText(strings.shopInstructions[LocalizedStrings.currentLanguage]);
      } else if (this.itemSlots[this.selectedIndex].index == 8) {
         this.descriptionText.setText(strings.slingshotDescriptions[LocalizedStrings.currentLanguage][com.m2w.bancachua.PlayerData.lives]);
      } else if (this.itemSlots[this.selectedIndex].index == 22) {
         this.descriptionText.setText(strings.barrierDescriptions[LocalizedStrings.currentLanguage][com.m2w.bancachua.PlayerData.wave]);
      } else if (this.itemSlots[this.selectedIndex].index == 29) {
         this.descriptionText.setText(strings.adRemovalTexts[LocalizedStrings.currentLanguage][com.m2w.bancachua.PlayerData.tutorialDone ? 1 : 0]);
      } else {
         this.descriptionText.setText(strings.powerupDescriptions[LocalizedStrings.currentLanguage][this.itemSlots[this.selectedIndex].index]);
      }

      // Resetting to -200 scaled pixels restarts the scroll from the bottom of the panel, so new
      // text never appears midway.
      this.scrollOffset = (int)(-200.0F * ScreenConfig.scale);
   }

   /**
    * Recycles the bitmaps listed here and drops references. draw dereferences orbitDots, frameBg
    * and others, so the scene must not be drawn or touched after this call.
    */
   @Override
   public final void unload() {
      BitmapLoader.recycle(this.buyLabel);
      this.buyLabel = null;
      this.backgrounds = null;
      this.orbitDots = null;
      BitmapLoader.recycle(this.frameBg);
      this.frameBg = null;
      BitmapLoader.recycle(this.priceBox);
      this.priceBox = null;
      BitmapLoader.recycle(this.frameCorner);
      this.frameCorner = null;
      BitmapLoader.recycle(this.bubble);
      this.bubble = null;
      BitmapLoader.recycle(this.carrot);
      this.carrot = null;
      BitmapLoader.recycle(this.priceTag);
      this.priceTag = null;
      if (GameConfig.hintsOn) {
         BitmapLoader.recycle(this.gemBuyLabel);
         this.gemBuyLabel = null;
      }

      BitmapLoader.recycle(this.panelFrames);
      this.panelFrames = null;
      this.itemSlots = null;
      this.buyButton = null;
      this.descriptionText = null;
      this.bannerOrbits = null;
   }

   @Override
   public final void draw(Canvas canvas) {
      // Nothing at all is drawn while visible is false.
      if (visible) {
         // All animation state (wedge angles, bob, hand offset, description scroll) advances
         // inside draw, so its speed follows the frame rate; tick only moves the popups.
         GraphicsUtil.fillGradient(canvas, GameConfig.levelColors[0][0], GameConfig.levelColors[0][1]);
         Paint arcPaint = new Paint();
         Bounds[] dots = this.orbitDots;
         int dotCount = dots.length;

         for(int index = 0; index < dotCount; ++index) {
            Bounds orbit = dots[index];
            arcPaint.setColor(-1);
            arcPaint.setAlpha(86);
            // A square box twice the radius across; drawArc with useCenter true fills a 10-degree
            // pie slice at alpha 86 of 255.
            RectF bounds = new RectF(orbit.centerX - orbit.width / 2, orbit.centerY - orbit.width / 2, orbit.centerX + orbit.width / 2, orbit.centerY + orbit.width / 2);
            canvas.drawArc(bounds, orbit.startAngle, 10.0F, true, arcPaint);
            // Each wedge turns 2 degrees per frame; subtracting 360 keeps the angle in the range 1
            // to 360.
            orbit.startAngle += 2;
            if (orbit.startAngle > 360) {
               orbit.startAngle -= 360;
            }
         }

         // The background image is aligned to the bottom edge, so on taller screens the gradient
         // shows above it.
         canvas.drawBitmap(this.backgrounds[1], 0.0F, (float)GameConfig.screenHeight - (float)this.backgrounds[1].getHeight(), null);
         this.drawCounter(canvas);
         int iconX = (int)(10.0F * ScreenConfig.scale);
         int iconY = (int)(10.0F * ScreenConfig.scale);
         String coinText = String.valueOf(com.m2w.bancachua.PlayerData.getCoins());
         Paint textPaint = new Paint();
         Bitmap[] digits = this.numberDigits;
         float coinTextX = (float)(this.coinIcons[0].getWidth() + iconX);
         GraphicsUtils.drawBitmapText(canvas, digits, 10.0F * ScreenConfig.scale + coinTextX, (float)iconY + (float)(this.coinIcons[0].getHeight() / 2), this.digitChars, coinText, textPaint, (byte)7, 0.0F);
         Matrix iconMatrix = new Matrix();
         GraphicsUtils.drawBitmapAnchored(canvas, this.coinIcons[0], iconX, iconY, iconMatrix, 0, null);
         String gemText = String.valueOf(com.m2w.bancachua.PlayerData.getGems());
         // The gem readout sits just left of the screen centre, with its number to the right of
         // the icon.
         int gemX = (int)((float)(GameConfig.screenWidth >> 1) - 10.0F * ScreenConfig.scale - (float)this.gemIcons[0].getWidth());
         GraphicsUtils.drawBitmapText(canvas, this.numberDigits, (int)((float)this.gemIcons[0].getWidth() + (float)gemX + 10.0F * ScreenConfig.scale), iconY + this.gemIcons[0].getHeight() / 2, this.digitChars, gemText, textPaint, (byte)7, 0.0F);
         GraphicsUtils.drawBitmapAnchored(canvas, this.gemIcons[0], gemX, iconY, iconMatrix, 0, null);
         // In hdMode the player level is drawn at the right edge, with an icon placed three digit
         // widths to its left at 0.8 scale.
         if (GameConfig.hdMode) {
            String levelText = String.valueOf(com.m2w.bancachua.PlayerData.level);
            int levelX = GameConfig.screenWidth - 5;
            GraphicsUtils.drawBitmapText(canvas, this.numberDigits, levelX, iconY + this.gemIcons[0].getHeight() / 2, this.digitChars, levelText, textPaint, (byte)8, 0.0F);
            iconMatrix.setScale(0.8F, 0.8F);
            GraphicsUtils.drawBitmapAnchored(canvas, this.htcCoinIcons[3], (float)(levelX - this.numberDigits[0].getWidth() * 3) - 5.0F * ScreenConfig.scale, (float)((int)((float)iconY - 2.0F * ScreenConfig.scale)), iconMatrix, 2, null);
         }

         this.drawItemGrid(canvas);
         // When pressed, the back button is drawn 1.2 times larger and moved up and left by 10
         // percent of its size, so it grows around its top-left area.
         GraphicsUtil.drawBitmapAtFloat(canvas, this.backButton, Float.valueOf((float)this.backArea.originX - (this.backPressed ? 0.1F * (float)this.backButton.getWidth() : 0.0F)), Float.valueOf((float)this.backArea.originY - (float)this.backButton.getHeight() - (this.backPressed ? 0.1F * (float)this.backButton.getHeight() : 0.0F)), Float.valueOf(this.backPressed ? 1.2F : 1.0F), Float.valueOf(this.backPressed ? 1.2F : 1.0F));
         // The banner wedges are 15-degree slices turning 10 degrees per frame, five times faster
         // than the background wedges.
         if (GameConfig.hintsOn) {
            Bounds[] banner = this.bannerOrbits;
            int bannerCount = banner.length;

            for(int index = 0; index < bannerCount; ++index) {
               Bounds orbit = banner[index];
               arcPaint.setColor(-1);
               arcPaint.setAlpha(86);
               RectF bounds = new RectF(orbit.centerX - orbit.width / 2, orbit.centerY - orbit.height / 2, orbit.centerX + orbit.width / 2, orbit.centerY + orbit.height / 2);
               canvas.drawArc(bounds, orbit.startAngle, 15.0F, true, arcPaint);
               orbit.startAngle += 10;
               if (orbit.startAngle > 360) {
                  orbit.startAngle -= 360;
               }
            }

            GraphicsUtil.drawBitmapAtFloat(canvas, this.gemBuyLabel, Float.valueOf((float)GameConfig.screenWidth - 2.0F - (float)this.gemBuyLabel.getWidth() - (this.bannerPressed ? 0.1F * (float)this.gemBuyLabel.getWidth() : 0.0F)), Float.valueOf((float)GameConfig.screenHeight - 2.0F - (float)this.gemBuyLabel.getHeight() - (this.bannerPressed ? 0.1F * (float)this.gemBuyLabel.getHeight() : 0.0F)), Float.valueOf(this.bannerPressed ? 1.2F : 1.0F), Float.valueOf(this.bannerPressed ? 1.2F : 1.0F));
         }

         // Inactive particles are skipped here; tick removes them from the list.
         Iterator iterator = this.popups.iterator();

         while(iterator.hasNext()) {
            Particle particle = (Particle)iterator.next();
            if (particle.active) {
               Bitmap icon = this.coinIcons[particle.spriteIndex];
               if (particle.type == 1) {
                  icon = this.gemIcons[particle.spriteIndex];
               }

               GraphicsUtils.drawBitmapAnchored(canvas, icon, particle.x, particle.y, null, 4, null);
            }
         }
      }
   }

   /**
    * On touch-down, a hit on the back button, the banner or a slot is handled first; the buy
    * button is then tested on the same event. On touch-up, the exit or the banner action runs.
    */
   @Override
   public final void onTouch(MotionEvent event) {
      int touchX = (int)event.getX();
      int touchY = (int)event.getY();
      // 0 and 1 are the platform values for a press and a release; move events are ignored.
      if (event.getAction() == 0) {
         // The back button takes priority, then the banner (hints only); slots are tested only
         // when neither was hit.
         if (this.backArea.containsPoint(touchX, touchY)) {
            this.backPressed = true;
         } else if (GameConfig.hintsOn && GraphicsUtil.isInsideRect(touchX, touchY, GameConfig.screenWidth - 2 - this.gemBuyLabel.getWidth(), GameConfig.screenHeight - 2 - this.gemBuyLabel.getHeight(), GameConfig.screenWidth - 2, GameConfig.screenHeight - 2)) {
            this.bannerPressed = true;
         } else {
            for(int slot = 0; slot < this.itemSlots.length; ++slot) {
               // Re-tapping the selected slot does nothing, so its preview scroll is not
               // restarted.
               if (this.itemSlots[slot].containsPoint(touchX, touchY) && slot != this.selectedIndex) {
                  this.selectedIndex = (byte)slot;
                  this.refreshPreview();
                  SoundManager.playOnce(R.raw.startstage);
               }
            }
         }

         // The buy hit test does not depend on the branch above, so it uses whatever is selected
         // after that branch ran.
         if (this.selectedIndex != -1 && this.buyButton.containsPoint(touchX, touchY)) {
            int cost = this.costOf(this.itemSlots[this.selectedIndex].index);
            // Items that costOf marks -1 (maxed or already bought) cannot be bought at all.
            if (cost != -1) {
               if (this.discounted) {
                  cost = (int)((float)cost * 0.8F);
               }

               boolean bought = false;
               // Positive cost is paid in coins. When coins run short, nothing is granted and
               // AdManager.setMode(1) is called instead.
               if (cost > 0) {
                  if (com.m2w.bancachua.PlayerData.getCoins() >= cost) {
                     SoundManager.playOnce(R.raw.buy);
                     com.m2w.bancachua.PlayerData.addCoins(-cost);
                     this.popups.add(new Particle(0, this.buyButton.getAnchorX(), this.buyButton.getAnchorY()));
                     bought = true;
                  } else {
                     AdManager.setMode(1);
                  }
               } else if (com.m2w.bancachua.PlayerData.getGems() >= -cost) {
                  SoundManager.playOnce(R.raw.buy);
                  // Passing the negative cost deducts gems: -16 removes 16.
                  com.m2w.bancachua.PlayerData.addGems(cost);
                  this.popups.add(new Particle(1, this.buyButton.getAnchorX(), this.buyButton.getAnchorY()));
                  bought = true;
               } else {
                  AdManager.setMode(2);
               }

               // Grants the item only after payment succeeded; each branch matches a special case
               // in costOf.
               if (bought) {
                  if (this.itemSlots[this.selectedIndex].index == 8) {
                     // costOf already returns -1 at level 2, so this guard keeps the level from
                     // passing 2. The icon and text are reloaded after the increment so both show
                     // the new level.
                     if (com.m2w.bancachua.PlayerData.lives < 2) {
                        com.m2w.bancachua.PlayerData.lives++;
                        this.loadItem8Icon();
                        this.refreshPreview();
                     }
                  } else if (this.itemSlots[this.selectedIndex].index == 22) {
                     if (com.m2w.bancachua.PlayerData.wave < 2) {
                        com.m2w.bancachua.PlayerData.wave++;
                        this.loadItem22Icon();
                        this.refreshPreview();
                     }
                  } else if (this.itemSlots[this.selectedIndex].index == 29) {
                     // One-time purchase: after this, costOf returns -1 and the description
                     // switches to its second entry.
                     com.m2w.bancachua.PlayerData.tutorialDone = true;
                     GameConfig.adsEnabled = true;
                  } else if (this.itemSlots[this.selectedIndex].index == 11) {
                     // Item 11 is paid in gems and adds 2000 coins instead of adding to an owned
                     // count.
                     com.m2w.bancachua.PlayerData.addCoins(2000);
                  } else {
                     // Consumable items add one to the owned count, which raises the next coin
                     // price through costOf.
                     com.m2w.bancachua.PlayerData.unlockTask(this.itemSlots[this.selectedIndex].index);
                     com.m2w.bancachua.PlayerData.getInvalidId();
                     com.m2w.bancachua.PlayerData.addToCount((short)this.itemSlots[this.selectedIndex].index, (short)1);
                  }

                  // Runs after the grant, so the level checks for items 8 and 22 see the level
                  // that was just bought.
                  if (GameConfig.soundOn) {
                     HashMap params = new HashMap();
                     boolean tracked = false;
                     switch(this.itemSlots[this.selectedIndex].index) {
                        case 0:
                           params.put("item", "Bom l\u1eeda");
                           tracked = true;
                           break;
                        case 1:
                           params.put("item", "Bom b\u0103ng");
                           tracked = true;
                           break;
                        case 2:
                           params.put("item", "Thu\u1ed1c n\u1ed5i gi\u1eadn");
                           tracked = true;
                           break;
                        case 7:
                           params.put("item", "Tornado of Fury");
                           tracked = true;
                           break;
                        case 8:
                           if (com.m2w.bancachua.PlayerData.lives == 1) {
                              String eventId = GameConfig.upgradeSlingshotL1Id;
                           } else {
                              if (com.m2w.bancachua.PlayerData.lives == 2) {
                                 String eventId = GameConfig.upgradeSlingshotL2Id;
                              }
                           }
                           break;
                        case 9:
                           params.put("item", "Scarecrow");
                           tracked = true;
                           break;
                        case 10:
                           params.put("item", "Restore potion");
                           tracked = true;
                           break;
                        case 11:
                           params.put("item", "Midas Touch");
                           tracked = true;
                           break;
                        case 22:
                           if (com.m2w.bancachua.PlayerData.wave == 1) {
                              String eventId = GameConfig.upgradeBarriersL1Id;
                           } else {
                              if (com.m2w.bancachua.PlayerData.wave == 2) {
                                 String eventId = GameConfig.upgradeBarriersL2Id;
                              }
                           }
                     }

                     if (tracked) {
                        String eventId = GameConfig.purchaseShopEvent;
                     }
                  }

                  (new com.m2w.bancachua.PlayerData()).unregister();
               }
            }
         }
      } else if (event.getAction() == 1) {
         // The exit runs only if the press started on the back button and ends inside it, so
         // dragging off cancels. It restores the previous screen's flags in the same order as
         // onKeyUp.
         if (this.backPressed && this.backArea.containsPoint(touchX, touchY)) {
            SoundManager.playOnce(R.raw.stageon);
            EquipmentShopScreen.syncItemCounts();
            GameCore.setPopup(null);
            MainMenuScreen2.pendingAction = 0;
            EquipmentShopScreen.phase = 0;
            if (this.fromMenu) {
               MainMenuScreen2.active = true;
            } else {
               EquipmentShopScreen.active = true;
            }

            if (this.fromMenu && GameConfig.premiumUnlocked) {
               ContentLayout billing = Main.billing;
            }
         } else if (this.bannerPressed && GameConfig.hintsOn && GraphicsUtil.isInsideRect(touchX, touchY, GameConfig.screenWidth - 2 - this.gemBuyLabel.getWidth(), GameConfig.screenHeight - 2 - this.gemBuyLabel.getHeight(), GameConfig.screenWidth - 2, GameConfig.screenHeight - 2)) {
            SoundManager.playOnce(R.raw.stageon);
            AdManager.setMode(2);
         }

         // Both flags are cleared on every release, whether or not an action ran.
         this.bannerPressed = false;
         this.backPressed = false;
      }

   }

   /**
    * Key presses are not consumed here; the back key is handled on release in onKeyUp.
    */
   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event) {
      return false;
   }

   /**
    * Loading is done in the constructor, so this returns false without work.
    */
   @Override
   public final boolean load() {
      return false;
   }

   /**
    * Key code 4 is the platform back key. It runs the same exit steps as the on-screen back
    * button, minus the press check, and returns true to mark the key as handled.
    */
   @Override
   public final boolean onKeyUp(int keyCode, KeyEvent event) {
      if (keyCode == 4) {
         EquipmentShopScreen.syncItemCounts();
         SoundManager.playOnce(R.raw.stageon);
         GameCore.setPopup(null);
         MainMenuScreen2.pendingAction = 0;
         EquipmentShopScreen.phase = 0;
         if (this.fromMenu) {
            MainMenuScreen2.active = true;
         } else {
            EquipmentShopScreen.active = true;
         }

         if (this.fromMenu && GameConfig.premiumUnlocked) {
            ContentLayout billing = Main.billing;
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Moves popup particles and prunes dead ones; draw only renders them, so popups move only as
    * often as tick is called.
    */
   @Override
   public final void tick() {
      Iterator iterator = this.popups.iterator();

      while(iterator.hasNext()) {
         Particle particle = (Particle)iterator.next();
         if (!particle.active) {
            // Removing through the list rather than the iterator invalidates the iterator, so the
            // loop must break right after. This drops at most one dead particle per tick and
            // leaves the rest for later calls.
            this.popups.remove(particle);
            break;
         }

         // Frames advance on every third tick.
         if (particle.age > 1) {
            particle.spriteIndex++;
            // spriteIndex wraps at animStep, and draw uses it to index coinIcons or gemIcons,
            // which hold 4 frames each, so animStep must not exceed 4.
            if (particle.spriteIndex > particle.animStep - 1) {
               particle.spriteIndex = 0;
            }

            particle.age = 0;
         } else {
            ++particle.age;
         }

         // Each tick, the popup moves by its velocity, which then grows by 1. It dies once
         // velocity passes 10, so its lifetime depends on the starting velocity.
         particle.y = (int)(particle.y + particle.velocityY);
         particle.velocityY = 1.0F + particle.velocityY;
         // For example, a popup starting at velocity -10 rises, slows, falls, and dies after 21
         // ticks, when velocity reaches 11 (11 - (-10) ticks).
         if (particle.velocityY > 10.0F) {
            particle.active = false;
         }
      }
   }
}
