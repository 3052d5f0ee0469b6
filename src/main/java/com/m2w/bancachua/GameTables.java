/*
 * Holds fixed lookup tables and two helpers that turn an integer code into a row index for them.
 * toKind folds codes 0 through 16 into 0 through 10, the row range of the 11-entry tables. The
 * 17-entry tables are long enough to be read directly with codes 0 through 16. indexOfCode finds a
 * code's row in summonFrames by matching the first entry of each row. No table is written to here,
 * but attackPowers is public and not final, so other code can change it.
 */
package com.m2w.bancachua;

/**
 * Static lookup tables. hurtFrames, waitFrames, frameCounts, walkFrames, attackFrames and
 * hitFrames each have 11 entries, while emptyRows, attackPowers, baseHp, cooldowns, speeds and
 * rewards each have 17.
 */
public final class GameTables {

	// maps a code onto the kind index shared by several codes
	public static byte toKind(int code) {
		// For codes 0 through 16 the result always lies in 0 through 10. For example, 13 becomes 4
		// and 16 becomes 10. Codes outside that range pass through unchanged, and any code above
		// 127 wraps when narrowed to byte.
		byte newCode;
		if (code == 8) {
			newCode = 1;
		} else if (code == 9) {
			newCode = 6;
		} else if (code == 10 || code == 11) {
			newCode = 0;
		} else if (code == 12) {
			newCode = 8;
		} else if (code == 15) {
			newCode = 9;
		} else if (code == 16) {
			newCode = 10;
		} else if (code == 13 || code == 14 || code == 4) {
			newCode = 4;
		} else {
			// Codes 0, 1, 2, 3, 5, 6 and 7 reach this branch and keep their own value.
			newCode = (byte)code;
		}
		return newCode;
	}

	// index of the row in summonFrames whose first entry equals code, or -1
	static byte indexOfCode(int code) {
		// The scan stops at the first match. With the current keys 7, 8, 9, 14 and 16, the result
		// is 0 through 4: code 14 gives 3, and code 10 gives -1. Callers must test for -1 before
		// using the result as an index.
		byte ix = -1;
		for (int i = 0; i < summonFrames.length; i++) {
			// Only column 0 of each row is compared here.
			if (summonFrames[i][0] == code)
				return (byte)i;
		}
		return ix;
	}

	/**
	 * Each row holds a single value, one per result of toKind. Row 10 holds 0.
	 */
	static final byte[][] hurtFrames = {
		new byte[] {
			3
		}, new byte[] {
			3
		}, new byte[] {
			3
		}, new byte[] {
			5
		}, new byte[] {
			3
		}, new byte[] {
			5
		}, new byte[] {
			4
		}, new byte[] {
			8
		}, new byte[] {
			7
		}, new byte[] {
			5
		}, new byte[] {
			0
		}
	};

	/**
	 * Every row has one entry except row 10, which has two. Reading index 1 therefore works only
	 * for that row.
	 */
	static final short[][] waitFrames = new short[][] {
		new short[] {
			0
		}, new short[] {
			0
		}, new short[] {
			0
		}, new short[] {
			8
		}, new short[] {
			0
		}, new short[] {
			0
		}, new short[] {
			0
		}, new short[] {
			0
		}, new short[] {
			0
		}, new short[] {
			0
		}, new short[] {
			0, 1
		}
	};
	
	/**
	 * All 17 rows have length zero, so reading any element throws ArrayIndexOutOfBoundsException.
	 */
	static final byte[][] emptyRows = new byte[][] {
		new byte[] {
		}, new byte[] {
		}, new byte[] {
		}, new byte[] {
		}, new byte[] {
		}, new byte[] {
		}, new byte[] {
		}, new byte[] {
		}, new byte[] {
		}, new byte[] {
		}, new byte[] {
		}, new byte[] {
		}, new byte[] {
		}, new byte[] {
		}, new byte[] {
		}, new byte[] {
		}, new byte[] {
		}
	};
	
