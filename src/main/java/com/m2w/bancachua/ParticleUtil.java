/*
 * Simulates bursts of sparks in a fixed pool of 10 slots. Each slot is a 60-by-6 array of x, y, x
 * speed, y speed, remaining life and a random 0 to 2 value. spawn fills the first empty slot. draw
 * paints one burst. allExpired moves the burst one step, changes its speeds and reports whether
 * every spark has died. Nothing in this class sets a slot back to null.
 */
package com.m2w.bancachua;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.m2w.game.GraphicsUtils;

// Class ParticleUtil - Tiện ích hiệu ứng tia lửa
public final class ParticleUtil {
	public static int[][][] sparks = new int[10][][];
	
	static void spawn(int x, int y, int vX, int vY) {
		// tìm không gian trống đầu tiên
		int target = -1;
		// When all 10 slots are taken, target stays -1 and the burst is dropped.
		for (int i = 0; i < sparks.length; i++) {
			if (sparks[i] == null) {
				target = i;
				sparks[i] = new int[60][6];
				break;
			}
		}
		
		// tạo các tia lửa
		if (target >= 0) {
			for (int i = 0; i < 60; i++) {
				sparks[target][i][0] = x;
				sparks[target][i][1] = y;
				// Four groups of 15 sparks head up-left, down-left, up-right and down-right. Each
				// speed is drawn by randomInt(0, v - 1).
				if (i < 15) {
					sparks[target][i][2] = -GraphicsUtils.randomInt(0, vX - 1);
					sparks[target][i][3] = -GraphicsUtils.randomInt(0, vY - 1);
				} else if (i < 30) {
					sparks[target][i][2] = -GraphicsUtils.randomInt(0, vX - 1);
					sparks[target][i][3] = GraphicsUtils.randomInt(0, vY - 1);
				} else if (i < 45) {
					sparks[target][i][2] = GraphicsUtils.randomInt(0, vX - 1);
					sparks[target][i][3] = -GraphicsUtils.randomInt(0, vY - 1);
				} else {
					sparks[target][i][2] = GraphicsUtils.randomInt(0, vX - 1);
					sparks[target][i][3] = GraphicsUtils.randomInt(0, vY - 1);
				}
				// thời gian sống:
				sparks[target][i][4] = GraphicsUtils.randomInt(0, 4) + 20;
				sparks[target][i][5] = GraphicsUtils.randomInt(0, 2);
				
				// nếu vận tốc x bằng 0 thì đổi ngẫu nhiên
				if (sparks[target][i][2] == 0) {
					int num = GraphicsUtils.randomInt(0, 99);
					if (num < 33) {
						sparks[target][i][2]++;
					} else if (num < 66) {
						sparks[target][i][2]--;
					}
				}
			}
		}
	}
	
	static Paint sparkPaint = new Paint();
	
	static void draw(Canvas canvas, int[][] spark) {
		sparkPaint.reset();
		for (int i = 0; i < spark.length; i++) {
			if (spark[i][4] > 0) {
				// Each channel is set to 150 plus a random 0 to 99, then one random channel is
				// forced to 255. For example, 180, 200, 160 with index 1 forced becomes 180, 255,
				// 160.
				int[] values = new int[3];
				for (int o = 0; o < values.length; o++) {
					values[o] = GraphicsUtils.randomInt(0, 99) + 150;
				}
				values[GraphicsUtils.randomInt(0, 2)] = 255;
				sparkPaint.setARGB(255, values[0], values[1], values[2]);
				// Two lines one pixel apart make a thicker streak, and a white 4-pixel square
				// marks its head.
				canvas.drawLine(spark[i][0], spark[i][1], spark[i][0] + spark[i][2] + 2, spark[i][1] + spark[i][3] + 2, sparkPaint);
				canvas.drawLine(spark[i][0], spark[i][1] - 1, spark[i][0]
					+ spark[i][2] + 2, spark[i][1] + spark[i][3] + 2 - 1, sparkPaint);
				sparkPaint.setColor(0xffffffff);
				canvas.drawRect(spark[i][0] + spark[i][2], spark[i][1] + spark[i][3], spark[i][0] + 4
					+ spark[i][2], spark[i][1] + 4 + spark[i][3], sparkPaint);
			}
		}
	}
	
	/**
	 * Also advances the burst, so it must be called once per step for sparks to move and age.
	 */
	static boolean allExpired(int[][] spark) {
		boolean ret = true;
		for (int i = 0; i < spark.length; i++) {
			if (spark[i][4] > 0) {
				spark[i][0] += spark[i][2];
				spark[i][1] += spark[i][3];
				// x speed decays toward zero by 1 or by 2, each on a third of the draws. It can
				// overshoot, as 2 minus 2 gives 0.
				if (spark[i][2] > 1) {
					int num = GraphicsUtils.randomInt(0, 99);
					if (num < 33) {
						spark[i][2]--;
					} else if (num < 66) {
						spark[i][2] -= 2;
					}
				} else if (spark[i][2] < -1) {
					int num = GraphicsUtils.randomInt(0, 99);
					if (num < 33) {
						spark[i][2]++;
					} else if (num < 66) {
						spark[i][2] += 2;
					}
				}
				// y speed settles at 4. From -3 it goes to -1, then 1, then climbs by 1 to 4,
				// while speeds above 4 drop by 1 on half the draws.
				if (spark[i][3] > 4) {
					if (GraphicsUtils.randomInt(0, 99) < 50) {
						spark[i][3]--;
					}
				} else if (spark[i][3] < 0) {
					if (GraphicsUtils.randomInt(0, 99) < 50) {
						spark[i][3] += 2;
					}
				} else if (spark[i][3] < 4 && GraphicsUtils.randomInt(0, 99) < 50) {
					spark[i][3]++;
				}
				spark[i][4]--;
				ret = false;
			}
		}
		return ret;
	}
}
