/*
 * Holds the stream ID and volume of one playing sound, starting at normal rate and not stopped.
 */
package app.sound;

public final class SoundHandle {
	
	private int streamId;
	private float volume, rate;
	private boolean stopped;
	
	public SoundHandle(int streamId, float volume) {
		this.streamId = streamId;
		this.stopped = false;
		this.volume = volume;
		this.rate = 1.0f;
	}
}