	/**
	 * Because this array is neither final nor private, its entries can be changed at run time by
	 * any caller.
	 */
	public static int[] attackPowers = new int[] {
		10, 3, 10, 10, 10, 30, 10, 10, 20, 20, 10, 10, 10, 10, 10, 3, 30
	};
	
	// Frames in each monster strip, by animation type.
	static final byte[] frameCounts = new byte[] {
		6, 7, 6, 9, 4, 6, 11, 9, 10, 9, 9
	};
	
	/**
	 * Column 0 is the key that indexOfCode matches, and the entries after it vary in number from
	 * row to row. Keys must stay distinct, because a repeated key would hide every later row that
	 * uses it.
	 */
	static final byte[][] summonFrames = new byte[][] {
		new byte[] { 7,
			2, 0, 1, 2, 3, 4, 5, 6, 7 },
		new byte[] { 8,
			2, 0, 1, 2, 4, 4, 4, 4, 4, 4, 6, 6 },
		new byte[] { 9,
			6, 3, 2, 1, 5, 5, 5, 5, 5, 6, 6, 6, 5, 5, 6, 6, 5, 5, 6, 6 },
		new byte[] { 14,
			11, 3, 1, 1, 2, 2, 1, 1, 2, 2, 1, 2, 1, 2 },
		new byte[] { 16,
			5, 1, 2, 1, 2, 1, 2, 1, 1, 1, 1, 2, 6, 7, 8 }
	};

	/**
	 * The two rows have 8 and 23 entries. Both follow their first value with the same run 4, 4, 4,
	 * 3, 2, 1, 0.
	 */
	static final byte[][] emergeFrames = new byte[][] {
		new byte[] {
			6, 4, 4, 4, 3, 2, 1, 0 },
		new byte[] {
			9, 4, 4, 4, 3, 2, 1, 0, 5, 5, 5, 5, 5, 6, 6, 6, 5, 5, 5, 6, 6, 6, 6 }
	};
	
	/**
	 * The reference is final, but its elements are not, so entries can still be rewritten. The six
	 * rows range from 4 to 21 entries.
	 */
	public static final byte[][] skillFrames = new byte[][] {
		new byte[] {
			2, 2, 2, 2, 4, 4, 4, 5, 5
		}, new byte[] {
			3, 6, 7, 8
		}, new byte[] {
			7, 0, 1, 2, 3, 3, 4, 4, 4
		}, new byte[] {
			9, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 4, 4, 7, 8, 9, 10, 7, 8, 9, 10
		}, new byte[] {
			12, 0, 0, 0, 0, 5, 5, 5, 5, 5, 6
		}, new byte[] {
			16, 0, 1, 0, 1, 0, 1, 6, 7, 6, 7, 6, 7, 8
		}
	};
	
	
	/**
	 * The rows run from 2 to 12 entries. The comma after the last row is legal Java and adds no
	 * element.
	 */
	static final byte[][] walkFrames = new byte[][] {
		new byte[] {
			1, 0, 2, 0 },
		new byte[] {
			1, 0, 1, 2 },
		new byte[] {
			0, 1, 0, 2 },
		new byte[] {
			0, 1, 1, 1, 1, 2, 0, 3, 3, 3, 3, 4 },
		new byte[] {
			1, 0, 1, 2, 2, 2 },
		new byte[] {
			0, 1, 2, 3, 4 },
		new byte[] {
			1, 1, 0, 0 },
		new byte[] {
			1, 0, 1, 2 },
		new byte[] {
			1, 2, 3, 4 },
		new byte[] {
			0, 1, 2, 0, 3, 4 },
		new byte[] {
			0, 1 },
	};
	
