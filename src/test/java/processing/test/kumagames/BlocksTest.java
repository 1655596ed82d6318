/*
 * Exercises map blocks on stage 0 by standing the player under a column, jumping into the block
 * and then reading the map cells, score, coins and played samples. Map cells are indexed
 * [row][column] with 32-pixel columns, and the bumped blocks sit in row 25.
 */
package processing.test.kumagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

/** Blocks. */
public class BlocksTest extends GameTest {

	/** Stands under the block at column x and bumps it from below. */
	void bump(int x) {
		// x * 32 - 4 puts the player 4 pixels left of the column's edge. Three frames pass before
		// the 10-frame B jump, and 60 frames cover the fall back down.
		game.g_Player.SetPosition(x * 32 - 4, 863);
		frames(3);
		hold(KeyEvent.KEYCODE_BUTTON_B, 10);
		frames(60);
	}

	@Test
	public void bricksBreakAndCoinsAreTaken() throws Exception {
		play(0);
		// Walking right for 60 frames must collect three coins worth 100 each, giving 300, and
		// empty cell [27][7].
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 60);
		assertEquals(3, game.g_GameData.GetCoin());
		assertEquals(300, game.g_GameData.GetScore());
		assertEquals(0, game.g_map.m_Map[27][7]);

		// A brick broken from below adds 50, taking the score from 300 to 350, and plays the break
		// sample.
		bump(10);
		assertEquals(0, game.g_map.m_Map[25][10]);
		assertEquals(350, game.g_GameData.GetScore());
		assertTrue(played(game.g_MediaBreak));

		// The coin block at column 14 becomes chip 20 rather than 0, and its coin adds 100, taking
		// the score from 350 to 450.
		bump(14);
		assertEquals(20, game.g_map.m_Map[25][14]);
		assertEquals(4, game.g_GameData.GetCoin());
		assertEquals(450, game.g_GameData.GetScore());
	}

	@Test
	public void theStarGivesInvincibilityWithItsMusic() throws Exception {
		play(0);
		bump(18);
		assertEquals(20, game.g_map.m_Map[25][18]);
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 60);
		// The star count must still exceed 900 after the 60-frame walk that picks the star up, and
		// 1000 more frames must bring it to 0 with the stage music back.
		assertTrue(game.g_Player.m_StarCount > 900);
		assertTrue(game.g_Player.IsMuteki());
		assertTrue(game.g_MediaStar.isPlaying());
		assertFalse(game.g_MediaStage.isPlaying());

		frames(1000);
		assertEquals(0, game.g_Player.m_StarCount);
		assertFalse(game.g_MediaStar.isPlaying());
		assertTrue(game.g_MediaStage.isPlaying());
	}

	@Test
	public void itemBlocksGiveTheHammerThenFlappyThenBoots() throws Exception {
		play(0);
		bump(22);
		assertTrue(game.g_ItemShot.m_Flag);
		// The 60-frame wait comes before the 30-frame walk right that touches the item and sets
		// shot type 1.
		frames(60);
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 30);
		assertEquals(1, game.g_Player.m_ShotType);

		bump(26);
		assertTrue(game.g_ItemFlappy.m_Flag);
		// The test reaches the item released from column 26 with three left-moving jumps from
		// column 31, after which m_bFlappy must be set.
		game.g_Player.SetPosition(31 * 32, 863);
		for (int i = 0; i < 3; i++) {
			press(KeyEvent.KEYCODE_DPAD_LEFT);
			hold(KeyEvent.KEYCODE_BUTTON_B, 20);
			frames(20);
			release(KeyEvent.KEYCODE_DPAD_LEFT);
			frames(3);
		}
		assertTrue(game.g_Player.m_bFlappy);

		bump(33);
		assertTrue(game.g_ItemBoots.m_Flag);
		assertEquals(20, game.g_map.m_Map[25][33]);
	}

	@Test
	public void aChip2BlockShakesThenFallsAndChip6Kills() throws Exception {
		play(0);
		// x 35 * 32 + 8 is over column 36. Cell [29][36] must be empty, the block's height must
		// hold for 20 frames, and it must drop more than 20 pixels over the next 30.
		game.g_Player.SetPosition(35 * 32 + 8, 863);
		frames(3);
		assertEquals(0, game.g_map.m_Map[29][36]);
		float top = game.g_Block.m_WorldY[0];
		frames(20);
		assertEquals(top, game.g_Block.m_WorldY[0], 0);
		frames(30);
		assertTrue(game.g_Block.m_WorldY[0] > top + 20);

		// play(0) relaunches from a fresh save, so the spike check starts on a new stage.
		play(0);
		walkIntoTheSpikes();
		assertTrue(game.g_Player.IsDead());
	}
}
