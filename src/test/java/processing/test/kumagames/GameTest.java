package processing.test.kumagames;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts KumaGames from a known save file and drives it frame by frame, with input delivered as
 * Android delivers it: key events to the activity, touches to its view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSamplePool.class)
public abstract class GameTest {

	/**
	 * The game's four-byte save file inside its files directory.
	 */
	static final File SAVE = new File("/data/data/processing.test.kumagames/files/data.bat");

	ActivityController<KumaGames> controller;
	KumaGames game;
	private long loopStart;
	private long drawn;

	/** Starts the game from a save file holding cleared stage, lives, coins and current stage. */
	void start(int clear, int zanki, int coin, int stage) throws IOException {
		// The files directory may not exist before the first launch.
		SAVE.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(SAVE)) {
			// The casts keep only the low 8 bits, so each value must lie in 0..255.
			out.write(new byte[] { (byte) clear, (byte) zanki, (byte) coin, (byte) stage });
		}
		launch();
	}

	/** Starts the activity as Android does, with whatever save file there is. */
	void launch() {
		// ShadowMediaPlayer needs media info before it can prepare a source; one hour (3,600,000
		// ms) means no track ends during a test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		controller = Robolectric.buildActivity(KumaGames.class).setup();
		game = controller.get();
		// The frame timing counts from the launch.
		resumed();
	}

	/** Starts the game and the given stage from the stage select, past the start banner. */
	void play(int stage) throws IOException {
		// Cleared stage 10 opens every stage; the game starts with 3 lives and 0 coins.
		start(10, 3, 0, stage);
		enter();
	}

	/** Presses A on the stage select, then waits out the start banner. */
	void enter() {
		frames(1);
		press(KeyEvent.KEYCODE_BUTTON_A);
		// One frame between press and release lets the game see A held.
		frames(1);
		release(KeyEvent.KEYCODE_BUTTON_A);
		// 32 frames cover the start banner.
		frames(32);
	}

	/** Walks the player from column 42 of stage 0 into the deadly chips at columns 44 and 45. */
	void walkIntoTheSpikes() {
		game.g_Player.SetPosition(42 * 32, 863);
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 30);
	}

	/** Puts the player into the goal and waits until the stage select is back. */
	void clear() {
		game.g_Player.SetPosition(game.g_GoalPoint.m_WorldX, game.g_GoalPoint.m_WorldY);
		frames(400);
	}

	byte[] saved() throws IOException {
		return Files.readAllBytes(SAVE.toPath());
	}

	/** The frame loop starts over on every resume. */
	void resumed() {
		// Frame timing restarts from the moment of the resume; without this, frames() would wait
		// from the old start.
		loopStart = SystemClock.uptimeMillis();
		drawn = 0;
	}

	/** Lets the frame loop draw n more frames. */
	void frames(int n) {
		drawn += n;
		// Frame k is due (k - 1) * 1000 / 60 ms after loopStart; frame 61 is due at 1000 ms.
		// Computing from loopStart keeps rounding from adding up over many calls.
		long due = loopStart + (long) ((drawn - 1) * 1000 / 60f);
		// Running the main looper up to that moment draws the frames due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(due - SystemClock.uptimeMillis()));
	}

	void press(int keyCode) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	void release(int keyCode) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** Holds a key for n frames, then lets it go. */
	void hold(int keyCode, int n) {
		press(keyCode);
		frames(n);
		release(keyCode);
	}

	/** Delivers a touch with one pointer for each (x, y) pair, in screen pixels. */
	void touch(int action, float... xy) {
		// A trailing odd value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Pointer ids are 0 to count - 1 in the order of the pairs.
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		game.dispatchTouchEvent(event);
		// The event is not used after dispatch, so it goes back to the pool.
		event.recycle();
	}

	ShadowSamplePool pool() {
		// Gets this test's SoundPool shadow, which records the ids that were played.
		return Shadow.extract(game.aminim.sp);
	}

	boolean played(KumaGames.AudioSample sample) {
		// Sample ids are the ones ShadowSamplePool handed out, so each sample can be told apart.
		return pool().played.contains(sample.id);
	}
}
