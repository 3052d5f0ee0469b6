/*
 * Abstract base activity for the game: onCreate records the display size in ScreenConfig, builds
 * the GameCore and calls startGame on a new instance, then sets up ads and registers itself for
 * rewards. initScreen derives the scale from that recorded size, so it only works after onCreate
 * has measured the display. Key-ups reach the subclass's handleBack only while GameCore is
 * showing, and the pause and resume callbacks toggle GameCore.paused and the music.
 */
package com.m2w.game;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager.LayoutParams;

import com.m2w.ads.AdManager;
import com.m2w.ads.RewardHandler;
import com.m2w.bancachua.PlayerData;

public abstract class MainActivity extends Activity implements RewardHandler {
	public static MainActivity getInstance() {
		return instance;
	}

	

	public static void initScreen(MainActivity activity, GameLayer game, int designWidth, int designHeight) {
		instance = activity;
		GameCore.gameLayer = game;
		ScreenConfig.designWidth = designWidth;
		ScreenConfig.designHeight = designHeight;
		ScreenConfig.scaleX = 1f;
		ScreenConfig.scaleY = 1f;
		// Scales only when both sides differ from the design size. E.g. design 480x800 on a
		// 1200x1600 screen: the width fit of 2.5 would need 2000 rows, so the height fit 1600/800
		// = 2 is used.
		if(ScreenConfig.screenHeight!=ScreenConfig.designHeight && ScreenConfig.screenWidth != ScreenConfig.designWidth){
			// fit the design size into the screen, keeping the aspect ratio
			ScreenConfig.scale = (float) ScreenConfig.screenWidth/(float)ScreenConfig.designWidth;
			if((ScreenConfig.scale*ScreenConfig.designHeight) > ScreenConfig.screenHeight ){
				ScreenConfig.scale = (float) ScreenConfig.screenHeight/(float)ScreenConfig.designHeight;
			}
		}else{
			ScreenConfig.scale = 1;
		}
		ScreenConfig.scaleX = ScreenConfig.scaleY = ScreenConfig.scale;
		Logger.log("zoom="+ScreenConfig.scale);
	}
	
	static float zoom = 1f;
	public static boolean active = false;

	public static void release() {
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ScreenConfig.screenWidth = metrics.widthPixels;
		ScreenConfig.screenHeight = metrics.heightPixels;
		// firstRun is per instance while gameManager is static, so each new activity instance
		// builds a GameCore and starts the game once.
		if (firstRun) {
			// create instance of gameManager
			gameManager = new GameCore(this);
			firstRun = false;
			startGame();
		}
		AdManager.init(this);
		AdManager.load();
		AdManager.addHandler(this);
	}

	private static MainActivity instance;
	public static GameCore gameManager;
	DisplayMetrics metrics = new DisplayMetrics();

	boolean firstRun = true;
	/**
	 * Bound to the main looper, so relayed messages run on the UI thread.
	 */
	public final Handler handler =  new MessageRelay(this,Looper.getMainLooper());
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// pass event to android os
			return super.onKeyDown(keyCode, event);
		} else if (gameManager == null)
			// If gameManager didnt init successfull, consume the event
			return true;
		else if (GameCore.isShowing()) {
			// If gameManager was SHOWING,
			// leave the event unhandled here
			return false;
		}
		 else {
			// If gameManager was HIDDEN,
			// consume the event
			return true;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (gameManager == null)
			return true;
		if (GameCore.isShowing()) {
			// If gameManager was SHOWING,
			// let the game handle back; other keys are left unhandled here
			return keyCode == KeyEvent.KEYCODE_BACK ? handleBack() : super.onKeyUp(keyCode, event);
		} else {
			// If gameManager was HIDDEN,
			// do nothing
			return true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The pause flag is touched only after onCreate has built the game; music is paused unless
		// the splash screen is showing.
		if (!firstRun)
			GameCore.paused = true;
		if (active) {
			isRunning();
			if (!firstRun && !GameCore.showingSplash) {
				SoundManager.pauseMusic();
			}
		}
	}

	public abstract boolean isRunning();

	@Override
	protected void onResume() {
		super.onResume();
		// Mirrors onPause: the flag is cleared only once the game exists.
		if (!firstRun)
			GameCore.paused = false;
		if (active) {
			if (canResume()) {
			}
		}
	}

	public abstract boolean canResume();

	public abstract boolean handleBack();

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Releases sound, bitmaps and GameCore before finishing; System.exit then ends the whole
	 * process, not just this activity.
	 */
	public final void exitApp() {
		SoundManager.release();
		BitmapLoader.releaseAll();
		GameCore.release();
		finish();
		System.exit(0);

	}

	public abstract void startGame();

	public abstract void onGameStart();
	
	public static void initialize() {
	}
	
	@Override
	public final void onCoinsReward(int coins) {
		PlayerData.addCoins(coins);
		new PlayerData().unregister();
	}



	@Override
	public final void onGemsReward(int gems) {
		PlayerData.addGems(gems);
		new PlayerData().unregister();
	}

	public abstract void handleKey(int keyCode);



}
