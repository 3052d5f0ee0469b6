/*
 * Holds a floating text label. The constructor works out the angle and distance from the start
 * point to the target and places the label at the start plus that offset. It also sets size to 10
 * and state to 1.
 */
package com.m2w.bancachua;

import com.m2w.game.GraphicsUtils;

public final class NumberLabel {
	
	byte state = 0;
	byte flag = 0;
	String text;
	ColorMatrixHelper shape = new ColorMatrixHelper();
	
	char[] digits = new char[] {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '-'
	};
	
	float startX;
	float startY;
	
	float x;
	float y;
	float size;
	float angle;
	float distance;
	
	public NumberLabel(float startX, float startY, float x, float y, String text) {
		this.text = text;
		// x and y begin at the start point moved distance along angle.
		angle = GraphicsUtils.angleBetween(startX, startY, x, y);
		distance = GraphicsUtils.distance(startX, startY, x, y);
		this.x = startX + GraphicsUtils.cosScaled(angle, distance);
		this.y = startY + GraphicsUtils.sinScaled(angle, distance);
		this.startX = startX;
		this.startY = startY;
		size = 10;
		state = 1;
	}
}
