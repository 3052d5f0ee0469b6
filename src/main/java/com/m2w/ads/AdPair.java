/*
 * The name image argument is discarded; only popupImg is stored, and AdCore.applyMode reads it.
 */
package com.m2w.ads;

/**
 * One ad whose name image ("n/") and popup image ("d/") both loaded; the popup image is kept.
 */
public final class AdPair {
	final AdImage popupImg;

	public AdPair(AdImage nameImg, AdImage popupImg) {
		this.popupImg = popupImg;
	}
}
