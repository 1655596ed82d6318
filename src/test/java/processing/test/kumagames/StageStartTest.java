/*
 * Checks what starting a stage sets up: the map and enemy grids loaded from the stage assets, the
 * world positions of the player and placed objects, the colour, camera flag and music, and the
 * frame at which play begins and the music loops.
 */
package processing.test.kumagames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.io.InputStream;

import org.junit.Test;

/** Stage start. */
public class StageStartTest extends GameTest {

	/**
	 * Reads a whole asset into memory; try-with-resources closes the stream even if reading
	 * throws.
	 */
	byte[] asset(String name) throws Exception {
		try (InputStream in = game.getAssets().open(name)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void stageStartPlacesTheStageAndPlaysAfterTheBanner() throws Exception {
		start(10, 3, 0, 0);
		frames(1);
		hold(KeyEvent.KEYCODE_BUTTON_A, 1);
		byte[] map = asset("stage0.map");
		byte[] enemies = asset("enemy0.bat");
		// Each grid row is a 160-byte slice of the file, so row 2 is bytes 320 to 479; copyOf cuts
		// or zero-pads the game's row to 160, so only that width is compared.
		for (int y = 0; y < 36; y++) {
			assertArrayEquals(java.util.Arrays.copyOfRange(map, y * 160, y * 160 + 160),
					java.util.Arrays.copyOf(game.g_map.m_Map[y], 160));
			assertArrayEquals(java.util.Arrays.copyOfRange(enemies, y * 160, y * 160 + 160),
					java.util.Arrays.copyOf(game.g_map.m_Enemy[y], 160));
		}
		assertEquals(2 * 32, game.g_Player.m_WorldX, 0);
		assertEquals(78 * 32, game.g_CheckPoint.m_WorldX, 0);
		assertEquals(150 * 32, game.g_GoalPoint.m_WorldX, 0);
		assertEquals(98 * 32, game.g_Cloud.m_obj[0].m_WorldX, 0);
		assertEquals(108 * 32, game.g_DownBlock.m_obj[0].m_WorldX, 0);
		assertEquals(118 * 32, game.g_MoveBlock.m_obj[0].m_WorldX, 0);
		assertEquals(90 * 32, game.g_Spider.m_obj[0].m_WorldX, 0);
		assertEquals(96, game.g_ColR);
		assertEquals("park.mp3", game.g_MediaStage.fileName);

		// Index 0 and silence must last through these 29 frames, and the switch to index 1 with
		// looping music must come within the next two.
		frames(29);
		assertEquals(0, game.g_GameMgr.GetIndex());
		assertFalse(game.g_MediaStage.isPlaying());
		frames(2);
		assertEquals(1, game.g_GameMgr.GetIndex());
		assertTrue(game.g_MediaStage.isPlaying());
		assertTrue(game.g_MediaStage.mp.isLooping());
	}

	@Test
	public void caveAndFishStagesPickTheirColourAndMusic() throws Exception {
		start(10, 3, 0, 1);
		frames(1);
		hold(KeyEvent.KEYCODE_BUTTON_A, 1);
		assertEquals(32, game.g_ColR);
		assertFalse(game.g_CameraMoveF);
		assertEquals("doukutu1.mp3", game.g_MediaStage.fileName);

		game.g_GameMgr.InitStg((byte) 3);
		assertEquals(96, game.g_ColR);
		assertTrue(game.g_CameraMoveF);
		assertEquals("woodfly-BGM.mp3", game.g_MediaStage.fileName);
	}
}
