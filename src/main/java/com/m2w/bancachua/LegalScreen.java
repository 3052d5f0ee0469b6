/*
 * Shows a legal panel with three tappable link rows over the same rotating-ray background. A
 * tapped row opens a web page in the browser, and the back button or back key returns to the main
 * menu. load fills the bitmaps and rays, draw reads them and turns the rays, and unload drops
 * them. The pressed flags are set and cleared by onTouch and read by draw. Row positions, 180
 * scaled px down and 120 apart, are computed separately in draw and in both onTouch branches, so
 * all three must change together.
 */
package com.m2w.bancachua;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;

public final class LegalScreen extends Screen {

	// rotating light rays drawn behind the screen content
	Bounds[] orbiters = new Bounds[18];

	/**
	 * Slot 1 is the background strip and 2 the back button. Slots 3 to 5 are the three link rows
	 * in draw order, 6 the header, 7 the image under it and 8 the block after the rows; 3 to 8
	 * come from the current language's folder.
	 */
	Bitmap[] images;
	
	boolean backPressed = false;
	
	/**
	 * One flag per link row, set on ACTION_DOWN inside that row and cleared on every ACTION_UP; it
	 * only changes how the row is drawn.
	 */
	boolean [] linkPressed = new boolean[3];
	
	
	@Override
	public final void unload() {
		
		// Only the six language-specific bitmaps are recycled; the shared background and back
		// button are left alone.
		BitmapLoader.recycle(images[3]);
		BitmapLoader.recycle(images[4]);
		BitmapLoader.recycle(images[5]);
		BitmapLoader.recycle(images[6]);
		BitmapLoader.recycle(images[7]);
		BitmapLoader.recycle(images[8]);
		images = null;
		
		orbiters = null;
		
	}

	@Override
	public final void draw(Canvas canvas) {
		
		GraphicsUtil.fillGradient(canvas, GameConfig.levelColors[0][0], GameConfig.levelColors[0][1]);
		
		Paint paint = new Paint();
		
		for (Bounds a : orbiters)
		{
			paint.setColor(Color.WHITE);
			paint.setAlpha(86);
			
			canvas.drawArc(new RectF(a.centerX - a.width/2, a.centerY - a.width/2,
							a.centerX + a.width/2, a.centerY + a.width/2), 
							a.startAngle,
							10,
							true,
							paint);
			
			// Angles advance inside draw, so the rays turn once per drawn frame; tick does
			// nothing.
			a.startAngle += 2;
			if (a.startAngle > 360)
				a.startAngle -= 360;
		}
		
		canvas.drawBitmap(images[1], 0, GameConfig.screenHeight - images[1].getHeight(), null);
		
		
		paint.setColor(Color.rgb(112, 112, 112));
		// A grey bar 10 px taller than the header, with the header drawn 5 px down so it sits
		// centred in the bar; these 5 and 10 are not scaled.
		canvas.drawRect(0, 0, GameConfig.screenWidth, images[6].getHeight() + 10, paint);
		canvas.drawBitmap(images[6], GameConfig.screenWidth / 2 - images[6].getWidth()/2, 5f, null);
		canvas.drawBitmap(images[7], GameConfig.screenWidth / 2 - images[7].getWidth()/2, 80f*ScreenConfig.scale, null);

		// At scale 1 the rows sit at y 180, 300 and 420, and y ends at 540.
		int y = (int) (180f*ScreenConfig.scale);
		for (int i=0; i<3; ++i)
		{
			// A pressed row is drawn at 1.2x and shifted by a tenth of its size, using integer
			// division: a 205 px wide row shifts 20 px left.
			GraphicsUtil.drawScaledBitmap(canvas, images[i + 3], 
					GameConfig.screenWidth / 2 - images[i + 3].getWidth()/2 - (linkPressed[i] ? images[i + 3].getWidth()/10 : 0), y - (linkPressed[i] ? images[i + 3].getHeight()/10 : 0),
								linkPressed[i] ? 1.2f : 1f, linkPressed[i] ? 1.2f : 1f, 
								255, 0,0,0
								);
			
			// y is an int, so this compound add truncates the scaled step each time; onTouch
			// truncates the same way, so hit boxes line up with the drawn rows.
			y += 120f*ScreenConfig.scale;
		}
		
		// Placed 30 scaled px below where a fourth row would start: y 570 at scale 1.
		canvas.drawBitmap(images[8], GameConfig.screenWidth / 2 - images[8].getWidth()/2, y + 30f*ScreenConfig.scale, null);
		
		GraphicsUtil.drawBitmapAtFloat(canvas, images[2], 
				5f*ScreenConfig.scale - (backPressed ? images[2].getWidth() * 0.1f : 0),
				GameConfig.screenHeight - images[2].getHeight() - 5f*ScreenConfig.scale - (backPressed ? images[2].getHeight() * 0.1f : 0),
				backPressed ? 1.2f : 1f, backPressed ? 1.2f : 1f
				);
		
	}
	
