/*
 * Tests shooting on stage 0. A fires in the facing direction, and shots break bricks, open item
 * blocks and remove enemies. After the hammer item, A fills hammer slots instead of shot slots.
 */
package processing.test.kumagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

/** Shooting. */
public class ShootingTest extends GameTest {

	/**
	 * Counts the true entries in a slot flag array.
	 */
	int active(boolean[] flags) {
		int n = 0;
		for (boolean f : flags) if (f) n++;
		return n;
	}

	@Test
	public void aFiresTheWayThePlayerFacesAndBreaksBricks() throws Exception {
		play(0);
		game.g_Player.SetPosition(70 * 32, 863);
		hold(KeyEvent.KEYCODE_BUTTON_A, 3);
		assertEquals(1, active(game.g_Shot.m_Flag));
		// Facing right, the first shot must have x speed 6. Within 40 frames it must break the
		// brick at [28][74], for 50 points.
		assertEquals(6, game.g_Shot.m_SpeedX[0], 0);
		frames(40);
		assertEquals(0, game.g_map.m_Map[28][74]);
		assertEquals(50, game.g_GameData.GetScore());

		hold(KeyEvent.KEYCODE_DPAD_LEFT, 3);
		hold(KeyEvent.KEYCODE_DPAD_DOWN, 3);
		// After Left and a Down hold, slot 1 must hold a shot with speed -6.
		assertEquals(-6, game.g_Shot.m_SpeedX[1], 0);
		assertTrue(played(game.g_MediaShot));
	}

	@Test
	public void aShotOpensAnItemBlockAndKillsAnEnemy() throws Exception {
		play(0);
		game.g_Player.SetPosition(16 * 32, 863);
		// B held 14 frames lifts the player, so the A shot opens the item block at column 18. That
		// block must become chip 20 and release the star.
		press(KeyEvent.KEYCODE_BUTTON_B);
		frames(14);
		hold(KeyEvent.KEYCODE_BUTTON_A, 3);
		release(KeyEvent.KEYCODE_BUTTON_B);
		frames(20);
		assertEquals(20, game.g_map.m_Map[25][18]);
		assertTrue(game.g_ItemStar.m_Flag);

		game.g_Player.SetPosition(59 * 32, 863);
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 10);
		assertTrue(game.g_Human.m_obj[0].m_Flag);
		// From column 59 the shot must remove the human, for a score of 100.
		hold(KeyEvent.KEYCODE_BUTTON_A, 3);
		frames(60);
		assertFalse(game.g_Human.m_obj[0].m_Flag);
		assertEquals(100, game.g_GameData.GetScore());
	}

	@Test
	public void afterTheHammerItemAFiresHammers() throws Exception {
		play(0);
		// Bumping column 22 releases the hammer item, and 100 frames later a 30-frame walk right
		// picks it up, setting shot type 1.
		game.g_Player.SetPosition(22 * 32 - 4, 863);
		hold(KeyEvent.KEYCODE_BUTTON_B, 10);
		frames(100);
		assertTrue(game.g_ItemShot.m_Flag);
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 30);
		assertFalse(game.g_ItemShot.m_Flag);
		assertEquals(1, game.g_Player.m_ShotType);

		// With shot type 1, A must fill exactly one hammer slot and no shot slots.
		hold(KeyEvent.KEYCODE_BUTTON_A, 3);
		assertEquals(0, active(game.g_Shot.m_Flag));
		assertEquals(1, active(game.g_Hammer.m_Flag));
	}
}
