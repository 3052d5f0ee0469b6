/*
 * Width, height, a zoom starting at 1.0 and a mode starting at 0.
 */
package com.m2w.bancachua;

final class ScreenState {
	int width;
	int height;	
	float zoom = 1.0f;
	byte mode = 0;
}
