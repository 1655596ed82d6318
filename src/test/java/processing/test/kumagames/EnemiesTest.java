/*
 * Tests enemy behaviour on stages 0 and 3 by letting an enemy spawn and then sampling the first
 * object of its group over many frames. Spawning follows the scroll. approach() moves the player
 * to a column and walks right until the view's right-edge column passes the spawn column, and each
 * test then checks position, direction, task index and score.
 */
package processing.test.kumagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

/** Enemies. */
public class EnemiesTest extends GameTest {

	/** Puts the player at column x and walks right until the column at the screen's right edge spawns. */
	void approach(int x, int spawn) {
		game.g_Player.SetPosition(x * 32, 863);
		// m_ScrollPosX / 32 + 20 is the right-edge column. For approach(75, 88), a scroll of 2176
		// gives 68 + 20 = 88, which still takes one more step. The cap of 50 steps, 200 frames,
		// stops the loop if the camera never gets there.
		for (int i = 0; i < 50 && game.g_map.m_ScrollPosX / 32 + 20 <= spawn; i++) {
			hold(KeyEvent.KEYCODE_DPAD_RIGHT, 4);
		}
		frames(3);
	}

	@Test
	public void aBearTurnsAtWallsAndEdgesAndATouchHurts() throws Exception {
		play(0);
		approach(75, 88);
		KumaGames.CObject bear = game.g_Kuma.m_obj[0];
		assertTrue(bear.m_Flag);
		// The bear must start moving left (m_Dash -1), turn right within 150 frames while still
		// left of column 87, and turn left again after passing column 92.
		assertEquals(-1, bear.m_Dash, 0);
		frames(150);
		assertEquals(1, bear.m_Dash, 0);
		assertTrue(bear.m_WorldX < 87 * 32);
		frames(300);
		assertEquals(-1, bear.m_Dash, 0);
		assertTrue(bear.m_WorldX > 92 * 32);

		int life = game.g_Player.m_Life;
		// Placing the player 24 pixels left of the bear forces a touch. The player must lose one
		// life point, have m_Muteki above 30 and task index 2, and be knocked left over the next
		// 10 frames.
		game.g_Player.SetPosition(bear.m_WorldX - 24, 863);
		frames(6);
		assertEquals(life - 1, game.g_Player.m_Life);
		assertTrue(game.g_Player.m_Muteki > 30);
		assertEquals(2, game.g_Player.m_TaskIndex);
		float x = game.g_Player.m_WorldX;
		frames(10);
		assertTrue(game.g_Player.m_WorldX < x);
		assertTrue(played(game.g_MediaDamage));
	}

	@Test
	public void birdsFlyLevelAndHumansJump() throws Exception {
		play(0);
		approach(47, 70);
		KumaGames.CObject bird = game.g_Bird.m_obj[0];
		KumaGames.CObject human = game.g_Human.m_obj[0];
		assertTrue(bird.m_Flag);
		assertTrue(human.m_Flag);
		float birdY = bird.m_WorldY, birdX = bird.m_WorldX, humanY = human.m_WorldY;
		frames(200);
		// Over 200 frames the bird's height must not change at all while it moves more than 100
		// pixels left. The human must stay within 1 pixel of its height and then be more than 32
		// pixels higher 70 frames later.
		assertEquals(birdY, bird.m_WorldY, 0);
		assertTrue(bird.m_WorldX < birdX - 100);
		assertEquals(humanY, human.m_WorldY, 1);
		frames(70);
		assertTrue(human.m_WorldY < humanY - 32);
	}

	@Test
	public void stompsTurnADogIntoAShellThatSlidesAndKills() throws Exception {
		play(0);
		approach(54, 64);
		KumaGames.CObject dog = game.g_Dog.m_obj[0];
		for (int i = 0; i < 40; i++) {
			// Every 20 frames the player is dropped 100 pixels above the dog, giving two stomps in
			// 40 frames. Combo points of 100 and 200 make the score 300, and the dog must be at
			// task 2 with no speed.
			if (i % 20 == 0) game.g_Player.SetPosition(dog.m_WorldX, dog.m_WorldY - 100);
			frames(1);
		}
		assertEquals(2, dog.m_TaskIndex);
		assertEquals(0, dog.m_Dash, 0);
		assertEquals(300, game.g_GameData.GetScore());

		game.g_Player.SetPosition(54 * 32, 863);
		// Walking right from column 54 kicks the shell, which must be at task 3 with speed 6.
		// Within 60 frames it must remove the human and the brick at [28][74], bringing the score
		// to 450.
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 70);
		assertEquals(3, dog.m_TaskIndex);
		assertEquals(6, dog.m_Dash, 0);
		assertTrue(game.g_Human.m_obj[0].m_Flag);
		frames(60);
		assertFalse(game.g_Human.m_obj[0].m_Flag);
		assertEquals(0, game.g_map.m_Map[28][74]);
		assertEquals(450, game.g_GameData.GetScore());
	}

	@Test
	public void theSpiderGoesDownAndBackUp() throws Exception {
		play(0);
		KumaGames.CObject spider = game.g_Spider.m_obj[0];
		// The spider is read from the stage start. After 200 frames it must hang about 200 pixels
		// lower, within 8, and 200 frames later it must be higher again.
		float top = spider.m_WorldY;
		frames(200);
		assertEquals(top + 200, spider.m_WorldY, 8);
		frames(200);
		assertTrue(spider.m_WorldY < top + 200);
	}

	@Test
	public void fishLeapFromBelowOnStage3() throws Exception {
		play(3);
		// On stage 3 the first fish must be active after 30 frames and rise more than 60 pixels in
		// the next 20.
		frames(30);
		KumaGames.CObject fish = game.g_Sakana.m_obj[0];
		assertTrue(fish.m_Flag);
		float y = fish.m_WorldY;
		frames(20);
		assertTrue(fish.m_WorldY < y - 60);
	}
}
