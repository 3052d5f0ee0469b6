/*
 * Wraps one sound loaded into the shared SoundPool. play() starts it once, at the manager's
 * current volume, unless sound is muted. unload() drops it from the pool. Each successful play
 * replaces the handle kept for the previous stream.
 */
package app.sound;

public final class SoundEffect {

	private int playId;
	private SoundHandle stream;
	private boolean unloaded;
	private int soundId;
	
	public SoundEffect(int soundId) {
		this.soundId=soundId;
	}
	
	public final SoundHandle play()
	{
	if(SoundManager.muted)
	return null;
	
		playId = SoundManager.instance.getPool().play(
				soundId,				// sound ID
				SoundManager.instance.getVolume(),	// left volume
				SoundManager.instance.getVolume(),	// right volume
				1,				// priority (ranking)
				0,				// loop setting (0: none, -1: infinite)
				1				// speed (0.5 - 2.0)
			 );
	
		// SoundPool.play returns 0 when no stream could start, and no handle is made in that case.
		if(playId!=0)
		{
			stream = new SoundHandle(playId, SoundManager.instance.getVolume());
			return stream;
		}
		
		
	return null;
	}
	
	public final void unload()
	{
		unloaded = SoundManager.instance.getPool().unload(soundId);
	}
}
