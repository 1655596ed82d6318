/*
 * Follows a stage through the game manager's index and the save file. A death moves the index to
 * 5. It then goes back to 1 for a retry, or to 6 for game over when no lives remain. Reaching the
 * goal moves it to 3 while the remaining time is added to the score. Each test then waits for the
 * stage select and checks the saved bytes.
 */
package processing.test.kumagames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Checkpoint, death and goal. */
public class FlowTest extends GameTest {

	@Test
	public void aFallAfterTheCheckpointRestartsThereWithOneLifeLess() throws Exception {
		play(0);
		// A 20-frame walk right from column 75 passes the checkpoint. The later walk from column
		// 94 must end in death, and the retry must place the player at column 78, x 2496.
		game.g_Player.SetPosition(75 * 32, 863);
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 20);
		assertTrue(game.g_CheckPoint.m_CheckFlag);
		assertTrue(played(game.g_MediaCheckPoint));

		KumaGames.AudioPlayer bgm = game.g_MediaStage;
		// The old BGM object and the player count are kept to check that the retry puts that
		// MediaPlayer in END and leaves the same number of players registered.
		int players = game.minim.players.size();
		game.g_Player.SetPosition(94 * 32, 863);
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 20);
		frames(60);
		assertTrue(game.g_Player.IsDead());
		assertEquals(5, game.g_GameMgr.GetIndex());
		assertFalse(game.g_MediaStage.isPlaying());

		// 140 frames cover the death sequence, and lives must drop from 3 to 2.
		frames(140);
		assertEquals(1, game.g_GameMgr.GetIndex());
		assertFalse(game.g_Player.IsDead());
		assertEquals(78 * 32, game.g_Player.m_WorldX, 0);
		assertEquals(2, game.g_GameData.GetZanki());
		assertTrue(game.g_MediaStage.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(bgm.mp).getState());
		assertEquals(players, game.minim.players.size());
	}

	@Test
	public void aDeathWithNoLivesLeftEndsInGameOverThenTheStageSelectWithThreeLives() throws Exception {
		// With zero lives saved, the death must lead to index 6 and the game-over sample. Sixty
		// frames later the stage select must show lives reset to 3, also written as save byte 1.
		start(10, 0, 0, 0);
		enter();
		walkIntoTheSpikes();
		assertTrue(game.g_Player.IsDead());
		frames(140);
		assertEquals(6, game.g_GameMgr.GetIndex());
		assertTrue(played(game.g_MediaGameOver));
		frames(60);
		assertEquals(0, game.g_GameMode);
		assertEquals(3, game.g_GameData.GetZanki());
		assertEquals(3, saved()[1]);
	}

	@Test
	public void theGoalCountsTheTimeIntoTheScoreAndAFirstClearUnlocksTheNextStage() throws Exception {
		start(0, 3, 0, 0);
		enter();
		game.g_Player.SetPosition(146 * 32, 863);
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 30);
		assertEquals(3, game.g_GameMgr.GetIndex());
		assertTrue(played(game.g_MediaGameClear));
		int time = game.g_GameData.m_Time;
		int score = game.g_GameData.GetScore();
		// The wait assumes at least ten time units drain per frame. With 300 left it waits 40
		// frames, and the score must then have risen by 50 per unit, 15000.
		frames(time / 10 + 10);
		assertEquals(0, game.g_GameData.m_Time);
		assertEquals(score + 50 * time, game.g_GameData.GetScore());

		// Clearing stage 0 for the first time must raise the cleared stage to 1 and write it as
		// byte 0, and 40 frames later the cursor must stand on stage 1.
		frames(220);
		assertEquals(0, game.g_GameMode);
		assertEquals(1, game.g_GameData.GetClearStgNo());
		assertArrayEquals(new byte[] { 1, 3, 0, 0 }, saved());
		frames(40);
		assertEquals(1, game.g_StageSelect.GetStgNo());
	}
}