	/**
	 * Each of the 11 entries wraps exactly one inner row, so the middle index can only be 0 here.
	 */
	static final byte[][][] attackFrames = new byte[][][] {
		new byte[][] {
			new byte[] {
				4, 4, 4, 4, 5, 5, 5
			}
		}, new byte[][] {
			new byte[] {
				0, 1, 2, 4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 5, 5, 5
			}
		}, new byte[][] {
			new byte[] {
				2, 2, 2, 2, 2, 4, 4, 4, 5, 5, 5
			}
		}, new byte[][] {
			new byte[] {
				0, 0, 0, 0, 0, 6, 7, 8
			}
		}, new byte[][] {
			new byte[] {
				1, 1, 1, 1, 1, 1, 0, 0, 0, 1, 2 
			}
		}, new byte[][] {
			new byte[] {
				0, 1, 2, 3, 4
			}
		}, new byte[][] {
			new byte[] {
				3, 2, 1, 5, 5, 5, 5, 5, 6, 6, 6
			}
		}, new byte[][] {
			new byte[] {
				7, 6, 5, 4, 3
			}
		}, new byte[][] {
			new byte[] {
				7, 7, 7, 8, 8, 8, 9, 9
			}
		}, new byte[][] {
			new byte[] {
				0, 6, 7, 8, 8, 8, 8, 8
			}
		}, new byte[][] {
			new byte[] {
				2, 3, 2, 3, 2, 3, 6, 7, 8
			}
		}
	};

	/**
	 * Every entry has one inner row except entry 6, which has two. Entry 6's second row and entry
	 * 10's only row hold -1, which no array accepts as an index.
	 */
	static final byte[][][] hitFrames = new byte[][][] {
		new byte[][] {
			new byte[] {
				4
			}
		}, new byte[][] {
			new byte[] {
				9
			}
		}, new byte[][] {
			new byte[] {
				8
			}
		}, new byte[][] {
			new byte[] {
				5
			}
		}, new byte[][] {
			new byte[] {
				9
			}
		}, new byte[][] {
			new byte[] {
				2
			}
		}, new byte[][] {
			new byte[] {
				8
			},
			new byte[] {
				-1
			}
		}, new byte[][] {
			new byte[] {
				4
			}
		}, new byte[][] {
			new byte[] {
				6
			}
		}, new byte[][] {
			new byte[] {
				5
			}
		}, new byte[][] {
			new byte[] {
				-1
			}
		}
	};
	/**
	 * A single row of 13 entries, so only outer index 0 is valid.
	 */
	static final byte[][] ranks = new byte[][] {
		new byte[] {
			6, 4, 4, 4, 4, 4, 4, 4, 4, 3, 2, 1, 0 }
	};

	/**
	 * There are eight groups of two-value pairs, holding 6, 6, 6, 4, 8, 2, 2 and 4 pairs. Groups 1
	 * and 2 are identical, and values may be negative.
	 */
	static final short[][][] positions = new short[][][] {
		new short[][] {
			{
				55, 39
			}, {
				112, 36
			}, {
				170, 47
			}, {
				225, 29
			}, {
				276, 19
			}, {
				322, 47
			}
		}, 
		new short[][] {
			{
				-7, 22
			}, {
				49, 24
			}, {
				106, 22
			}, {
				161, 26
			}, {
				219, 22
			}, {
				268, 19
			}
		}, 
		new short[][] {
			{
				-7, 22
			}, {
				49, 24
			}, {
				106, 22
			}, {
				161, 26
			}, {
				219, 22
			}, {
				268, 19
			}
		}, 
		new short[][] {
			{
				-9, -9
			}, {
				42, -2
			}, {
				92, 3
			}, {
				142, -13
			}
		}, 
		new short[][] {
			{
				-41, 1
			}, {
				10, 8
			}, {
				60, 12
			}, {
				116, 4
			}, {
				20, 1
			}, {
				70, 8
			}, {
				120, 12
			}, {
				170, -14
			}
		}, 
		new short[][] {
			{
				50, 57
			}, {
				50, 46
			}
		}, 
		new short[][] {
			{
				-1, 117 
			}, {
				145, 117
			}
		}, 
		new short[][] {
			{
				32, -9
			}, {
				32, -9
			}, {
				32, -9
			}, {
				32, -9
			}
		}
	};

	/**
	 * A short holds up to 32767, which is well above the largest entry of 2500.
	 */
	static final short[] baseHp = new short[] {
		10, 20, 20, 60, 40, 30, 30, 800, 800, 1600, 40, 60, 120, 60, 90, 30, 2500
	};

