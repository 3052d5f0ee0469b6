package com.m2w.ads;

/**
 * The two images of one ad: its name image ("n/") and its popup image ("d/").
 */
public final class AdPair {
	final AdImage nameImg;
	final AdImage popupImg;

	public AdPair(AdImage nameImg, AdImage popupImg) {
		this.nameImg = nameImg;
		this.popupImg = popupImg;
	}
}
