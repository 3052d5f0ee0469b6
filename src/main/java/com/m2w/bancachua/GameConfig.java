/*
 * Holds mutable static settings shared by the whole game: feature and sound flags, event and item
 * identifier strings, the chosen language, screen size and zoom, level data and ad or purchase
 * switches. There are no methods; other code reads and writes the fields directly, so every screen
 * sees the same values at once.
 */
package com.m2w.bancachua;

public final class GameConfig {

	public static boolean musicOn = true;
	
	public static int maxLevels = 10;
	
	public static boolean soundOn = true;

	public static boolean debugMode = false;

	/**
	 * Event name strings; they are public and not final, so any code may reassign them, and
	 * anything matching on them depends on these exact texts.
	 */
	public static String uniquePayingUserEvent = "uniquePayingUser";
	public static String purchaseIapEvent = "purchaseMadeIAP";
	public static String purchaseShopEvent = "purchaseMadeShop";
	public static boolean fullVersion = false;
	public static String platformAja = "androidAJA";
	public static String platformRow = "androidROW";
	
	public static String levelStartEvent = "levelStart";
	public static String levelCompleteEvent = "levelComplete";
	public static String levelFailEvent = "levelFail";
	
	/**
	 * Identifier strings for the characters and, further down, for the upgrades.
	 */
	public static String characterPumpkinId = "characterPumpkin";
	public static String characterOnionId = "characterOnion";
	public static String characterChilliId = "characterChilli";
	public static String characterPeaId = "characterPea";
	public static String characterPotatoId = "characterPotato";
	public static String characterGarlicId = "characterGarlic";
	public static String characterChestnutId = "characterChestnut";
	public static String characterBambooId = "characterBamboo";
	
	public static String upgradeSlingshotL1Id = "upgradeSlingshotL1";
	public static String upgradeSlingshotL2Id = "upgradeSlingshotL2";
	public static String upgradeBarriersL1Id = "upgradeBarriersL1";
	public static String upgradeBarriersL2Id = "upgradeBarriersL2";
	
	public static String socialActionEvent = "socialAction";
	///////////////////////////////////////////////////
	public static String language = "en";
	/**
	 * Screen size in pixels. Both start at 0 and must be set before any screen lays out, because
	 * positions are centred on screenWidth/2 and screenHeight/2.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * Zoom factors also start at 0 until some code assigns them.
	 */
	public static float zoomX = 0;
	public static float zoomY = 0;
	public static boolean settingSound = false;
	public static boolean isVibrate = true;
	public static boolean hdMode = false;
	public static boolean paused = false;
	public static boolean hintsOn = true;
	public static boolean firstRun = true;
	public static boolean isAja = false;
	public static int currentLevel = 0;

	/**
	 * Four rows of two colour ints each, so any index into the outer array must stay within 0 to
	 * 3.
	 */
	public static int[][] levelColors = { { -16080156, -5382414 }, { -16589573, -5505074 }, { -5094864, -1929728 }, { -16724237, -7208962 } };

	public static boolean firstInit = false;
	public static boolean cheatsOn = false;
	public static boolean browserOpened = false;
	public static boolean bannerEnabled = true;
	public static boolean adsEnabled = false;
	public static boolean premiumUnlocked = false;

}
