/*
 * Main game activity. startGame picks the language, fills the rating strings, sizes the screen
 * from a 480x800 design, attaches the billing layout, chooses the first screen and restores an
 * owned removeads purchase. A purchase runs as selectProduct, which sets productTitle and
 * productSku, then clearState, which buys that SKU and either grants it or shows dialog 1 or 2
 * through onCreateDialog. Much of the state is static and shared with other game classes such as
 * GameConfig, PauseScreen and MainMenuScreen2. Back, key and frame callbacks drive the quit
 * dialog, a pause popup and the clearing of played sounds.
 */
package com.m2w.bancachua;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.m2w.game.GameCore;
import com.m2w.game.Logger;
import com.m2w.game.MainActivity;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;
import com.m2w.game.SplashScreen;

import java.util.Locale;

import stubs.billing.BillingService;

public class Main extends MainActivity {
    /**
     * The rating texts are filled in startGame only when GameConfig.musicOn holds; otherwise they
     * stay null.
     */
    public static String ratingTitle = null;
    public static String ratingMessage = null;
    public static String ratingRateButton = null;
    public static String ratingFeedbackButton = null;
    public static String ratingRemindButton = null;
    public static String ratingNoButton = null;
    public static boolean initialized = false;
    public static String pendingMessage = null;
    static String statusText = "";
   	/**
   	 * Created in startGame and shown over the game view from GameCore.getView().
   	 */
   	public static ContentLayout billing;
    /**
     * Set together by selectProduct; clearState buys whatever productSku holds, so selectProduct
     * must run first.
     */
    public static String productTitle;
	public static String productSku;
    public static String pendingAction = null;

    /**
     * Indices 0 to 4 are gem tiers (UNMANAGED), index 5 is removeads (MANAGED). grant and
     * startGame refer to index 5 by position, so reordering this table changes which product they
     * treat as removeads.
     */
    private static final NamedValue[] products = {
        new NamedValue("com.m2w.bancachua.gemstier1c", R.string.gemsTier1, MemoryMode.UNMANAGED),
        new NamedValue("com.m2w.bancachua.gemstier2", R.string.gemsTier2, MemoryMode.UNMANAGED),
        new NamedValue("com.m2w.bancachua.gemstier5", R.string.gemsTier5, MemoryMode.UNMANAGED),
        new NamedValue("com.m2w.bancachua.gemstier10", R.string.gemsTier10, MemoryMode.UNMANAGED),
        new NamedValue("com.m2w.bancachua.gemstier20", R.string.gemsTier20, MemoryMode.UNMANAGED),
        new NamedValue("com.m2w.bancachua.removeads", R.string.removeads, MemoryMode.MANAGED)
    };
    
    /**
     * index must be 0 to 5, or the array access throws; count is used as a string resource id for
     * the title.
     */
    public static void selectProduct(int index) {
    	productTitle = getInstance().getString(products[index].count);
    	productSku = products[index].name;
    }
    
    /**
     * Hooks the game's SoundManager calls as music starts and pauses; nothing more is needed here.
     */
    public static void onMusicStart() {
    }

    public static void onMusicPause() {
    }

    /**
     * Buys productSku from the store. Paid, the product is granted and saved; otherwise the
     * store's answer picks dialog 1 (cannot connect) or 2 (billing not supported).
     */
    public static void clearState() {    	
    	// Any result but RESULT_OK stops here: BILLING_UNAVAILABLE shows dialog 2, every other
    	// failure dialog 1, and nothing is granted.
    	int response = BillingService.purchase(productSku);
    	if (response != BillingService.RESULT_OK) {
    		getInstance().showDialog(response == BillingService.RESULT_BILLING_UNAVAILABLE ? 2 : 1);
    		return;
    	}
    	grant(productSku);
    }

    /**
     * removeads removes the adverts, as ShopScene's item 29 does; the gem packs add no gems.
     */
    private static void grant(String sku) {
    	// Only removeads sets these flags; every SKU, gems included, then reaches the unregister
    	// call.
    	if (sku.equals(products[5].name)) {
    		PlayerData.tutorialDone = true;
    		GameConfig.adsEnabled = true;
    	}
    	new PlayerData().unregister();
    }
    