	@Override
	public final boolean load() {

		images = new Bitmap[9];
		images[1] = BitmapLoader.load("bg");
		images[2] = BitmapLoader.load("back");
		images[3] = BitmapLoader.load("language/" + GameConfig.language + "/about/growawayabout1");
		images[4] = BitmapLoader.load("language/" + GameConfig.language + "/about/growawayabout2");
		images[5] = BitmapLoader.load("language/" + GameConfig.language + "/about/growawayabout3");
		images[6] = BitmapLoader.load("language/" + GameConfig.language + "/about/growawayabout0");
		images[7] = BitmapLoader.load("language/" + GameConfig.language + "/about/growawayabout4");
		images[8] = BitmapLoader.load("language/" + GameConfig.language + "/about/growawayabout5");
		
		int orbiterX = (int) (110f*ScreenConfig.scale);
		int orbiterY = (int) (GameConfig.screenHeight - 100f*ScreenConfig.scale);
		for (int i=0; i<orbiters.length; ++i)
		{
			orbiters[i] = new Bounds();
			orbiters[i].centerX = orbiterX;
			orbiters[i].centerY = orbiterY;
			orbiters[i].startAngle = (360/orbiters.length)*( i + 1);
			orbiters[i].width = GameConfig.screenHeight*2;
		}
		
		backPressed = false;
		// Clears any highlight left from a previous visit.
		linkPressed [0] = linkPressed[1] = linkPressed[2] = false;
		
		return false;
	}
	
