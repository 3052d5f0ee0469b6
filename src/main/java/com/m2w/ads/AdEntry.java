/*
 * An immutable value that the popup code reads: getFileName and getLink return the stored fields
 * unchanged.
 */
package com.m2w.ads;

/**
 * One ad from the popup config: its name and the link a tap opens (the package it advertises
 * is not kept).
 */
public class AdEntry {
	final String name;
	final String link;

	/**
	 * pkg is ignored, so two entries that differ only in their package cannot be told apart.
	 */
	public AdEntry(String name, String pkg, String link) {
		this.name = name;
		this.link = link;
	}

	/**
	 * The name is both the image's file name on the server (after "d/" or "n/") and its cache name.
	 */
	public final String getFileName() {
		return name;
	}

	public final String getLink() {
		return link;
	}
}
