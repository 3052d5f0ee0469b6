/*
 * Owns one SoundPool that plays up to eight streams at once, plus a fixed table of 52 SoundEffect
 * slots. The constructor publishes itself as the static instance that SoundEffect reads its pool
 * and volume from, so it must run before any effect plays. loadEffect loads a raw resource and
 * files the effect in the first empty slot. releaseAll unloads every registered effect, then
 * releases the pool.
 */
package app.sound;

import android.media.AudioManager;
import android.media.SoundPool;

import com.m2w.game.MainActivity;

public final class SoundManager {

	public static final int MAX_SOUNDS = 52;
	public static SoundManager instance;
	
	private int index;
	private SoundPool pool;
	
	// controls
	private float volume = 1;
	public static boolean muted = false;
	
	
	private SoundEffect[] effects = new SoundEffect[MAX_SOUNDS];
	Object lock = new Object();
	
	public SoundManager() {
		instance = this;
		pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		volume = 1;
	}
	
	private int freeSlot;
	private SoundEffect registerEffect(int soundId) {
		SoundEffect res = null;
		
		try {
			res = new SoundEffect(soundId);
			freeSlot = -1;
			for (index=0; index<MAX_SOUNDS; ++index)
				if (effects[index] == null) {
					freeSlot = index;
					break;
				}
			
			// When all 52 slots are taken, the caller gets null, but the sound has already been
			// loaded into the pool.
			if (freeSlot == -1)
				return null;
			
			effects[freeSlot] = res;
			
		} catch (Exception e) {
			res = null;
		}
			
		return res;
	}
	
	// load sound
	public final SoundEffect loadEffect(int raw_id) {
		int _soundId = pool.load(MainActivity.getInstance(), raw_id, 1);
		
		return registerEffect(_soundId);
	}
	
	public final void releaseAll()
	{
		try
		{
			for(index=0;index<MAX_SOUNDS;index++)
			if(effects[index] != null)
			effects[index].unload();
	
			pool.release();
		}
		catch(Exception e){}
		// The pool is cleared even if releasing threw, so getPool returns null from then on.
		pool=null;
	}
	
	public final float getVolume() {
		return volume;
	}
	
	public final SoundPool getPool() {
		return pool;
	}
}
