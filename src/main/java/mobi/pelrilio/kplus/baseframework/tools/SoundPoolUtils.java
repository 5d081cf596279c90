/*
 * Plays one short sound. The constructor loads the resource into a single-stream SoundPool on the
 * music stream, play starts it once at full volume, and release frees the pool.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPoolUtils {

	private SoundPool mSoundPool = null;

	private int mSoundId;

	private SoundPoolUtils() {
		this.mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
	}

	public SoundPoolUtils(Context context,final int sourceId) {
		this();

		this.mSoundId = this.mSoundPool.load(context, sourceId, 1);
	}
	
	public void play(){
		this.mSoundPool.play(this.mSoundId, 1, 1, 1, 0, 1);
	}
   
	public void release(){
	  this.mSoundPool.release();
	}
    
}