    /**
     * Passed to MainActivity.initScreen in startGame.
     */
    LoadingScene callbacks = new LoadingScene();
    Dialog dialog = null;
    /**
     * Reset to 0 by handleBack.
     */
    int pressCount = 0;
    /**
     * Counts onGameStart calls between clears of the played sounds.
     */
    int frameCount = 0;

    /**
     * Builds a dialog that can't be cancelled: OK dismisses it, and Learn more opens the help URL
     * through UriClickListener.
     */
    private Dialog createMessageDialog(int title, int message) {
        String url = getString(R.string.help_url);
        // %lang% and %region% become the lowercased default-locale language and country, e.g. a
        // fr_CA locale fills in "fr" and "ca".
        if (url.contains("%lang%") || url.contains("%region%")) {
            Locale loc = Locale.getDefault();
            url = url.replace("%lang%", loc.getLanguage().toLowerCase())
                     .replace("%region%", loc.getCountry().toLowerCase());
        }
        Log.i("Dungeons", url);
        final Uri helpUri = Uri.parse(url);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
               .setIcon(android.R.drawable.stat_sys_warning)
               .setMessage(message)
               .setCancelable(false)
               .setPositiveButton(android.R.string.ok, null)
               .setNegativeButton(R.string.learn_more,
                       new UriClickListener(this, helpUri));
        return builder.create();
    }
    
    public static void loadSounds() {   
        int sf[] = {
        		R.raw.light, R.raw.boom, R.raw.buy, R.raw.changeitem, R.raw.click, R.raw.diemetal, R.raw.dienormal,
        		R.raw.dropitem, R.raw.droppickup, R.raw.enemyatk, R.raw.fly, R.raw.getreward, R.raw.hurt, R.raw.hyper, 
        		R.raw.icebreak, R.raw.jump, R.raw.ice, R.raw.putitem, R.raw.reload, R.raw.shock, R.raw.shoot, R.raw.skill, 
        		R.raw.stageoff, R.raw.stageon, R.raw.stonedie, R.raw.summon, R.raw.timeup, R.raw.touch, R.raw.touchwall, 
        		R.raw.wind, R.raw.hyperboom, R.raw.fire, R.raw.gotoequip, R.raw.startstage, R.raw.atk, R.raw.die, 
        		R.raw.eat, R.raw.equip, R.raw.gamblelose, R.raw.gamblereward, R.raw.gamblewin, R.raw.ketchup, R.raw.result, 
        		R.raw.stun, R.raw.winding, R.raw.fog, R.raw.recover, R.raw.scare, R.raw.intoground, R.raw.weatherlight, R.raw.charge, R.raw.kapian        		
        };
        SoundManager.loadSounds(sf);
    }
    
