package com.m2w.bancachua;

/**
 * Global mutable settings shared by every screen through static fields.
 */
public final class GameConfig {

	public static boolean musicOn = true;
	
	public static int maxLevels = 10;
	
	public static boolean soundOn = true;

	public static boolean debugMode = false;

	public static String uniquePayingUserEvent = "uniquePayingUser";
	public static String purchaseIapEvent = "purchaseMadeIAP";
	public static String purchaseShopEvent = "purchaseMadeShop";
	public static boolean fullVersion = false;
	public static String platformAja = "androidAJA";
	public static String platformRow = "androidROW";
	
	public static String levelStartEvent = "levelStart";
	public static String levelCompleteEvent = "levelComplete";
	public static String levelFailEvent = "levelFail";
	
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
	 * positions are centred on W/2 and H/2.
	 */
	public static int W = 0;
	public static int H = 0;
	public static float touchX = 0;
	public static float touchY = 0;
	public static boolean settingSound = false;
	public static boolean isVibrate = true;
	public static boolean isHD = false;
	public static boolean isPause = false;
	public static boolean isShowHelp = true;
	public static boolean isTuToral = true;
	public static boolean isAja = false;
	public static int numBirdStage = 0;

	/**
	 * Four pairs of packed int colours. Negative values come from the top bit of a 32-bit int.
	 */
	public static int[][] BG_COLOR = { { -16080156, -5382414 }, { -16589573, -5505074 }, { -5094864, -1929728 }, { -16724237, -7208962 } };

	public static boolean firstInit = false;
	public static boolean cheatMode = false;
	public static boolean interstitialShown = false;
	public static boolean bannerEnabled = true;

}