	/**
	 * Entry 9 is 0, and every other entry is 2, 3 or 10.
	 */
	static final short[] cooldowns = new short[] {
		3, 3, 3, 3, 3, 3, 3, 10, 3, 0, 3, 3, 3, 3, 3, 2, 3
	};

	
	/**
	 * The reference is final, but its entries can still be reassigned.
	 */
	public static final float[] speeds = new float[] {
		0.8f, 0.8f, 0.9f, 0.6f,  0.8f, 1.2f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 
		0.8f, 1.3f, 1.2f, 0.8f, 0.8f
	};


	/**
	 * This table has 8 entries rather than 11 or 17, so the codes and kinds that index the other
	 * tables cannot all index it.
	 */
	static final byte[] kinds = new byte[] {
		1, 3, 3, 4, 3,
		1, 4, 4
	};

	/**
	 * Each of the 17 groups holds rows of four shorts. Group 6 is empty, so a loop over its rows
	 * does nothing. Every other group has 2 or 3 rows, and its first row starts with 0.
	 */
	static final short[][][] rewards = new short[][][] {
		new short[][] {
			new short[] {
				0, 10, 200, 1
			}, new short[] {
				1, 1, 3, 1
			}
		}, new short[][] {
			new short[] {
				0, 10, 300, 1
			}, new short[] {
				2, 1, 2, 1
			}, new short[] {
				1, 1, 8, 1
			}
		}, new short[][] {
			new short[] {
				0, 10, 200, 1
			}, new short[] {
				2, 1, 2, 1
			}, new short[] {
				1, 1, 8, 1
			}
		}, new short[][] {
			new short[] {
				0, 10, 200, 1
			}, new short[] {
				2, 1, 2, 1
			}, new short[] {
				1, 1, 10, 1
			}
		}, new short[][] {
			new short[] {
				0, 10, 200, 1
			}, new short[] {
				2, 1, 2, 1
			}, new short[] {
				1, 1, 11, 1
			}
		}, new short[][] {
			new short[] {
				0, 10, 300, 1
			}, new short[] {
				2, 1, 4, 1
			}, new short[] {
				1, 1, 12, 1
			}
		}, new short[][] {
		}, new short[][] {
			new short[] {
				0, 10, 1000, 3
			}, new short[] {
				2, 1, 50, 1
			}, new short[] {
				1, 1, 360, 1
			}
		}, new short[][] {
			new short[] {
				0, 100, 1000, 5
			}, new short[] {
				1, 1, 500, 1
			}
		}, new short[][] {
			new short[] {
				0, 10, 1000, 3
			}, new short[] {
				2, 1, 50, 1
			}, new short[] {
				1, 1, 500, 1
			}
		}, new short[][] {
			new short[] {
				0, 10, 250, 1
			}, new short[] {
				1, 1, 3, 1
			}
		}, new short[][] {
			new short[] {
				0, 10, 300, 1
			}, new short[] {
				2, 1, 2, 1
			}, new short[] {
				1, 1, 12, 1
			}
		}, new short[][] {
			new short[] {
				0, 10, 300, 1
			}, new short[] {
				2, 1, 4, 1
			}, new short[] {
				1, 1, 14, 1
			}
		}, new short[][] {
			new short[] {
				0, 10, 250, 1
			}, new short[] {
				2, 1, 2, 1
			}, new short[] {
				1, 1, 16, 1
			}
		}, new short[][] {
			new short[] {
				0, 10, 300, 1
			}, new short[] {
				2, 1, 2, 1
			}, new short[] {
				1, 1, 18, 1
			}
		}, new short[][] {
			new short[] {
				0, 10, 300, 1
			}, new short[] {
				2, 1, 4, 1
			}, new short[] {
				1, 1, 10, 1
			}
		}, new short[][] {
			new short[] {
				0, 10, 1000, 5
			}, new short[] {
				2, 1, 100, 1
			}, new short[] {
				1, 1, 500, 2
			}
		}
	};
}