    @Override
    public final boolean isRunning() {
		// Always returns false. When bannerState is 0 it also opens a PauseScreen, but only while
		// no popup is shown, so pauses don't stack.
		if (PauseScreen.bannerState == 0) {
			if (GameCore.getPopupCount() == 0) {
				GameCore.setPopup(new PauseScreen(PauseScreen.simpleMode));
			}
			return false;
		}
		return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids 1 and 2 are the ones clearState passes to showDialog; any other id yields null.
        switch (id) {
            case 1:
                return createMessageDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
            case 2:
                return createMessageDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message);
            default:
                return null;
        }
    }

    @Override
    public final boolean canResume() {
    	boolean res = false;
    	// Back from a page opened in the browser, music resumes once and the flag is cleared.
    	if (GameConfig.browserOpened) {
    		SoundManager.resumeMusic();
    		GameConfig.browserOpened = false;
    	}
    	// musicState 1 plays the opening music and moves to 2, so this runs once and is the only
    	// path that returns true.
    	if (MainMenuScreen2.musicState == 1) {
			SoundManager.playBeginMusic();
			MainMenuScreen2.musicState = 2;
			res = true;
    	}
    	return res;
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final boolean handleBack() {
    	pressCount = 0;
    	return false;
    }
    
    @Override
    public final void handleKey(int key) {
    	switch (key) {
    	// Key 0 opens the quit dialog: Yes exits, No closes it.
    	case 0:
    		AlertDialog.Builder builder = new AlertDialog.Builder(getInstance());  
    		builder.setTitle("是否退出游戏？");  
    		builder.setOnKeyListener(new DialogKeyListener());    		
    		builder.setPositiveButton("是", new QuitYesListener());
    		builder.setNegativeButton("否", new QuitNoListener());
    		builder.show();    		
    		break;
    	}
    }

    @Override
    public final void onGameStart() {    	
    	// The count goes past 15 on every 16th call, which clears the played sounds and starts
    	// over.
    	frameCount++;
    	if (frameCount > 15) {
    		SoundManager.clearPlayed();
    		frameCount = 0;
    	}
	}    
    
	@Override
    public final void startGame() {          
		// Only "ko" keeps its value and gets language 3; any other value is forced to "en" and
		// language 1.
		GameConfig.language = getString(R.string.language);
		if (GameConfig.language.equals("ko")) {
			LocalizedStrings.currentLanguage = 3;
		} else {
			GameConfig.language = "en";
			LocalizedStrings.currentLanguage = 1;
		}
    	
		if (GameConfig.musicOn) {
    		ratingTitle = getString(R.string.apptentive_rating_title);
    		// With maxLevels 12 the message is the first text, then "12", then the second text;
    		// with 0 or less the third text is used alone.
    		if (GameConfig.maxLevels > 0) {
    			ratingMessage = getString(R.string.apptentive_rating_message) + GameConfig.maxLevels + getString(R.string.apptentive_rating_message2);
    		} else {
    			ratingMessage = getString(R.string.apptentive_rating_message3);
    		}
    		ratingRateButton = getString(R.string.apptentive_rating_rate);
    		ratingFeedbackButton =  getString(R.string.apptentive_rating_feedback);
    		ratingRemindButton = getString(R.string.apptentive_rating_remind);
    		ratingNoButton = getString(R.string.apptentive_rating_no);
		}
        active = false;
        if (GameConfig.soundOn && !GameConfig.fullVersion) {
            GameConfig.fullVersion = true;
            String row = GameConfig.platformRow;
        }
        boolean state = GameFlags.hintOn;
        // The 480x800 design size goes to initScreen and is the base the zoom is measured against.
        GameConfig.screenWidth = 480;
        GameConfig.screenHeight = 800;

        MainActivity.initScreen(this, callbacks, GameConfig.screenWidth, GameConfig.screenHeight);
        
        // Screen height adjustment on API level 12
        if (android.os.Build.VERSION.SDK_INT==12){
	        ScreenConfig.screenHeight-=45;
        }
        ScreenConfig.visible = false;
        ScreenConfig.locked = true;

        // Runs before the billing layout, which takes its view from GameCore.getView().
        GameCore.initialize();
        Logger.enabled = false;

        // Zoom is real size over design size, e.g. 720x1280 gives 1.5 and 1.6. It must run
        // before screenWidth and screenHeight are overwritten.
        GameConfig.zoomX = (float)ScreenConfig.screenWidth / (float)GameConfig.screenWidth;
        GameConfig.zoomY = (float)ScreenConfig.screenHeight / (float)GameConfig.screenHeight;
        GameConfig.screenWidth = ScreenConfig.screenWidth;
        GameConfig.screenHeight = ScreenConfig.screenHeight;
        System.out.println("clpqy:GameConfig.f_zoom="+ScreenConfig.scale+"GameSetting.f_zoomx="+GameConfig.zoomX+" GameSetting.f_zoomy="+GameConfig.zoomY
   		+" GameScreen_Width="+ScreenConfig.screenWidth+ " GameScreen_Height="+ScreenConfig.screenHeight);
        
        state = GameFlags.soundOn;

        billing = new ContentLayout();
		billing.showInActivity(GameCore.getView(), this);
		
        // The first screen is MainMenuScreen when musicOn and FireVegSettings.enabled hold after
        // loading, otherwise a splash leading to MainMenuScreen2.
        new FireVegSettings().load();
        if (GameFlags.musicOn && FireVegSettings.enabled) {
            GameCore.setScreen(new MainMenuScreen());
        } else {
            MainMenuScreen2.resumeStage = false;
            GameCore.setScreen(new SplashScreen(new MainMenuScreen2()));        		
        }        	
		// An owned managed product (removeads) is restored from the store.
		if (BillingService.isOwned(products[5].name)) {
			// register comes before grant, whose last step is the matching unregister.
			new PlayerData().register();
			grant(products[5].name);
		}
		GraphicsUtil.shuffle(LoadingScene.loadingImageIds);	
    }    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }    

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }    
}
