package processing.test.kumagames;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import java.util.ArrayList;

import processing.core.PApplet;

public class KumaGames extends PApplet {

	Minim aminim = null;
	
	class AudioSample {
		int spNo;
		int id;
		String fileName;
		
		AudioSample(int spNo, String fileName) {
			this.spNo = spNo;
			this.fileName = fileName;
			reload();
		}
		
		public void reload() {
			try {
				AssetFileDescriptor fd = getAssets().openFd(fileName);
				id = aminim.sp.load(fd, spNo);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		public void trigger() {
			aminim.sp.play(id, 1f, 1f, 0, 0, 1f);
		}
		
		public void onSystemPause() {
			aminim.sp.unload(id);
		}
		
		public void onSystemResume() {
			reload();
		}
		
		public void onSystemStop() {
			aminim.sp.unload(id);
		}
		
	}
	
	class AudioPlayer {
		String fileName;
		MediaPlayer mp;
		
		AudioPlayer(String fileName) {
			this.fileName = fileName;
			reload();
		}
		
		public void reload() {
			try {
				if (mp != null) {
					mp.release();
				}
				AssetFileDescriptor fd = getAssets().openFd(fileName);
				mp = new MediaPlayer();
				mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				mp.prepare();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		public void play() {
			if (isPlaying()) {
				mp.stop();
				// After stop the player must be prepared again before seeking or starting; a
				// failure here is ignored and start may then fail.
				try {
					mp.prepare();
				} catch (Exception e) {}
			}
			mp.seekTo(0);
			start();
		}
		
		public void loop() {
			mp.setLooping(true);
		}
		
		public void pause() {
			mp.pause();
		}
		
		public void start() {
			mp.start();
		}
		
		public boolean isPlaying() {
			return mp.isPlaying();
		}
	
		int systemCurrentPos = -1;
		
		public void onSystemPause() {
			if (isPlaying()) {
				systemCurrentPos = mp.getCurrentPosition();
			} else {
				systemCurrentPos = -1;
			}
			// The released player cannot be reused, so onSystemResume must call reload to rebuild
			// it from the asset.
			mp.release();
		}
		
		public void onSystemResume() {
			reload();
			// A negative position means the player was idle at pause, so it is reloaded but left
			// stopped.
			if (systemCurrentPos >= 0) {
				mp.seekTo(systemCurrentPos);
				start();
			}
		}
		
		public void onSystemStop() {
			mp.stop();
			mp.release();
		}
		
	}
	
	class Minim {
		ArrayList<AudioPlayer> players = new ArrayList<AudioPlayer>();
		ArrayList<AudioSample> samples = new ArrayList<AudioSample>();
		SoundPool sp;
		final int SOUNDPOOL_MAX = 32;

		/**
		 * Only one Minim is expected, since the inner audio classes reach the pool through the
		 * single aminim field.
		 */
		Minim(PApplet p) {
			assert aminim == null;
			aminim = this;
			sp = new SoundPool(SOUNDPOOL_MAX, AudioManager.STREAM_MUSIC, 0);
		}

		public AudioPlayer loadFile(String fileName) {
			return loadFile(fileName, 2048);
		}

		/**
		 * The buffer argument is not used; it only keeps the call shape of the other overloads.
		 */
		public AudioPlayer loadFile(String fileName, int buffer) {
			AudioPlayer ap = new AudioPlayer(fileName);
			players.add(ap);
			return ap;
		}

		public AudioSample loadSample(String fileName) {
			return loadSample(fileName, 1024);
		}

		public AudioSample loadSample(String fileName, int buffer) {
			// The sample's index in the list doubles as its load priority, so the first sample
			// gets 0, the second 1 and so on.
			int spNo = samples.size();
			assert spNo < SOUNDPOOL_MAX;
			AudioSample as = new AudioSample(spNo, fileName);
			samples.add(as);
			return as;
		}

		public void onSystemPause() {
			for (AudioPlayer ap : players) {
				ap.onSystemPause();
			}
			for (AudioSample as : samples) {
				as.onSystemPause();
			}
			// Units are unloaded before the pool is released, and the pool must be recreated
			// before any sample reloads, so onSystemResume builds a fresh one first.
			sp.release();
		}

		/**
		 * Reading the shared pool through aminim means a later Minim assigns a new pool without
		 * the samples noticing.
		 */
		public void onSystemResume() {
			// the pool was released on pause; samples need a fresh one to reload into
			sp = new SoundPool(SOUNDPOOL_MAX, AudioManager.STREAM_MUSIC, 0);
			for (AudioPlayer ap : players) {
				ap.onSystemResume();
			}
			for (AudioSample as : samples) {
				as.onSystemResume();
			}
		}

		public void onSystemStop() {
			for (AudioPlayer ap : players) {
				ap.onSystemStop();
			}
			for (AudioSample as : samples) {
				as.onSystemStop();
			}
			players.clear();
			samples.clear();
			sp.release();
			sp = null;
		}
	}
	
}
