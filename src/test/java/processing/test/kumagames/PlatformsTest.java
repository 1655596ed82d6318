/*
 * Tests moving platforms on stages 0 and 1, where a rider must stand 64 pixels above the
 * platform's y. ride() drops the player onto a platform, bar() finds an active bar moving in a
 * given direction inside a height band, and jumpRightOnto() jumps across to a bar. The stage 1
 * test chains these to cross from x 3390 to beyond 3840.
 */
package processing.test.kumagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

/** Platforms. */
public class PlatformsTest extends GameTest {

	/** Drops the player onto a platform and lets it land there. */
	KumaGames.CObject ride(KumaGames.CObject block) {
		// Drops the player 100 pixels above the platform and 16 to the right of its x. After 40
		// frames the player must be grounded at the platform's y minus 64, within 3.
		game.g_Player.SetPosition(block.m_WorldX + 16, block.m_WorldY - 100);
		frames(40);
		assertTrue(game.g_Player.m_bGroundF);
		assertEquals(block.m_WorldY - 64, game.g_Player.m_WorldY, 3);
		return block;
	}

	@Test
	public void aCloudCarriesThePlayerAndBobs() throws Exception {
		play(0);
		KumaGames.CObject cloud = ride(game.g_Cloud.m_obj[0]);
		float low = cloud.m_WorldY, high = cloud.m_WorldY;
		// The cloud's lowest and highest y are tracked over 70 frames, the player must stay on it
		// every frame, and the range must exceed 10 pixels.
		for (int i = 0; i < 70; i++) {
			frames(1);
			low = Math.min(low, cloud.m_WorldY);
			high = Math.max(high, cloud.m_WorldY);
			assertEquals(cloud.m_WorldY - 64, game.g_Player.m_WorldY, 3);
		}
		assertTrue(high - low > 10);
		assertFalse(game.g_Player.IsDead());
	}

	@Test
	public void aDownBlockSinksWhileRidden() throws Exception {
		play(0);
		KumaGames.CObject block = game.g_DownBlock.m_obj[0];
		float y = block.m_WorldY;
		// Left alone for 30 frames the block must not move. Once ridden it must sink more than 40
		// pixels in 30 frames and keep the player on top.
		frames(30);
		assertEquals(y, block.m_WorldY, 0);
		ride(block);
		frames(30);
		assertTrue(block.m_WorldY > y + 40);
		assertEquals(block.m_WorldY - 64, game.g_Player.m_WorldY, 3);
	}

	@Test
	public void aMoveBlockStartsOnTheFirstRideAndBouncesOffWalls() throws Exception {
		play(0);
		KumaGames.CObject block = game.g_MoveBlock.m_obj[0];
		float x = block.m_WorldX;
		// The move block also stays put until ridden. It must then move more than 40 pixels right
		// in 30 frames, with the player within 8 of its x + 16, and reverse to m_Dash -1 within
		// 400 frames.
		frames(30);
		assertEquals(x, block.m_WorldX, 0);
		ride(block);
		frames(30);
		assertTrue(block.m_WorldX > x + 40);
		assertEquals(block.m_WorldX + 16, game.g_Player.m_WorldX, 8);
		frames(400);
		assertEquals(-1, block.m_Dash, 0);
	}

	KumaGames.CObject bar(boolean up, float fromY, float toY) {
		for (KumaGames.CObject b : game.g_Bar.m_obj) {
			// Skips null and inactive slots. up matches m_bWay, and the y band is inclusive at
			// both ends. Returns null when nothing matches.
			if (b != null && b.m_Flag && b.m_bWay == up && b.m_WorldY >= fromY && b.m_WorldY <= toY) return b;
		}
		return null;
	}

	/** Jumps right and stops over the bar once past x. */
	void jumpRightOnto(KumaGames.CObject bar, float x) {
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		press(KeyEvent.KEYCODE_BUTTON_B);
		// B is released after frame 10 for a short jump, and right is released once x passes the
		// target so the player stops over the bar. The full 60 frames let the landing finish
		// before the check.
		for (int i = 0; i < 60; i++) {
			frames(1);
			if (i == 10) release(KeyEvent.KEYCODE_BUTTON_B);
			if (game.g_Player.m_WorldX > x) release(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		release(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(bar.m_WorldY - 64, game.g_Player.m_WorldY, 3);
	}

	@Test
	public void onStage1TheBarsCarryThePlayerOverThePit() throws Exception {
		play(1);
		// After 200 frames at least one rising and one falling bar must be active.
		frames(200);
		assertTrue(bar(true, 0, 2000) != null);
		assertTrue(bar(false, 0, 2000) != null);
		game.g_Player.SetPosition(3390, 863);
		KumaGames.CObject up = null;
		// Waits up to 400 frames for a rising bar between y 950 and 960 before jumping onto it.
		for (int i = 0; i < 400 && up == null; i++) {
			frames(1);
			up = bar(true, 950, 960);
		}
		jumpRightOnto(up, 3500);
		KumaGames.CObject down = null;
		for (int i = 0; i < 400 && down == null; i++) {
			frames(1);
			// The falling bar sought is 20 to 40 pixels below the one being ridden, so the second
			// jump goes down onto it.
			down = bar(false, up.m_WorldY + 20, up.m_WorldY + 40);
		}
		jumpRightOnto(down, 3690);
		// Rides the falling bar until its y reaches 920. The running jump from there must land
		// past x 3840 on the floor at 863, alive.
		for (int i = 0; i < 400 && down.m_WorldY < 920; i++) {
			frames(1);
		}
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		hold(KeyEvent.KEYCODE_BUTTON_B, 10);
		frames(50);
		release(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(game.g_Player.m_WorldX > 3840);
		assertEquals(863, game.g_Player.m_WorldY, 0);
		assertFalse(game.g_Player.IsDead());
	}
}
