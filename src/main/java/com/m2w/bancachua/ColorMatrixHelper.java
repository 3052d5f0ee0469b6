/*
 * Holds four settings and turns them on demand into one reused 4x5 row-major array. Entries never
 * written stay 0, so the result only scales and offsets each colour channel.
 */
package com.m2w.bancachua;

/**
 * The colour matrix a sprite or screen draws with (for a ColorMatrixColorFilter): brightness
 * (-255 gives a black silhouette), a white flash of 0..255, a warm glow level, and alpha 0..255.
 */
public final class ColorMatrixHelper {
	private int brightness;
	private int intensity;
	private int level;
	private int alpha = 255;
	private final float[] matrix = new float[20];

	/** Fills and returns this helper's one array: a ColorMatrixColorFilter copies it. */
	public final float[] getMatrix() {
		// Example: intensity 255 gives s = 0 and offsets of brightness + 255, so every pixel turns
		// white. Brightness -255 with intensity 0 keeps s = 1 and offsets -255, which gives black.
		float s = 1f - intensity / 255f;
		float add = brightness + intensity;
		matrix[0] = matrix[6] = matrix[12] = s;
		// level adds in full to red and by half to green, so level 40 raises red by 40 and green
		// by 20.
		matrix[4] = add + level;
		matrix[9] = add + level / 2f;
		matrix[14] = add;
		matrix[18] = alpha / 255f;
		return matrix;
	}

	public final void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public final void setIntensity(int intensity) {
		this.intensity = Math.max(0, Math.min(255, intensity));
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setAlpha(int alpha) {
		this.alpha = Math.max(0, Math.min(255, alpha));
	}

	public final void clear() {
		brightness = intensity = level = 0;
		alpha = 255;
	}
}
