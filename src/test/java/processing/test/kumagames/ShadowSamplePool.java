package processing.test.kumagames;

import android.media.SoundPool;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The host's part: Robolectric's SoundPool shadow gives every sample loaded from a file
 * descriptor the id 0; this one hands out increasing ids and records which ids were played.
 */
@Implements(SoundPool.class)
public class ShadowSamplePool extends ShadowSoundPool {

	private int loaded;
	final List<Integer> played = new ArrayList<>();

	@Implementation
	protected int _load(FileDescriptor fd, long offset, long length, int priority) {
		// Ids start at 1 and follow the load order, so every sample has its own id.
		return ++loaded;
	}

	@Implementation
	protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerId) {
		// Every play is recorded, repeats included; 1 serves as the stream id.
		played.add(soundId);
		return 1;
	}
}
