/*
 * Tests walking, wall stops, camera follow and jumping on stage 0, where the floor holds the
 * player at y 863.
 */
package processing.test.kumagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

/** Moving. */
public class MovingTest extends GameTest {

	/**
	 * Holds B for 60 frames and returns the smallest y reached, the peak, since y grows downward.
	 * For each value in secondPressAt, B is released 4 frames earlier and pressed again at that
	 * frame. apex(16) releases at 12 and presses at 16.
	 */
	float apex(int... secondPressAt) {
		float top = game.g_Player.m_WorldY;
		press(KeyEvent.KEYCODE_BUTTON_B);
		for (int i = 0; i < 60; i++) {
			for (int at : secondPressAt) {
				if (i == at - 4) release(KeyEvent.KEYCODE_BUTTON_B);
				if (i == at) press(KeyEvent.KEYCODE_BUTTON_B);
			}
			frames(1);
			top = Math.min(top, game.g_Player.m_WorldY);
		}
		release(KeyEvent.KEYCODE_BUTTON_B);
		frames(3);
		return top;
	}

	@Test
	public void walkingStopsAtWallsAndTheCameraFollows() throws Exception {
		play(0);
		hold(KeyEvent.KEYCODE_DPAD_LEFT, 30);
		// Walking left must stop at x 29. After 120 frames right the camera must keep the player
		// about 320 pixels, within 4, from the scroll position.
		assertEquals(29, game.g_Player.m_WorldX, 0);
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 120);
		assertTrue(game.g_Player.m_WorldX > 450);
		assertEquals(320, game.g_Player.m_WorldX - game.g_map.m_ScrollPosX, 4);
		assertEquals(863, game.g_Player.m_WorldY, 0);
		assertTrue(game.g_Player.m_bWay);
		hold(KeyEvent.KEYCODE_DPAD_LEFT, 2);
		assertTrue(!game.g_Player.m_bWay);
	}

	@Test
	public void bJumpsAndJumpsAgainInTheAirAndTheFloorStopsTheFall() throws Exception {
		play(0);
		float single = apex();
		assertEquals(863, game.g_Player.m_WorldY, 0);
		assertTrue(single < 863 - 64);
		float twice = apex(16);
		// A second press in the air must climb more than 32 pixels higher than a single jump, and
		// both jumps must land back at 863.
		assertTrue(twice < single - 32);
		assertEquals(863, game.g_Player.m_WorldY, 0);

		// Holding up must also lift the player more than 32 pixels.
		hold(KeyEvent.KEYCODE_DPAD_UP, 10);
		assertTrue(game.g_Player.m_WorldY < 863 - 32);
	}
}
