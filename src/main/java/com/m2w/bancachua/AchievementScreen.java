package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.GraphicsUtils;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;
import com.m2w.game.TextBox;

// Class AchievementScreen - Tiện ích cho màn hình Nhiệm vụ
// Lưu ý về quan niệm của "nhiệm vụ" (Achievement)
// = là một thành tựu của người chơi đạt được trong suốt chơi trò chơi
public final class AchievementScreen extends Screen {
	// mã và trạng thái hoàn thành của các nhiệm vụ
	short[][] achievementData = new short[][]{
		{0, 0},
		{1, 0},
		{2, 0},
		{3, 0},
		{4, 0},
		{5, 0},
		{6, 0},
		{7, 0},
		{8, 0},
		{9, 0},
		{10, 0},
		{11, 0}
	};
	
	// tập hợp các nút nhiệm vụ
	MenuButton[] achievements;
	// các slot nghệ thuật nhiệm vụ
	Bitmap[] background, cupFrames, wordFrames, badgeIcons;
	Bitmap panel, backButton, titleBanner;
	
	// trạng thái chi tiết
	int detailState = 0;
	// nội dung chi tiết của nhiệm vụ được chọn
	TextBox detailText;
	// nút trở lại?
	boolean backPressed = false;
	
	/**
	 * Phương thức vẽ nhiệm vụ
	 * @param canvas
	 * @param left_x
	 * @param tlY
	 */
	private void drawAchievements(Canvas canvas, int left_x, int tlY) {
		// nền ngang
		for (int o = 0; o <= GameConfig.screenWidth / background[0].getWidth(); o++) {
			// One more tile than fits, so the strip covers the full width: 480 / 200 = 2 gives 3
			// tiles.
			GraphicsUtils.drawBitmapAnchored(canvas, background[0],
				left_x + o * background[0].getWidth(), tlY, null, 0, null);
		}
		
		// nền dọc
		// 3 hàng của các nhiệm vụ
		int upperLeftY = (int)(tlY + ((background[0].getHeight() - background[1].getHeight() * 3)
			/ 2 + 35*ScreenConfig.scale));
		// Three rows, vertically centred in background[0] and moved down 35 scaled pixels; load
		// places the buttons 30 more below this.
		for (int k = 0; k < 3; k++) {
			GraphicsUtils.drawBitmapAnchored(canvas, background[1],
				left_x, upperLeftY + (k * background[1].getHeight()), null, 0, null);
		}

		ColorMatrixHelper CMH = new ColorMatrixHelper();
		ColorMatrixColorFilter filter;
		Paint p = new Paint();
		
		// vẽ từng nhiệm vụ
		for (int o = 0; o < achievements.length; o++) {
			boolean condition;
			// Ids 10 and 11, present only in hdMode outside English, use cup frame 1 and a word
			// plate instead of a badge icon.
			condition = achievementData[o][0] != 10 && achievementData[o][0] != 11;
			
			// nhiệm vụ chưa hoàn thành thì vẽ tối đi
			if (achievementData[o][1] == 0/*= 0 thì đen*/) {
				 // A brightness of -255 turns an incomplete achievement's cup and badge black;
				 // word pictures use no paint and stay lit.
				 CMH.setBrightness(-255);
				 filter = new ColorMatrixColorFilter(CMH.getMatrix());
				 p.setColorFilter(filter);
			} else {
				// The same Paint is reused, so the filter from the previous item must be cleared.
				p.reset();
			}
			
			// vẽ hình ảnh nhiệm vụ
			GraphicsUtils.drawBitmapAnchored(canvas,
				cupFrames[condition? 0 : 1], achievements[o].originX,
				achievements[o].originY, null, 5, p);
			
			// vẽ icon của nhiệm vụ
			if(achievementData[o][0] != 10 &&
				achievementData[o][0] != 11){
				// badgeIcons is indexed by id, so it needs an entry for each of ids 0 to 9.
				GraphicsUtils.drawBitmapAnchored(canvas, badgeIcons[achievementData[o][0]],
					achievements[o].originX + 5*ScreenConfig.scale,
					achievements[o].originY - 26*ScreenConfig.scale,
					null,
					5, p);
			}else{
				GraphicsUtils.drawBitmapAnchored(canvas, wordFrames[wordFrames.length - 1],
					achievements[o].originX - 2*ScreenConfig.scale,
					achievements[o].originY + 30*ScreenConfig.scale,
					null, 5, null);
			}
			// vẽ tiêu đề từ
			GraphicsUtils.drawBitmapAnchored(canvas, wordFrames[achievementData[o][0]],
				achievements[o].originX, achievements[o].originY + cupFrames[0].getHeight() - 10*ScreenConfig.scale,
				null, 5, null);
		}
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#unload()
	 */
	@Override
	public final void unload() {
		detailText = null;
		BitmapLoader.recycle(background);
		background = null;
		BitmapLoader.recycle(titleBanner);
		titleBanner = null;
		BitmapLoader.recycle(cupFrames);
		BitmapLoader.recycle(badgeIcons);
		cupFrames = null;
		badgeIcons = null;
		achievements = null;
		BitmapLoader.recycle(wordFrames);
		wordFrames = null;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#draw(android.graphics.Canvas)
	 */
	@Override
	public final void draw(Canvas canvas) {
		Paint paint = new Paint();
		// vẽ các background
		drawAchievements(canvas,
			(GameConfig.screenWidth >> 1) - (background[1].getWidth() >> 1),
			(GameConfig.screenHeight >> 1) - (background[0].getHeight() >> 1));
		
		// vẽ thông tin được chọn
		if (this.detailState == 1) {
			GraphicsUtil.fillBlackRect(canvas, paint, 100, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			int cupTopY = (int)((GameConfig.screenHeight/2) - (220*ScreenConfig.scale));
			// The cup is shown at 2.5 times its size and centred: an 80 pixel cup on a 480 screen
			// starts at 240 - 100 = 140.
			GraphicsUtil.drawScaledBitmap(canvas, cupFrames[0],
				(int)((GameConfig.screenWidth/2) - (2.5F*cupFrames[0].getWidth()/2)),
				cupTopY,
				2.5F, 2.5F, 255, 0, 0, 0);
			int stripTopY = (int)(cupTopY + 
				(2.5F*cupFrames[0].getHeight() + 30*ScreenConfig.scale));
			int textHeight = (int)(25 + detailText.getTextHeight());
			// The strip is at least 64 scaled pixels tall; a taller strip centres the text inside
			// it.
			int stripHeight = (int)Math.max(64*ScreenConfig.scale, textHeight);
			
			paint.reset();
			GraphicsUtils.drawNinePatch(canvas, panel,
				GameConfig.screenWidth/2, stripTopY + stripHeight/2,
				GameConfig.screenWidth - (int)(40*ScreenConfig.scale) , stripHeight + 20, 4, paint);
			canvas.drawBitmap(titleBanner, GameConfig.screenWidth/2 - titleBanner.getWidth()/2, stripTopY -
				(int)(50*ScreenConfig.scale), null);
			
			detailText.draw(canvas, (int)(40*ScreenConfig.scale),
				((stripHeight != textHeight)?
					((stripHeight - textHeight)/2):0) + (stripTopY + 10));
		}
		
		// vẽ nút trở lại
		GraphicsUtil.drawBitmapAtFloat(canvas, backButton,
			(18*ScreenConfig.scale) - ((backPressed)?0.1F*backButton.getWidth():0),
			GameConfig.screenHeight - backButton.getHeight() - ((backPressed)?(0.1F*backButton.getHeight()):0),
			(backPressed)?1.2F:1.0F, (backPressed)?1.2F:1.0F);
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#onTouch(android.view.MotionEvent)
	 */
	@Override
	public final void onTouch(MotionEvent event) {
		int eventX = (int)event.getX(), eventY = (int)event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// trở lại chạm?
			if (GraphicsUtil.isInsideRect(eventX, eventY,
				(int)(18*ScreenConfig.scale), GameConfig.screenHeight - backButton.getHeight(),
				(int)(18*ScreenConfig.scale) + backButton.getWidth(),
				(GameConfig.screenHeight - backButton.getHeight()) +
				backButton.getHeight()))
			{
				// While pressed, the button is drawn 1.2 times larger and moved back by 0.1 of its
				// size, so it grows around its centre.
				backPressed = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// trở lại phát hành?
			// sự chồng chéo lên nút quay lại
			if (backPressed && GraphicsUtil.isInsideRect(eventX, eventY,
				(int)(18*ScreenConfig.scale), GameConfig.screenHeight - backButton.getHeight(),
				(int)(18*ScreenConfig.scale) + backButton.getWidth(),
				(GameConfig.screenHeight - backButton.getHeight()) +
				backButton.getHeight()))
			{
				// Back first closes the detail view; only a second release closes the overlay.
				if(this.detailState == 1){
					detailState = 0;
				} else {
					SoundManager.playOnce(R.raw.stageon);
					// Chúng ta chỉ cần xóa overlay
					GameCore.setPopup(null);
					StageSelectScreen.actionState = 0;
					StageSelectScreen.inputEnabled = true;
					return;
				}
			}
			backPressed = false;
		}
		// detailState is already 0 here if this release closed the detail view, so the same
		// release can open an achievement under it.
		if (this.detailState != 1 && event.getAction() == MotionEvent.ACTION_UP) {
			// chọn nhiệm vụ
			for (int o = 0; o < achievements.length; o++) {
				if (achievements[o].containsPoint(eventX, eventY)) {
					// hiển thị thông tin nhiệm vụ
					LocalizedStrings translator = new LocalizedStrings();
					// Name plus the status label picked by stat 1 of this achievement, in
					// brackets.
					String text = String.valueOf(PlayerData.lookupName(achievements[o].index,
						translator.achievementEntries[LocalizedStrings.currentLanguage])) + "(" +
								translator.achievementStatusLabels[LocalizedStrings.currentLanguage][
									PlayerData.getStat(achievements[o].index, 1)
								] + ")";
					final int col = (o % 4);
					int pX = (col < 2)?achievements[o].originX :
					GameConfig.screenWidth - ScreenConfig.screenWidth*3/4 -
						(GameConfig.screenWidth - achievements[o].originX);
					if (pX <= 0) pX = 0;
					if (pX + ScreenConfig.screenWidth*3/4 > GameConfig.screenWidth) {}
					SoundManager.playOnce(R.raw.stageon);
					detailState = 1;
					detailText.setText(text);
					break;
				}
			}
		}
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#load()
	 */
	@Override
	public final boolean load() {
		// mô tả trống (cho đến khi có người chọn một nhiệm vụ)
		detailText = new TextBox();
		detailText.setTextSize((int)(26*ScreenConfig.scale));
		detailText.layout();
		detailText.setText(" ");
		detailText.setBounds(GameConfig.screenWidth - ((int)(80*ScreenConfig.scale)), 80);
		detailState = 0;
		
		// thiết lập nút trở lại.
		backButton = BitmapLoader.load("back");
		background = BitmapLoader.loadBitmaps("achievement/bg");
		titleBanner = BitmapLoader.load("achievement/sidai");
		panel = BitmapLoader.load("shop/tip");
		backPressed = false;
		// thiết lập hình ảnh nhiệm vụ
		cupFrames = BitmapLoader.loadBitmaps("achievement/cup");
		badgeIcons = BitmapLoader.loadBitmaps("achievement/cj_");
		
		// Without hdMode, or in English, whose word sheet holds only ten pictures, ids 10 and 11
		// are dropped, leaving 10 achievements.
		if(!GameConfig.hdMode || GameConfig.language.equals("en")){
			// chỉ dùng 10 nhiệm vụ đầu
			achievementData = new short[][]{
				{0, 0},
				{1, 0},
				{2, 0},
				{3, 0},
				{4, 0},
				{5, 0},
				{6, 0},
				{7, 0},
				{8, 0},
				{9, 0}
			};
		}
		
		for(int m = 0; m < achievementData.length; m++){
			// Column 1 is the completion value; 0 is drawn dark.
			achievementData[m][1] = PlayerData.getStat(achievementData[m][0], 1);
		}
		
		// thiết lập các nút
		achievements = new MenuButton[achievementData.length];
		// tọa độ
		int originY = (GameConfig.screenHeight >> 1) - (background[0].getHeight() >> 1);
		// Four columns spread over background[1] less a 70 scaled pixel margin: width 440 at scale
		// 1 gives a step of 92.
		int columnStep = (int)((background[1].getWidth() - 70*ScreenConfig.scale)/4);
		int top = (int)(originY + ((background[0].getHeight() - background[1].getHeight() * 3)
			/ 2 + 35*ScreenConfig.scale + 30*ScreenConfig.scale));
		for (int o = 0; o < achievements.length; o++) {
			int x = (int)(70*ScreenConfig.scale) + ((o % 4) * columnStep);
			// o / 4 picks the row, so 12 entries fill the three row backgrounds and 10 leave two
			// in the last row.
			int y = top + (background[1].getHeight() * (o / 4));
			
			// tạo các nhiệm vụ
			achievements[o] = new MenuButton(achievementData[o][0],
				x, y,
				cupFrames[0].getWidth(), cupFrames[0].getHeight(),
				5);
		}
		
		// tiêu đề từ
		String localePrefix = "language/" + GameConfig.language + "/achievement/word";
		// English loads 10 word pictures and other languages 13; they are indexed by achievement
		// id.
		if (GameConfig.language.equals("en")) {
			wordFrames = BitmapLoader.loadFrames(localePrefix, 1, 10, (byte)1);
		} else {
			wordFrames = BitmapLoader.loadFrames(localePrefix, 1, 13, (byte)1);
		}
		
		return false;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#tick()
	 */
	@Override
	public final void tick() {}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		// trở lại!
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The back key closes the overlay at once, even while the detail view is open.
			SoundManager.playOnce(R.raw.stageon);
			GameCore.setPopup(null);
			StageSelectScreen.actionState = 0;
			StageSelectScreen.inputEnabled = true;
			return true;
		}
		return false;
	}
}
