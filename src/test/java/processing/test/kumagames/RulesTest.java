/*
 * Checks scoring and life rules on stage 0 by calling player methods or setting game data fields
 * directly, then reading the results back. These cover the combo table ending in extra lives,
 * coins wrapping at 100, time running out, the last life point, retry positions and how a clear
 * affects saved progress.
 */
package processing.test.kumagames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

/** The rules of play: combo, coins, time, lives and progress. */
public class RulesTest extends GameTest {

	@Test
	public void theComboTableEndsInA1UpAndLandingStartsItOver() throws Exception {
		play(0);
		// Seven ComboPlus calls must add these points in order, each also shown by the score
		// popup, for a total of 14500.
		int[] table = { 100, 200, 400, 800, 1000, 4000, 8000 };
		int score = 0;
		for (int points : table) {
			game.g_Player.ComboPlus(0, 0);
			score += points;
			assertEquals(score, game.g_GameData.GetScore());
			assertEquals(points, game.g_DrawScore.m_Score);
		}
		// The eighth and ninth calls add no points and set the popup to 0. Each gives a life, so 3
		// lives become 5, and the 1UP sample plays.
		game.g_Player.ComboPlus(0, 0);
		game.g_Player.ComboPlus(0, 0);
		assertEquals(score, game.g_GameData.GetScore());
		assertEquals(5, game.g_GameData.GetZanki());
		assertEquals(0, game.g_DrawScore.m_Score);
		assertTrue(played(game.g_Media1UP));

		// Three frames on the ground reset the combo, so the next call adds 100 again.
		frames(3);
		game.g_Player.ComboPlus(0, 0);
		assertEquals(score + 100, game.g_GameData.GetScore());
	}

	@Test
	public void theHundredthCoinGivesALife() throws Exception {
		play(0);
		// With 99 coins, the coin block at column 14 takes the count to 100. The count must read 0
		// and lives must go from 3 to 4.
		game.g_GameData.m_Coin = 99;
		game.g_Player.SetPosition(14 * 32 - 4, 863);
		frames(3);
		hold(KeyEvent.KEYCODE_BUTTON_B, 10);
		assertEquals(0, game.g_GameData.GetCoin());
		assertEquals(4, game.g_GameData.GetZanki());
		assertTrue(played(game.g_MediaCoin));
	}

	@Test
	public void timeOverAndTheLastLifePointKill() throws Exception {
		play(0);
		// With one time unit left the player must survive 30 frames but be dead by 70.
		game.g_GameData.m_Time = 1;
		frames(30);
		assertFalse(game.g_Player.IsDead());
		frames(40);
		assertEquals(0, game.g_GameData.m_Time);
		assertTrue(game.g_Player.IsDead());

		play(0);
		game.g_Player.m_Life = 1;
		// A hit at the player's own position and rect with one life point left must bring life to
		// 0, kill the player and play the dead sample.
		game.g_Player.OnHitDamage(game.g_Player.m_WorldX, game.g_Player.m_WorldY, game.g_Player.m_rect, 16);
		assertEquals(0, game.g_Player.m_Life);
		assertTrue(game.g_Player.IsDead());
		assertTrue(played(game.g_MediaDead));
	}

	@Test
	public void withoutTheCheckpointARetryStartsAtTheStageStart() throws Exception {
		play(0);
		walkIntoTheSpikes();
		assertTrue(game.g_Player.IsDead());
		frames(140);
		assertEquals(1, game.g_GameMgr.GetIndex());
		// Without the checkpoint the retry must put the player at column 2, x 64.
		assertEquals(2 * 32, game.g_Player.m_WorldX, 0);
		assertEquals(2, game.g_GameData.GetZanki());
	}

	@Test
	public void clearingAnEarlierStageKeepsTheProgress() throws Exception {
		// With cleared stage 5, playing stage 2 and clearing it must leave the save bytes 5, 3,
		// 12, 2 unchanged.
		start(5, 3, 12, 2);
		enter();
		clear();
		assertEquals(0, game.g_GameMode);
		assertEquals(5, game.g_GameData.GetClearStgNo());
		assertArrayEquals(new byte[] { 5, 3, 12, 2 }, saved());
	}

	@Test
	public void aStarredPlayerKillsEnemiesByTouchAndTakesNoDamage() throws Exception {
		play(0);
		// With a star count of 500, a bear added near the player must be gone within 60 frames,
		// and life must stay at 6.
		game.g_Player.m_StarCount = 500;
		frames(3);
		game.g_Kuma.Add(4, 28);
		frames(60);
		assertFalse(game.g_Kuma.m_obj[0].m_Flag);
		assertEquals(6, game.g_Player.m_Life);
		assertFalse(game.g_Player.IsDead());
	}
}
