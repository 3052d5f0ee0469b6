/*
 * Holds one player's saved game state in static fields, so every PlayerData instance shares the
 * same data and exists only to serve as the Serializer handed to FileStorage. The static
 * initializer sets the defaults, register() replaces them from the "FireVeg" store, the static
 * helpers read and change slots, counts, currencies and flags during play, and unregister() writes
 * everything back. Slots and inventory can be set aside with backupSlots() and brought back with
 * restoreBackup(), which relies on slotsBackup and inventoryBackup as separate arrays. Many
 * lookups scan small tables whose column 0 is an id and return a sentinel such as -1 or 0 when the
 * id is absent.
 */
package com.m2w.bancachua;

import com.m2w.game.FileStorage;
import com.m2w.game.Serializer;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class PlayerData implements Serializer {
    static byte version;
    static byte wave;
    static byte lives;
    static byte playerLevel;
    static byte difficulty;
    static boolean tutorialDone;
    // Coins and gems are kept multiplied by 7; read them through getCoins() / getGems().
    private static int coins;
    private static int gems;
    static long sessionId;
    /**
     * Three rows of [itemId, count]; an itemId of -1 marks an empty slot, which findSlotIndex(-1)
     * locates and removeEmptySlot restores.
     */
    static byte[][] slots;
    static byte[][] slotsBackup;
    static boolean[][] unlocked;
    static byte[] selected;
    static byte[][] costs;
    static byte[] prices;
    static byte[] inventoryBackup;
    static byte[] inventory;
    static byte[] counts;
    /**
     * Rows of [itemId, flag, third column]; unlockFlag sets column 1 to 1 and getUnlockFlag reads
     * it, treating unknown ids as 0.
     */
    static byte[][] unlockFlags;
    /**
     * Rows of [id checked against unlockFlags, first input, second input], searched by
     * findRecipeIndex.
     */
    static byte[][] recipes;
    static short[][] lookup;
    static byte[][] achievements;
    /**
     * Rows of [seedId, claimed], where claimSeed flips claimed from 0 to 1 exactly once per id.
     */
    static byte[][] seeds;
    static byte[] extra;
    public static byte[] maxCounts;
    /**
     * Upper limit checked by addToCount; refreshCounts instead caps through the per-item maxCounts
     * table.
     */
    static int maxCount;
    static char[] symbols;
    public static short[][][] stats;

    public static int level;

    static {
        // Runs once at class load; register() may overwrite every value below when a save exists.
        PlayerData.version = 2;
        PlayerData.coins = 1000;
        PlayerData.gems = 0;
        PlayerData.lives = 0;
        PlayerData.wave = 0;
        PlayerData.tutorialDone = false;
        PlayerData.difficulty = 0;
        PlayerData.playerLevel = 1;
        PlayerData.sessionId = -1L;
        PlayerData.slots = new byte[][] { { -1, 0 }, { -1, 0 }, { -1, 0 } };
        // Built as arrays separate from slots so that backupSlots copies values rather than
        // sharing rows.
        PlayerData.slotsBackup = new byte[][] { { -1, 0 }, { -1, 0 }, { -1, 0 } };
        PlayerData.unlocked = new boolean[][] { { true, false, false }, { true, false, false } };
        PlayerData.prices = new byte[] { 11, 30, 33, 31 };
        PlayerData.costs = new byte[][] { { 0, 0 }, { 0, 3 }, { 0, 6 }, { 0, 9 } };
        PlayerData.selected = new byte[] { -1, 0 };
        PlayerData.inventory = new byte[] { -1, -1, -1 };
        PlayerData.inventoryBackup = new byte[] { -1, -1, -1 };
        PlayerData.counts = new byte[12];
        PlayerData.unlockFlags = new byte[][] { { 0, 1, 0 }, { 3, 0, 0 }, { 2, 0, 0 }, { 8, 0, 0 }, { 1, 0, 0 }, { 4, 0, 0 }, { 6, 0, 0 }, { 5, 0, 0 }, { 12, 0, 0 } };
        PlayerData.recipes = new byte[][] { { 3, -1, -1 }, { 2, -1, -1 }, { 8, 1, 8 }, { 1, 2, 10 }, { 4, 2, 4 }, { 6, 1, 16 }, { 5, 3, 7 },{ 12, 2, 16 } };
        PlayerData.lookup = new short[][] { { 0, 0, 0 }, { 1, 0, 0 }, { 2, 0, 0 }, { 3, 0, 0 }, { 4, 0, 0 }, { 5, 0, 0 }, { 6, 0, 0 }, { 7, 0, 0 }, { 8, 0, 0 }, { 9, 0, 0 }, { 10, 0, 0 }, { 11, 0, 0 } };
        PlayerData.achievements = new byte[][] { { 0, 0 }, { 1, 0 }, { 2, 0 }, { 3, 0 }, { 4, 0 }, { 5, 0 }, { 6, 0 }, { 7, 0 }, { 8, 0 }, { 9, 0 }, { 10, 0 }, { 11, 1 } };
        PlayerData.seeds = new byte[][] { { 0, 0 }, { 1, 0 }, { 2, 0 }, { 3, 0 }, { 4, 0 }, { 5, 0 }, { 6, 0 }, { 7, 0 }, { 8, 0 }, { 9, 0 }, { 10, 0 }, { 11, 0 }, { 12, 0 }, { 13, 0 }, { 14, 0 }, { 15, 0 }, { 16, 0 } };
        PlayerData.extra = new byte[1];
        PlayerData.maxCounts = new byte[] { 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99 };
        PlayerData.maxCount = 99;
        PlayerData.symbols = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '/', '-', '+', '*', ':' };
        PlayerData.stats = new short[][][] { { { 1, 1, 0 }, { 2, 0, 0 }, { 3, 0, 0 }, { 4, 0, 0 }, { 5, 0, 0 }, { 6, 0, 0 }, { 7, 0, 0 }, { 8, 0, 0 }, { 9, 0, 0 }, { 10, 0, 0 }, { 11, 0, 0 }, { 12, 0, 0 }, { 13, 0, 0 }, { 14, 0, 0 }, { 15, 0, 0 }, { 16, 0, 0 } }, { { 1, 0, 0 }, { 2, 0, 0 }, { 3, 0, 0 }, { 4, 0, 0 }, { 5, 0, 0 }, { 6, 0, 0 }, { 7, 0, 0 }, { 8, 0, 0 }, { 9, 0, 0 }, { 10, 0, 0 }, { 11, 0, 0 }, { 12, 0, 0 }, { 13, 0, 0 }, { 14, 0, 0 }, { 15, 0, 0 }, { 16, 0, 0 } }, { { 1, 0, 0 }, { 2, 0, 0 }, { 3, 0, 0 }, { 4, 0, 0 }, { 5, 0, 0 }, { 6, 0, 0 }, { 7, 0, 0 }, { 8, 0, 0 }, { 9, 0, 0 }, { 10, 0, 0 }, { 11, 0, 0 }, { 12, 0, 0 }, { 13, 0, 0 }, { 14, 0, 0 }, { 15, 0, 0 }, { 16, 0, 0 } }, { { 1, 0, 0 }, { 2, 0, 0 }, { 3, 0, 0 }, { 4, 0, 0 }, { 5, 0, 0 }, { 6, 0, 0 }, { 7, 0, 0 }, { 8, 0, 0 }, { 9, 0, 0 }, { 10, 0, 0 }, { 11, 0, 0 }, { 12, 0, 0 }, { 13, 0, 0 }, { 14, 0, 0 }, { 15, 0, 0 }, { 16, 0, 0 } } };
        PlayerData.level = 0;
    }

    /**
     * Returns 0 instead of throwing for an index outside 0..2, so callers can probe any byte.
     */
    static byte getSlotCount(final byte slot) {
        return (slot > PlayerData.slots.length - 1 || slot < 0) ? 0 : PlayerData.slots[slot][1];
    }

    /**
     * Returns the id only on the first claim; a second call for the same id, or an id with no row,
     * gives -1. Example: claimSeed(3) returns 3, then claimSeed(3) returns -1.
     */
    public static byte claimSeed(final int seedId) {
        for (int i = 0; i < PlayerData.seeds.length; ++i) {
            if (PlayerData.seeds[i][0] == seedId) {
                if (PlayerData.seeds[i][1] != 0) {
                    break;
                }
                PlayerData.seeds[i][1] = 1;
                return PlayerData.seeds[i][0];
            }
        }
        return -1;
    }

    /**
     * Column 0 of each row is parsed as an int, so a non-numeric entry throws
     * NumberFormatException before later rows are checked; a table with no match yields "not
     * found".
     */
    public static String lookupName(final int id, final String[][] table) {
        for (int i = 0; i < table.length; ++i) {
            if (Integer.parseInt(table[i][0]) == id) {
                return table[i][1];
            }
        }
        return "not found";
    }

    public static short getInvalidId() {
        return -1;
    }

    /**
     * Reads the given column from the first row whose id matches, or 0 when no row matches; column
     * must be 0..2. Example: getStat(5, 0) returns 5, getStat(5, 1) returns 0.
     */
    public static short getStat(final int id, final int column) {
        short value = 0;
        for (int i = 0; i < PlayerData.lookup.length; ++i) {
            if (PlayerData.lookup[i][0] == id) {
                value = PlayerData.lookup[i][column];
                break;
            }
        }
        return value;
    }

    /**
     * Adds amount to counts[index] and undoes it when the result exceeds maxCount. Example: count
     * 95 plus 3 gives 98 and true, but 95 plus 5 gives 100, which is rolled back to 95 and returns
     * false. An index outside 0..11 returns false and changes nothing.
     */
    static boolean addToCount(final short index, final short amount) {
        boolean added = false;
        if (index <= PlayerData.counts.length - 1 && index >= 0) {
            PlayerData.counts[index] += amount;
            if (PlayerData.counts[index] <= PlayerData.maxCount) {
                added = true;
            }
            else {
                PlayerData.counts[index] -= amount;
            }
        }
        return added;
    }

    static byte getCount(final byte index) {
        // Index 8 is reported as -1 the same way as an out-of-range index, even though counts has
        // an element there.
        return (index > PlayerData.counts.length - 1 || index < 0 || index == 8) ? -1 : PlayerData.counts[index];
    }

    /**
     * Returns the 1-based row number of the first row whose inputs match and whose id has flag 0,
     * or -1 when that flag is 1 or nothing matches; other flag values make the scan move to later
     * rows. Example: (1, 8) matches row {8, 1, 8}, item 8 has flag 0, so the result is 3.
     */
    static byte findRecipeIndex(final int first, final int second) {
        for (int i = 0; i < PlayerData.recipes.length; ++i) {
            if (first == PlayerData.recipes[i][1] && second == PlayerData.recipes[i][2]) {
                if (getUnlockFlag(PlayerData.recipes[i][0]) == 0) {
                    return (byte)(i + 1);
                }
                if (getUnlockFlag(PlayerData.recipes[i][0]) == 1) {
                    return -1;
                }
            }
        }
        return -1;
    }

    public static void tick() {
    }

    /**
     * Scales by 7 before adding, then clamps to 0..99999 * 7. Example: stored 700 (100 gems) plus
     * addGems(-150) gives 700 - 1050 = -350, clamped to 0.
     */
    public static void addGems(final int amount) {
        PlayerData.gems += amount * 7;
        PlayerData.gems = Math.max(0, Math.min(99999 * 7, PlayerData.gems));
    }

    /**
     * Copies values into the current arrays in place, so it only gives back what the most recent
     * backupSlots() saved. The inner bound uses row 0, so all slot rows must be the same length.
     */
    static void restoreBackup() {
        for (int i = 0; i < PlayerData.slots.length; ++i) {
            for (int j = 0; j < PlayerData.slots[0].length; ++j) {
                PlayerData.slots[i][j] = PlayerData.slotsBackup[i][j];
            }
        }
        for (int k = 0; k < PlayerData.inventory.length; ++k) {
            PlayerData.inventory[k] = PlayerData.inventoryBackup[k];
        }
    }

    /**
     * Same scaling and clamping as addGems; amounts above about 306 million overflow the int
     * multiplication before the clamp.
     */
    public static void addCoins(final int amount) {
        PlayerData.coins += amount * 7;
        PlayerData.coins = Math.max(0, Math.min(99999 * 7, PlayerData.coins));
    }

    /**
     * Takes one from the slot's count; if that would go below 0 the count is restored and false is
     * returned. On screen 1 only the slot is drained and cleared when empty; on other screens
     * counts[itemId] is also decremented, or left untouched if it is already 0. True is returned
     * whenever the slot decrement stood, even when counts did not change.
     */
    static boolean consumeSlot(final byte slot) {
        boolean consumed = false;
        if (slot >= 0 && slot <= PlayerData.slots.length - 1) {
            PlayerData.slots[slot][1]--;
            if (PlayerData.slots[slot][1] < 0) {
                PlayerData.slots[slot][1]++;
            }
            else {
                if (LoadingScreen.screenId == 1) {
                    removeEmptySlot();
                }
                else {
                    final byte itemId = PlayerData.slots[slot][0];
                    if (itemId <= PlayerData.counts.length - 1 && itemId >= 0) {
                        PlayerData.counts[itemId]--;
                        if (PlayerData.counts[itemId] < 0) {
                            PlayerData.counts[itemId]++;
                        }
                        else {
                            removeEmptySlot();
                        }
                    }
                }
                consumed = true;
            }
        }
        return consumed;
    }

    /**
     * Returns the first slot holding itemId, so passing -1 finds the first empty slot; -1 means no
     * match.
     */
    static byte findSlotIndex(final int itemId) {
        for (byte i = 0; i < PlayerData.slots.length; ++i) {
            if (PlayerData.slots[i][0] == itemId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Divides the scaled value by 7 and clamps to 0..99999; the division truncates, so a raw value
     * of 13 reads as 1.
     */
    static int getGems() {
        return Math.min(99999, Math.max(0, PlayerData.gems / 7));
    }

    static byte getSlotId(final int slot) {
        return (slot < 0 || slot > PlayerData.slots.length - 1) ? -1 : PlayerData.slots[slot][0];
    }

    static int getCoins() {
        return Math.min(99999, Math.max(0, PlayerData.coins / 7));
    }

    /**
     * Clears currencies, progress counters, slots, inventory, unlock flags, seeds and counts;
     * version, tutorialDone, sessionId, unlocked, selected, prices, achievements, stats, lookup
     * and the backups keep their values. playerLevel becomes 0 here, unlike the static default of
     * 1.
     */
    static void resetAll() {
        PlayerData.coins = (PlayerData.gems = (PlayerData.level = 0));
        PlayerData.lives = (PlayerData.wave = 0);
        PlayerData.playerLevel = (PlayerData.difficulty = 0);
        PlayerData.slots = new byte[][] { { -1, 0 }, { -1, 0 }, { -1, 0 } };
        PlayerData.inventory = new byte[] { -1, -1, -1 };
        PlayerData.unlockFlags = new byte[][] { { 0, 1, 0 }, { 3, 0, 0 }, { 2, 0, 0 }, { 8, 0, 0 }, { 1, 0, 0 }, { 4, 0, 0 }, { 6, 0, 0 }, { 5, 0, 0 }, { 12, 0, 0 } };
        PlayerData.seeds = new byte[][] { { 0, 0 }, { 1, 0 }, { 2, 0 }, { 3, 0 }, { 4, 0 }, { 5, 0 }, { 6, 0 }, { 7, 0 }, { 8, 0 }, { 9, 0 }, { 10, 0 }, { 11, 0 }, { 12, 0 }, { 13, 0 }, { 14, 0 }, { 15, 0 }, { 16, 0 } };
        PlayerData.counts = new byte[12];
    }

    /**
     * Marks every row with a matching id, not just the first; an unknown taskId changes nothing.
     */
    static void unlockTask(final int taskId) {
        for (int i = 0; i < PlayerData.achievements.length; ++i) {
            if (PlayerData.achievements[i][0] == taskId) {
                PlayerData.achievements[i][1] = 1;
            }
        }
    }

    /**
     * Saves slots and inventory into the backup arrays, then gives the live fields fresh empty
     * arrays, so references held elsewhere to the old arrays stop tracking the state.
     */
    static void backupSlots() {
        for (int i = 0; i < PlayerData.slots.length; ++i) {
            for (int j = 0; j < PlayerData.slots[0].length; ++j) {
                PlayerData.slotsBackup[i][j] = PlayerData.slots[i][j];
            }
        }
        for (int k = 0; k < PlayerData.inventory.length; ++k) {
            PlayerData.inventoryBackup[k] = PlayerData.inventory[k];
        }
        PlayerData.slots = new byte[][] { { -1, 0 }, { -1, 0 }, { -1, 0 } };
        PlayerData.inventory = new byte[] { -1, -1, -1 };
    }

    /**
     * Sets column 1 to 1 on every matching row; an unknown itemId changes nothing.
     */
    static void unlockFlag(final int itemId) {
        for (int i = 0; i < PlayerData.unlockFlags.length; ++i) {
            if (PlayerData.unlockFlags[i][0] == itemId) {
                PlayerData.unlockFlags[i][1] = 1;
            }
        }
    }

    private static int getUnlockFlag(final int itemId) {
        byte flag = 0;
        for (int i = 0; i < PlayerData.unlockFlags.length; ++i) {
            if (PlayerData.unlockFlags[i][0] == itemId) {
                flag = PlayerData.unlockFlags[i][1];
                break;
            }
        }
        return flag;
    }

    /**
     * Sets each occupied slot's count to the smaller of getCount(id) and maxCounts[id]; ids must
     * be 0..11 because maxCounts is indexed directly. Item 8 gets -1, since getCount reports -1
     * for it.
     */
    static void refreshCounts() {
        for (int i = 0; i < PlayerData.slots.length; ++i) {
            if (PlayerData.slots[i][0] != -1) {
                PlayerData.slots[i][1] = ((getCount(PlayerData.slots[i][0]) > PlayerData.maxCounts[PlayerData.slots[i][0]]) ? PlayerData.maxCounts[PlayerData.slots[i][0]] : getCount(PlayerData.slots[i][0]));
            }
        }
    }

    /**
     * True when any inventory entry holds item id 12.
     */
    static boolean hasSpecialItem() {
        boolean found = false;
        for (int i = 0; i < PlayerData.inventory.length; ++i) {
            if (PlayerData.inventory[i] == 12) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Clears only the first occupied slot whose count has reached 0, and does so only on screen 1.
     */
    private static void removeEmptySlot() {
        if (LoadingScreen.screenId == 1) {
            for (int i = 0; i < PlayerData.slots.length; ++i) {
                if (PlayerData.slots[i][0] != -1) {
                    if (PlayerData.slots[i][1] == 0) {
                        PlayerData.slots[i][0] = -1;
                        PlayerData.slots[i][1] = 0;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fields must be read in exactly the order writeTo writes them; readFully fills extra and
     * counts with their current lengths (1 and 12 bytes), so those arrays must match the saved
     * sizes. The hdMode flag decides whether level is in the stream, so it must have the same
     * value as when the save was written or later reads shift.
     */
    @Override
    public final void readFrom(final ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        PlayerData.coins = objectInputStream.readInt();
        PlayerData.gems = objectInputStream.readInt();
        PlayerData.tutorialDone = objectInputStream.readBoolean();
        PlayerData.lives = objectInputStream.readByte();
        PlayerData.wave = objectInputStream.readByte();
        PlayerData.playerLevel = objectInputStream.readByte();
        objectInputStream.readFully(PlayerData.extra);
        objectInputStream.readFully(PlayerData.counts);
        PlayerData.achievements = (byte[][])objectInputStream.readObject();
        PlayerData.unlockFlags = (byte[][])objectInputStream.readObject();
        PlayerData.slots = (byte[][])objectInputStream.readObject();
        PlayerData.unlocked = (boolean[][])objectInputStream.readObject();
        PlayerData.selected = (byte[])objectInputStream.readObject();
        PlayerData.prices = (byte[])objectInputStream.readObject();
        PlayerData.inventory = (byte[])objectInputStream.readObject();
        PlayerData.seeds = (byte[][])objectInputStream.readObject();
        PlayerData.stats = (short[][][])objectInputStream.readObject();
        PlayerData.lookup = (short[][])objectInputStream.readObject();
        GameConfig.debugMode = objectInputStream.readBoolean();
        GameConfig.fullVersion = objectInputStream.readBoolean();
        if (GameConfig.hdMode) {
            PlayerData.level = objectInputStream.readInt();
        }
        PlayerData.version = objectInputStream.readByte();
    }

    /**
     * Coins and gems are written in their scaled form, so readFrom restores them without
     * rescaling.
     */
    @Override
    public final void writeTo(final ObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.writeInt(PlayerData.coins);
        objectOutputStream.writeInt(PlayerData.gems);
        objectOutputStream.writeBoolean(PlayerData.tutorialDone);
        objectOutputStream.writeByte(PlayerData.lives);
        objectOutputStream.writeByte(PlayerData.wave);
        objectOutputStream.writeByte(PlayerData.playerLevel);
        objectOutputStream.write(PlayerData.extra);
        objectOutputStream.write(PlayerData.counts);
        objectOutputStream.writeObject(PlayerData.achievements);
        objectOutputStream.writeObject(PlayerData.unlockFlags);
        objectOutputStream.writeObject(PlayerData.slots);
        objectOutputStream.writeObject(PlayerData.unlocked);
        objectOutputStream.writeObject(PlayerData.selected);
        objectOutputStream.writeObject(PlayerData.prices);
        objectOutputStream.writeObject(PlayerData.inventory);
        objectOutputStream.writeObject(PlayerData.seeds);
        objectOutputStream.writeObject(PlayerData.stats);
        objectOutputStream.writeObject(PlayerData.lookup);
        objectOutputStream.writeBoolean(GameConfig.debugMode);
        objectOutputStream.writeBoolean(GameConfig.fullVersion);
        if (GameConfig.hdMode) {
            objectOutputStream.writeInt(PlayerData.level);
        }
        objectOutputStream.writeByte(PlayerData.version);
    }

    /**
     * Loads under the same key that unregister saves to, filling the static fields through
     * readFrom.
     */
    public final void register() {
        FileStorage.load("FireVeg", this);
    }

    /**
     * Saves the current static state under "FireVeg" through writeTo.
     */
    public final void unregister() {
        FileStorage.save("FireVeg", this);
    }
}