	@Override
	public final void onTouch(MotionEvent event) {
		
		int x = (int)event.getX(), y = (int)event.getY();
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// Same back-button hit box as the unscaled drawn button: 5 scaled px in from the left
			// and up from the bottom.
			if (GraphicsUtil.isInsideRect(x, y, 
					(int)(5f*ScreenConfig.scale), GameConfig.screenHeight - images[2].getHeight() - (int)(5f*ScreenConfig.scale),
					(int)(5f*ScreenConfig.scale) + images[2].getWidth(), GameConfig.screenHeight - images[2].getHeight() - (int)(5f*ScreenConfig.scale) + images[2].getHeight()
					))
				backPressed = true;
			

			// Rows are tested at their unscaled size, even though a pressed row is drawn larger.
			int imageY = (int) (180f*ScreenConfig.scale);
			for (int i=0; i<3; ++i)
			{
				// A press only highlights the row; the page opens on release.
				if (GraphicsUtil.isInsideRect(x, y,
				GameConfig.screenWidth / 2 - images[i + 3].getWidth()/2,imageY,
				GameConfig.screenWidth / 2 - images[i + 3].getWidth()/2 + images[i + 3].getWidth(),imageY + images[i + 3].getHeight()))
					linkPressed[i] = true;
				
				imageY += 120f*ScreenConfig.scale;
			}
		}
		
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			
			int imageY = (int) (180f*ScreenConfig.scale);
			for (int i=0; i<3; ++i)
			{
				// A page opens whenever the finger lifts inside a row, whether or not the press
				// began there, while the back button below also needs backPressed.
				if (GraphicsUtil.isInsideRect(x, y,
				GameConfig.screenWidth / 2 - images[i + 3].getWidth()/2,imageY,
				GameConfig.screenWidth / 2 - images[i + 3].getWidth()/2 + images[i + 3].getWidth(),imageY + images[i + 3].getHeight()))
				{
				    Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
				    GameConfig.browserOpened = true;
				    
				    // The row index picks the document, and the inner switch picks that document's
				    // language path from LocalizedStrings.currentLanguage.
				    switch (i)
				    {
				    case 0:
				    {
				    	// Values 0 and 2 through 8 each pick their own path; 1 and any other value
				    	// fall to default, so every language value still gets a page.
				    	switch (LocalizedStrings.currentLanguage)
				    	{
				    	case 0:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/mobileeula/US/sc/GM/"));
				    	    break;

				    	case 2:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/mobileeula/US/tc/GM/"));
				    	    break;

				    	case 3:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/mobileeula/US/ko/GM/"));
				    	    break;

				    	case 4:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/mobileeula/US/ja/GM/"));
				    	    break;

				    	case 5:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/mobileeula/US/fr/GM/"));
				    	    break;

				    	case 6:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/mobileeula/US/it/GM/"));
				    	    break;

				    	case 7:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/mobileeula/US/de/GM/"));
				    	    break;

				    	case 8:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/mobileeula/US/es/GM/"));
				    	    break;
				    	default:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/mobileeula/US/en/GM/"));
				    	    break;
				    	}
				     	break;
				    }
				    case 1:
				    {
				    	// Same language mapping as row 0; a new language value must be added to
				    	// all three switches.
				    	switch (LocalizedStrings.currentLanguage)
				    	{
				    	case 0:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBPRIVACY/US/sc/PC/"));
				    	    break;

				    	case 2:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBPRIVACY/US/tc/PC/"));
				    	    break;

				    	case 3:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBPRIVACY/US/ko/PC/"));
				    	    break;

				    	case 4:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBPRIVACY/US/ja/PC/"));
				    	    break;

				    	case 5:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBPRIVACY/US/fr/PC/"));
				    	    break;

				    	case 6:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBPRIVACY/US/it/PC/"));
				    	    break;

				    	case 7:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBPRIVACY/US/de/PC/"));
				    	    break;

				    	case 8:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBPRIVACY/US/es/PC/"));
				    	    break;
				    	default:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBPRIVACY/US/en/PC/"));
				    	    break;
				    	}
				     	break;
				    }
				    case 2:
				    {
				    	// Same language mapping again, for the third row's document.
				    	switch (LocalizedStrings.currentLanguage)
				    	{
				    	case 0:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBTERMS/US/sc/PC/"));
				    	    break;

				    	case 2:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBTERMS/US/tc/PC/"));
				    	    break;

				    	case 3:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBTERMS/US/ko/PC/"));
				    	    break;

				    	case 4:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBTERMS/US/ja/PC/"));
				    	    break;

				    	case 5:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBTERMS/US/fr/PC/"));
				    	    break;

				    	case 6:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBTERMS/US/it/PC/"));
				    	    break;

				    	case 7:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBTERMS/US/de/PC/"));
				    	    break;

				    	case 8:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBTERMS/US/es/PC/"));
				    	    break;
				    	default:
				    		launchBrowser.setData(Uri.parse("http://tos.example/legalapp/WEBTERMS/US/en/PC/"));
				    	    break;
				    	}
				     	break;
				    }
				    default:
				    	break;
				    }

				    // An ACTION_VIEW intent with only a URI set lets the system choose an app to
				    // view the page.
				    Main.getInstance().startActivity(launchBrowser);
				}
				
				imageY += 120f*ScreenConfig.scale;
			}
	
			// Checked after the link loop, so one release can both open a page and leave, if a row
			// and the back button overlap.
			if (backPressed && GraphicsUtil.isInsideRect(x, y, 
					(int)(5f*ScreenConfig.scale), GameConfig.screenHeight - images[2].getHeight() - (int)(5f*ScreenConfig.scale),
					(int)(5f*ScreenConfig.scale) + images[2].getWidth(), GameConfig.screenHeight - images[2].getHeight() - (int)(5f*ScreenConfig.scale) + images[2].getHeight()
					)) 
			{
				SoundManager.playOnce(R.raw.stageon);
				GameCore.setPopup(null);

				MainMenuScreen2.active = true;
			}
			
			// Every release clears all pressed flags, so a press that slides off a control just
			// loses its highlight and does nothing.
			backPressed = false;
			linkPressed [0] = linkPressed[1] = linkPressed[2] = false;
		}
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}
	
	@Override
	public final void tick() {
		
	}
	
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		
		boolean result = true;
		
		// Only the back key is consumed, returning true; any other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			SoundManager.playOnce(R.raw.stageon);
			GameCore.setPopup(null);
		
			MainMenuScreen2.active = true;
		}
		else result = false;
		
		return result;
		
	}
}
