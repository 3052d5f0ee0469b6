/*
 * One ad chosen by AdConfigLoader: name, first package, link.
 */
package com.m2w.ads;

public final class AdItem extends AdEntry {
	
	public AdItem(String name, String pkg, String link) {
		super(name, pkg, link);
	}
}
