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

	public final float[] getMatrix() {
		float s = 1f - intensity / 255f;
		float add = brightness + intensity;
		return new float[] {
				s, 0, 0, 0, add + level,
				0, s, 0, 0, add + level / 2f,
				0, 0, s, 0, add,
				0, 0, 0, alpha / 255f, 0 };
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
