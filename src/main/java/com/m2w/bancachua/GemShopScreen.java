/*
 * Runs a gem shop popup screen: load builds the images, a ring of light wedges and a two-row grid
 * of six item buttons, draw paints everything, onTouch and onKeyUp handle input, and tick animates
 * particles in the effects list. The static selectedIndex ties these together: touching an item
 * sets it, updateTitle picks the description text from it, drawItems highlights and bobs that
 * item, and a tap on the buy button passes it to Main when its price is not the -1 sentinel.
 * Several draw helpers also advance animation counters, so animation speed follows the draw rate.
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
import com.m2w.game.TextBox;
import com.m2w.game.SoundManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class GemShopScreen extends Screen {
    Bitmap[] backgrounds;
    /**
     * Eighteen wedge descriptors for the rotating light rays drawn behind the shop; load gives
     * each the same centre and a start angle spaced 20 degrees apart.
     */
    Bounds[] orbits = new Bounds[18];

    MenuButton backButton;
    MenuButton[] items;
    MenuButton buyButton;

    Bitmap pegImage;
    Bitmap priceTagImage;
    Bitmap radishImage;
    Bitmap kuangImage;
    Bitmap kuang6Image;
    Bitmap backImage;
    Bitmap frameBgImage;
    Bitmap boxImage;
    Bitmap buyImage;
    Bitmap lightImage;
    Bitmap titleImage;
    Bitmap[] numberDigits;
    Bitmap[] moneyIcons;
    Bitmap[] gemIcons;
    Bitmap[] gemImages;
    Bitmap pointerImage;
    Bitmap[] kuangFrames;
    /**
     * Loaded with 15 frames, one per entry of digitChars, which spells the counter text.
     */
    Bitmap[] coinDigits = BitmapLoader.loadFrames("item/num1", 15, 1, (byte)0);

    private int rowHeight;
    private int rowY;
    private int itemSpacing;
    int shelfY;
    /**
     * Horizontal anchor for the radish, box, preview and buy button: a quarter of the screen width
     * plus 10 scaled pixels, computed when the screen object is constructed.
     */
    int shopX = (int) ((GameConfig.screenWidth >> 2) + 10.0F * ScreenConfig.scale);
    /**
     * blinkTick counts draw calls, and blinkFrame, which cycles 0 to 3, is the pixel offset that
     * nudges the pointer beside the buy button.
     */
    private int blinkTick;
    private int blinkFrame;
    /**
     * Vertical scroll position of the description text; updateTitle resets it to minus the clip
     * height so long text enters from the bottom of the box.
     */
    int scrollOffset;
    TextBox scrollText = new TextBox();

    /**
     * Each character maps to the coinDigits frame at the same position, so the counters can only
     * contain these characters.
     */
    char[] digitChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '/', '-', '+', '*', ':'};
    /**
     * Character set for the numberDigits frames used by price tags; it includes '-', '.' and '$'
     * so both "$0.99" and "---" can be drawn.
     */
    char[] priceChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '.', '$'};
    /**
     * Product ids of the six shop slots; ids 23 to 27 are gem packs and 29 is the extra slot with
     * its own image and text. load assigns the same values again.
     */
    byte[] itemIds = {23, 24, 25, 26, 27, 29};
    /**
     * Slot index of the highlighted item, or -1 for none. Because it is static, it keeps its value
     * when a new GemShopScreen is loaded.
     */
    public static byte selectedIndex = -1;
    byte spareByte = 0;
    /**
     * Direction of the selected item's bob: 0 while rising toward 5, 1 while falling back to 0.
     */
    int bobState = 0;
    /**
     * Indexes into the price table in priceOf, one per product id.
     */
    byte priceIndex23 = 0;
    byte priceIndex24 = 1;
    byte priceIndex25 = 2;
    byte priceIndex26 = 3;
    byte priceIndex27 = 4;
    byte priceIndex29 = 0;
    /**
     * Particles drawn by draw and advanced by tick; type 1 draws a gem icon, any other type a
     * money icon.
     */
    ArrayList effects = new ArrayList();
    /**
     * True while a touch that started on the back button is held; draw enlarges the back image
     * while it is set.
     */
    boolean pressed = false;

    @Override
    public final boolean load() {
        buyImage = BitmapLoader.load("language/" + GameConfig.language + "/buy");
        itemIds = new byte[]{23, 24, 25, 26, 27, 29};
        backgrounds = new Bitmap[2];
        backgrounds[1] = BitmapLoader.load("bg");

        // All wedges share one pivot near the lower-left corner; with 18 entries the start angles
        // are 20, 40, ... 360 degrees, and a diameter of twice the screen height lets each slice
        // reach across the screen.
        int startX = (int) (110.0F * ScreenConfig.scale);
        int startY = (int) (GameConfig.screenHeight - ScreenConfig.scale * 100.0F);
        for (int i = 0; i < orbits.length; i++) {
            orbits[i] = new Bounds();
            orbits[i].centerX = startX;
            orbits[i].centerY = startY;
            orbits[i].startAngle = (360 / orbits.length) * (i + 1);
            orbits[i].width = GameConfig.screenHeight * 2;
        }
        pressed = false;
        titleImage = BitmapLoader.load(new StringBuilder().append("language/").append(GameConfig.language).append("/011").toString());
        backImage = BitmapLoader.load("back");
        frameBgImage = BitmapLoader.load("shop/framebg");
        boxImage = BitmapLoader.load("shop/box");
        kuangImage = BitmapLoader.load("shop/kuang");
        kuang6Image = BitmapLoader.load("shop/kuang6");
        pegImage = BitmapLoader.load("shop/peng");
        radishImage = BitmapLoader.load("shop/luobo");
        priceTagImage = BitmapLoader.load("shop/biaojia");
        lightImage = BitmapLoader.load("equipment2/light");
        numberDigits = BitmapLoader.loadFrames("shop/number", priceChars.length, 1, (byte)0);
        pointerImage = BitmapLoader.load("shop/shou");
        // The button's y is the screen bottom; draw subtracts the image height from originY so the
        // image sits just above that edge.
        backButton = new MenuButton(0, 2, GameConfig.screenHeight, backImage.getWidth(), backImage.getHeight(), 1);

        gemImages = new Bitmap[6];
        for (int i = 0; i < gemImages.length - 1; i++) {
            gemImages[i] = BitmapLoader.load("gemshop/baoshi" + (i + 1));
        }
        gemImages[5] = BitmapLoader.load("shop/item29");
        moneyIcons = BitmapLoader.loadFrames("function/moneyicon", 4, 1, (byte)0);
        gemIcons = BitmapLoader.loadFrames("function/gem", 4, 1, (byte)0);
        kuangFrames = BitmapLoader.loadBitmaps("shop/kuang");
        items = new MenuButton[itemIds.length];

        // shelfY is the top edge of the lower panel; rowY and rowHeight place the two item rows
        // below it, and itemSpacing is the horizontal gap between slot centres.
        shelfY = (int) (GameConfig.screenHeight - (frameBgImage.getHeight() + 401.0F * ScreenConfig.scale) + 48.0F * ScreenConfig.scale);
        itemSpacing = (int) ((433.0F * ScreenConfig.scale + kuangImage.getWidth() - 80.0F * ScreenConfig.scale) / 3.0F);
        rowHeight = (int) (kuangImage.getHeight() + ScreenConfig.scale * 20.0F);
        rowY = (int) (shelfY + ScreenConfig.scale * 100.0F);

        // Items are laid out in a grid of three per row
        for (int i = 0; i < items.length; i++) {
            // Column i % 3 and row i / 3 give three slots per row; for columns 0, 1 and 2 the x
            // works out to about the screen centre minus, at and plus itemSpacing. The item id
            // becomes the button's index, which the draw and touch code read back.
            items[i] = new MenuButton(itemIds[i],
                (GameConfig.screenWidth >> 1) - itemSpacing * 3 / 2 + itemSpacing / 2 + i % 3 * itemSpacing,
                (int) (rowY + kuangImage.getHeight() - 35.0F * ScreenConfig.scale + i / 3 * rowHeight),
                gemImages[0].getWidth(), gemImages[0].getHeight() * 2, 6);
        }
        buyButton = new MenuButton(0, (int) (shopX + 30.0F * ScreenConfig.scale), shelfY, buyImage.getWidth(), buyImage.getHeight(), 7);
        scrollText.setBounds((int) (200.0F * ScreenConfig.scale - 20.0F), (int) (200.0F * ScreenConfig.scale));
        scrollText.layout();
        scrollText.setTextSize((int) (22.0F * ScreenConfig.scale));
        // Sets the description for whatever selectedIndex holds, which may be left over from an
        // earlier visit since it is static.
        updateTitle();
        return false;
    }

    /**
     * Returns the displayed price by looking up the id's priceIndex field in the table, e.g. id 25
     * with priceIndex25 = 2 gives 4.99. Id 29 yields -1 once PlayerData.tutorialDone is set;
     * callers treat -1 as not for sale, showing "---" and ignoring buy taps. Unknown ids give 0.
     */
    private float priceOf(int itemId) {
        float[] priceTable = new float[]{0.99F, 1.99F, 4.99F, 9.99F, 19.99F};
        switch(itemId) {
            case 23:
                return priceTable[priceIndex23];
            case 24:
                return priceTable[priceIndex24];
            case 25:
                return priceTable[priceIndex25];
            case 26:
                return priceTable[priceIndex26];
            case 27:
                return priceTable[priceIndex27];
            case 29:
                return PlayerData.tutorialDone ? -1.0F : priceTable[priceIndex29];
            default:
                return 0.0F;
        }
    }

    @Override
    public final void unload() {
        // The arrays and widgets used by draw and onTouch are nulled, so neither may run after
        // unload until load runs again.
        orbits = null;
        int i;
        for (i = 0; i < gemImages.length; i++) {
            BitmapLoader.recycle(gemImages[i]);
        }
        BitmapLoader.recycle(titleImage);
        titleImage = null;
        gemImages = null;
        items = null;
        buyButton = null;
        scrollText = null;
    }

    /**
     * Draws the description box in the right half above the shelf, with the text clipped to a
     * square 200 scaled pixels wide inside it.
     */
    private void drawScroller(Canvas canvas) {
        int scrollerW = (int) ((GameConfig.screenWidth >> 1) - 30.0F * ScreenConfig.scale);
        int scrollerH = (int) (ScreenConfig.scale * 200.0F);
        int scrollerX = (int) ((GameConfig.screenWidth >> 1) + 20.0F * ScreenConfig.scale);
        GraphicsUtils.drawNinePatch(canvas, kuangFrames[0], scrollerX, shelfY, scrollerW, scrollerH, 1, null);
        GraphicsUtils.drawBitmapAnchored(canvas, kuangFrames[1], scrollerX + 3, shelfY - scrollerH / 2, null, 8, null);
        canvas.save();
        // The save, clip and restore pair keeps the scrolling text from drawing outside the box.
        canvas.clipRect(scrollerX, shelfY - 200.0F * ScreenConfig.scale, scrollerX + 200.0F * ScreenConfig.scale, shelfY);
        // Multi-line text scrolls up 2 pixels per call: y is shelfY minus 200*scale minus
        // scrollOffset, so at scale 1 it starts at shelfY (offset -200) and reaches the box top
        // after 100 calls. Once the offset passes the text height plus 10, the text is past the
        // top and restarts from the bottom.
        if (scrollText.getLineCount() > 1) {
            scrollOffset += 2;
            if (scrollOffset > 10.0F + scrollText.getTextHeight()) {
                scrollOffset = (int) -(200.0F * ScreenConfig.scale);
            }
            scrollText.draw(canvas, (int) (scrollerX + 10 + 200.0F * ScreenConfig.scale / 2.0F - scrollText.textWidth / 2), shelfY - (int) (200.0F * ScreenConfig.scale) - scrollOffset);
        } else {
            scrollText.draw(canvas, (int) (scrollerX + 10 + 200.0F * ScreenConfig.scale / 2.0F - scrollText.textWidth / 2), (int) (shelfY - scrollerH / 2 - scrollText.getTextHeight() / 2.0F));
        }
        canvas.restore();
    }

    /**
     * Picks the description in the current language: hints when nothing is selected, the id-29
     * text chosen by tutorialDone, or the gem pack entry at id minus 23 (id 24 uses entry 1).
     */
    private void updateTitle() {
        LocalizedStrings strings = new LocalizedStrings();
        if (selectedIndex == -1) {
            scrollText.setText(strings.shopHints[LocalizedStrings.currentLanguage]);
        } else if (items[selectedIndex].index == 29) {
            boolean tutorialDone = PlayerData.tutorialDone;
            scrollText.setText(strings.adRemovalTexts[LocalizedStrings.currentLanguage][tutorialDone ? 1 : 0]);
        } else {
            scrollText.setText(strings.gemPackDescriptions[LocalizedStrings.currentLanguage][items[selectedIndex].index - 23]);
        }
        // Restarts the scroll so new text enters from the bottom.
        scrollOffset = (int) -(200.0F * ScreenConfig.scale);
    }

    /**
     * Draws two rows of shelf frames, then each slot's highlight, icon, price tag and price text.
     */
    private void drawItems(Canvas canvas) {
        int patchIndex = 0;
        while (patchIndex < 2) {
            int gridW = (int) (456.0F * ScreenConfig.scale);
            int gridX = (GameConfig.screenWidth /2) - gridW / 2;
            int gridY = rowY + rowHeight * patchIndex;
            // Each row is 456 scaled pixels wide and centred: the left cap is kuangImage mirrored
            // by a -1 x scale, the middle is tiled with kuang6Image up to the right cap's
            // position, and the right cap is kuangImage unmirrored.
            GraphicsUtil.drawScaledBitmap(canvas, kuangImage, gridX, gridY, Float.valueOf(-1.0F), Float.valueOf(1.0F), 255, 0, 0, 0);
            int fillX = gridX + kuangImage.getWidth();
            int fillEnd = (GameConfig.screenWidth /2) + gridW / 2 - kuangImage.getWidth();
            int stepW = kuang6Image.getWidth();

            for (int fillStart = fillX; fillStart < fillEnd; fillStart += stepW) {
                GraphicsUtil.drawScaledBitmap(canvas, kuang6Image, fillStart, gridY, Float.valueOf(1.0F), Float.valueOf(1.0F), 255, 0, 0, 0);
            }
            GraphicsUtil.drawScaledBitmap(canvas, kuangImage,
                (GameConfig.screenWidth /2) + gridW / 2 - kuangImage.getWidth(), gridY, Float.valueOf(1.0F), Float.valueOf(1.0F), 255, 0, 0, 0);
            patchIndex++;
        }
        canvas.save();
        Matrix iconMatrix = new Matrix();
        Paint iconPaint = new Paint();
        canvas.setDrawFilter(GraphicsUtils.drawFilter);
        int priceOffsetY = (int) (10.0F * ScreenConfig.scale);

        for (int idx = 0; idx < items.length; idx++) {
            // The selected slot gets the light image, scaled 1.5 times about its bottom centre,
            // behind its icon.
            if (idx == selectedIndex) {
                iconMatrix.reset();
                iconMatrix.setScale(1.5F, 1.5F, lightImage.getWidth() / 2, lightImage.getHeight());
                GraphicsUtils.drawBitmapAnchored(canvas, lightImage, items[idx].originX, items[idx].originY, iconMatrix, items[idx].anchor, null);
            }
            iconMatrix.reset();
            int xOffset = 0;
            switch(items[idx].index) {
                case 0:
                case 1:
                    xOffset = (int) -(10.0F * ScreenConfig.scale);
                    break;
                case 2:
                    xOffset = (int) -(5.0F * ScreenConfig.scale);
                    break;
                default:
                    xOffset = 0;
                    break;
            }
            // The selected item bobs up and down between 0 and 5
            if (idx == selectedIndex) {
                // The button's scale field is reused as a vertical pixel offset; it moves by 1 per
                // draw, so a full rise and fall takes about ten draws, while unselected slots are
                // reset to 0.
                if (bobState == 0) {
                    items[idx].scale += 1.0F;
                    if (items[idx].scale > 5.0F) {
                        items[idx].scale = 5.0F;
                        bobState = 1;
                    }
                } else {
                    items[idx].scale -= 1.0F;
                    if (items[idx].scale < 0.0F) {
                        items[idx].scale = 0.0F;
                        bobState = 0;
                    }
                }
            } else {
                items[idx].scale = 0.0F;
            }
            // Id 29 uses the sixth image; ids 23 to 27 map to gemImages 0 to 4.
            if (items[idx].index == 29) {
                GraphicsUtils.drawBitmapAnchored(canvas, gemImages[5], xOffset + items[idx].originX, items[idx].originY - items[idx].scale, null, items[idx].anchor, iconPaint);
            } else {
                GraphicsUtils.drawBitmapAnchored(canvas, gemImages[items[idx].index - 23], xOffset + items[idx].originX, items[idx].originY - items[idx].scale, null, items[idx].anchor, iconPaint);
            }
            GraphicsUtil.drawScaledBitmap(canvas, priceTagImage,
                items[idx].originX - priceTagImage.getWidth() / 2 - priceTagImage.getWidth() / 10,
                items[idx].originY - priceTagImage.getHeight() / 3, Float.valueOf(1.3F), Float.valueOf(1.0F), 255, 0, 0, 0);
            // The -1 sentinel from priceOf shows as "---"; other prices become "$" plus the float
            // text, e.g. 1.99 gives "$1.99".
            String priceStr = "---";
            float price = priceOf(items[idx].index);
            if (price != -1.0F) {
                priceStr = "$" + String.valueOf(Math.abs(price));
            }
            GraphicsUtils.drawBitmapText(canvas, numberDigits, items[idx].originX, items[idx].originY + priceOffsetY, priceChars, priceStr, null, (byte)4, 0.0F);
        }
        canvas.restore();
    }

    /**
     * Paints the lower panel: radish, brown fill, frame tiles, top peg strip, box with a preview
     * of the selected product, buy button, description box and pointer. It also advances the
     * pointer's blink counters.
     */
    private void drawBuyPanel(Canvas canvas) {
        GraphicsUtils.drawBitmapAnchored(canvas, radishImage, shopX, shelfY - 90.0F * ScreenConfig.scale, null, 4, null);
        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.rgb(116, 55, 16));
        canvas.drawRect(0.0F, shelfY, GameConfig.screenWidth, (float) GameConfig.screenHeight, bgPaint);

        int bgTiles = 0;
        // The <= bound draws one extra tile to cover the remainder: with width 800 and tile width
        // 300, tiles 0, 1 and 2 cover 0 to 900.
        while (bgTiles <= (GameConfig.screenWidth / frameBgImage.getWidth())) {
            GraphicsUtils.drawBitmapAnchored(canvas, frameBgImage, frameBgImage.getWidth() * bgTiles, shelfY, null, 0, null);
            bgTiles++;
        }
        int pegTiles = 0;
        while (pegTiles <= (GameConfig.screenWidth / pegImage.getWidth())) {
            GraphicsUtils.drawBitmapAnchored(canvas, pegImage, pegImage.getWidth() * pegTiles, 0, null, 0, null);
            pegTiles++;
        }

        GraphicsUtils.drawBitmapAnchored(canvas, boxImage, shopX - radishImage.getWidth() / 4, shelfY, null, 4, null);

        int previewIndex = -1;
        if (selectedIndex != -1) {
            // Ids 23 to 27 become gemImages indexes 0 to 4; id 29 keeps its value and is drawn
            // with gemImages[5] unless tutorialDone is set.
            previewIndex = (byte) items[selectedIndex].index;
        }
        if (previewIndex != -1) {
            if (previewIndex != 29) {
                previewIndex -= 23;
            }
            if (previewIndex != 29 || (previewIndex == 29 && !PlayerData.tutorialDone)) {
                if (previewIndex == 29) {
                    GraphicsUtils.drawBitmapAnchored(canvas, gemImages[5], (shopX + 0) - radishImage.getWidth() / 4, shelfY - 10.0F * ScreenConfig.scale, null, 6, null);
                } else {
                    GraphicsUtils.drawBitmapAnchored(canvas, gemImages[previewIndex], (shopX + 0) - radishImage.getWidth() / 4, shelfY - 10.0F * ScreenConfig.scale, null, 6, null);
                }
            }
        }

        GraphicsUtils.drawBitmapAnchored(canvas, buyImage, buyButton.originX, buyButton.originY, null, buyButton.anchor, null);
        drawScroller(canvas);
        if (selectedIndex != -1) {
            // The pointer appears only while a slot is selected, shifted right by blinkFrame
            // pixels.
            GraphicsUtils.drawBitmapAnchored(canvas, pointerImage, buyButton.originX + buyImage.getWidth() + blinkFrame, buyButton.originY + buyImage.getHeight() / 2 - 20.0F * ScreenConfig.scale, null, buyButton.anchor, null);
        }
        // blinkFrame advances once every four draws (blinkTick goes 0, 1, 2, 3, then resets) and
        // cycles through 0 to 3.
        if (blinkTick > 2) {
            if (blinkFrame > 2) {
                blinkFrame = 0;
            } else {
                blinkFrame++;
            }
            blinkTick = 0;
        } else {
            blinkTick++;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        GraphicsUtil.fillGradient(canvas, GameConfig.levelColors[0][0], GameConfig.levelColors[0][1]);
        Paint orbitPaint = new Paint();
        // Each wedge is a white 10-degree pie slice at alpha 86 that turns 2 degrees per draw and
        // wraps past 360, so the 18 slices form a rotating sunburst.
        for (Bounds orbit : orbits) {
            orbitPaint.setColor(-1);
            orbitPaint.setAlpha(86);
            canvas.drawArc(new RectF(orbit.centerX - orbit.width / 2, orbit.centerY - orbit.width / 2,
                orbit.centerX + orbit.width / 2, orbit.centerY + orbit.width / 2), orbit.startAngle, 10.0F, true, orbitPaint);
            orbit.startAngle += 2;
            if (orbit.startAngle > 360) {
                orbit.startAngle -= 360;
            }
        }
        // The background bitmap is aligned to the screen bottom.
        canvas.drawBitmap(backgrounds[1], 0.0F, GameConfig.screenHeight - backgrounds[1].getHeight(), null);
        drawBuyPanel(canvas);

        int coinIconX = (int) (10.0F * ScreenConfig.scale);
        int coinIconY = (int) (10.0F * ScreenConfig.scale);
        String coinText = String.valueOf(PlayerData.getCoins());
        Paint textPaint = new Paint();
        // Counters use the coinDigits frames beside their icons: the coin count sits right of the
        // top-left icon, and the gem icon ends 10 scaled pixels left of the screen centre so its
        // count starts at the centre.
        GraphicsUtils.drawBitmapText(canvas, coinDigits, 10.0F * ScreenConfig.scale + (moneyIcons[0].getWidth() + coinIconX), coinIconY + moneyIcons[0].getHeight() / 2, digitChars, coinText, textPaint, (byte)7, 0.0F);
        Matrix iconMatrix = new Matrix();
        GraphicsUtils.drawBitmapAnchored(canvas, moneyIcons[0], coinIconX, coinIconY, iconMatrix, 0, null);

        String gemText = String.valueOf(PlayerData.getGems());
        int gemIconX = (int) ((GameConfig.screenWidth >> 1) - 10.0F * ScreenConfig.scale - gemIcons[0].getWidth());
        GraphicsUtils.drawBitmapText(canvas, coinDigits, (int) (gemIconX + gemIcons[0].getWidth() + 10.0F * ScreenConfig.scale), coinIconY + gemIcons[0].getHeight() / 2, digitChars, gemText, textPaint, (byte)7, 0.0F);
        GraphicsUtils.drawBitmapAnchored(canvas, gemIcons[0], gemIconX, coinIconY, iconMatrix, 0, null);

        drawItems(canvas);
        // A pressed back button is drawn 1.2 times larger and offset up and left by a tenth of its
        // width and height, which is half the added size; e.g. a 100-pixel image becomes 120
        // pixels starting 10 pixels further left.
        float backScale = pressed ? 1.2F : 1.0F;
        float backX = backButton.originX - (pressed ? 0.1F * backImage.getWidth() : 0.0F);
        float backY = backButton.originY - backImage.getHeight() - (pressed ? 0.1F * backImage.getHeight() : 0.0F);
        GraphicsUtil.drawBitmapAtFloat(canvas, backImage, backX, backY, backScale, backScale);

        // Only active particles are drawn; tick removes inactive ones later.
        for (Iterator<Particle> effectIt = effects.iterator(); effectIt.hasNext();) {
            Particle effect = effectIt.next();
            if (effect.active) {
                Bitmap effectImage = moneyIcons[effect.spriteIndex];
                if (effect.type == 1) {
                    effectImage = gemIcons[effect.spriteIndex];
                }
                GraphicsUtils.drawBitmapAnchored(canvas, effectImage, effect.x, effect.y, null, 4, null);
            }
        }
        // The title image sits at the right edge, centred vertically 45 scaled-Y pixels above the
        // bottom.
        float titleX = GameConfig.screenWidth - titleImage.getWidth();
        float titleY = GameConfig.screenHeight - 45.0F * ScreenConfig.scaleY - titleImage.getHeight() / 2;
        canvas.drawBitmap(titleImage, titleX, titleY, null);
    }

    @Override
    public final void onTouch(MotionEvent event) {
        boolean buyAllowed;
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        // Action 0 is ACTION_DOWN: a press on the back button only arms it, while a press on a
        // different item selects it, refreshes the text and plays a sound; touching the already
        // selected item does nothing.
        if (event.getAction() == 0) {
            if (backButton.containsPoint(touchX, touchY)) {
                pressed = true;
            } else {
                for (int i = 0; i < items.length; i++) {
                    if (items[i].containsPoint(touchX, touchY) && i != selectedIndex) {
                        selectedIndex = (byte) i;
                        updateTitle();
                        SoundManager.playOnce(R.raw.startstage);
                    }
                }
            }
            // The buy check runs on every down event; it needs a selection, a hit on the buy
            // button and a price other than the -1 sentinel before passing the slot index to Main.
            buyAllowed = false;
            if (selectedIndex == -1) {
                buyAllowed = false;
            } else {
                buyAllowed = buyButton.containsPoint(touchX, touchY);
            }
            if (buyAllowed && priceOf(items[selectedIndex].index) != -1.0F) {
                Main.selectProduct(selectedIndex);
                Main.clearState();
            }
        } else if (event.getAction() == 1) {
            if (pressed && backButton.containsPoint(touchX, touchY)) {
                SoundManager.playOnce(R.raw.stageon);
                GameCore.setPopup(null);
                ShopScene.visible = true;
            }
            pressed = false;
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; it closes the popup like the back button and consumes the
        // event.
        if (keyCode == 4) {
            SoundManager.playOnce(R.raw.stageon);
            GameCore.setPopup(null);
            ShopScene.visible = true;
            return true;
        }
        return false;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public final void tick() {
        // Each tick advances particles in order until it finds an inactive one, which it removes
        // before ending the loop at once, because the iterator must not be used after the list
        // changes; later particles skip that tick.
        Iterator<Particle> effectIt = effects.iterator();
        while (true) {
            if (effectIt.hasNext()) {
                Particle effect = effectIt.next();
                if (!effect.active) {
                    effects.remove(effect);
                    break;
                }
                // The sprite advances every third tick (age goes 0, 1, 2, then resets) and wraps
                // after animStep frames.
                if (effect.age > 1) {
                    effect.spriteIndex++;
                    if (effect.spriteIndex > effect.animStep - 1) {
                        effect.spriteIndex = 0;
                    }
                    effect.age = 0;
                } else {
                    effect.age++;
                }
                // Velocity grows by 1 after each move, so the particle accelerates downward; once
                // velocityY passes 10 it is deactivated, e.g. starting from 0 that happens on the
                // eleventh tick.
                effect.y = (int) (effect.y + effect.velocityY);
                effect.velocityY = 1.0F + effect.velocityY;
                if (effect.velocityY > 10.0F) {
                    effect.active = false;
                }
            } else {
                return;
            }
        }
    }
}
