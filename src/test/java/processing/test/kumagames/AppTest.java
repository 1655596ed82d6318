/*
 * Covers the app's lifecycle around the save file and audio. A first launch with no save file
 * writes a default one and opens the stage select. Progress written on a clear is read back by a
 * new activity instance. Sound effects go through the recording SoundPool shadow and music through
 * MediaPlayer, and both must be released when the activity is destroyed.
 */
package processing.test.kumagames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Start, save and sound. */
public class AppTest extends GameTest {

	@Test
	public void startMakesTheSaveFileAndShowsTheStageSelect() throws Exception {
		// Deleting the save path first makes the launch find no save file. The expected bytes
		// follow the start() layout: cleared stage 0, 3 lives, 0 coins and current stage 0.
		SAVE.delete();
		launch();
		// frames(2) idles the looper until loopStart plus 16 ms, which is (2 - 1) * 1000 / 60, so
		// the first frames have run before the fields are read.
		frames(2);

		assertEquals(0, game.g_GameMode);
		assertNotNull(game.g_StageSelect);
		assertArrayEquals(new byte[] { 0, 3, 0, 0 }, saved());
	}

	@Test
	public void progressSurvivesARestart() throws Exception {
		// The cleared stage and the current stage are both 2, so clearing stage 2 must raise the
		// cleared stage to 3, while lives and coins carry across unchanged.
		start(2, 5, 10, 2);
		assertEquals(2, game.g_StageSelect.GetStgNo());
		assertEquals(5, game.g_GameData.GetZanki());
		assertEquals(10, game.g_GameData.GetCoin());
		enter();
		clear();
		assertEquals(0, game.g_GameMode);
		// The first activity is fully destroyed before launch(), so the second instance has only
		// the save file to read progress from.
		controller.pause().stop().destroy();

		launch();
		assertEquals(3, game.g_GameData.GetClearStgNo());
		assertEquals(5, game.g_GameData.GetZanki());
		assertEquals(10, game.g_GameData.GetCoin());
		assertEquals(2, game.g_StageSelect.GetStgNo());
	}

	@Test
	public void effectsPlayThroughSoundPoolAndBgmThroughMediaPlayer() throws Exception {
		play(0);
		hold(KeyEvent.KEYCODE_BUTTON_B, 2);
		assertTrue(played(game.g_MediaJump));
		assertFalse(played(game.g_MediaShot));
		MediaPlayer bgm = game.g_MediaStage.mp;
		assertTrue(bgm.isPlaying());
		assertTrue(bgm.isLooping());
		// bgm is read again after the pause and resume because the current player in mp is the one
		// the final END check must apply to.
		game.minim.onSystemPause();
		game.minim.onSystemResume();
		bgm = game.g_MediaStage.mp;
		assertTrue(bgm.isPlaying());
		assertTrue(bgm.isLooping());

		// After destroy, the current BGM player must be in the shadow's END state and the
		// SoundPool field must be null.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(bgm).getState());
		assertNull(game.aminim.sp);
	}
}
