/*
 * Tests the stage select cursor. Right and Left move between stages up to the highest cleared one
 * and no further than stage 10, m_StgIndex and m_PlayerX change when the cursor crosses from stage
 * 4 to stage 5, and A starts the selected stage.
 */
package processing.test.kumagames;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;

/** Stage select. */
public class StageSelectTest extends GameTest {

	@Test
	public void rightAndLeftWalkBetweenClearedStagesAndATurnsThePage() throws Exception {
		start(10, 3, 0, 3);
		// frames(1) lets the select screen run once before any input.
		frames(1);
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
		frames(40);
		assertEquals(4, game.g_StageSelect.GetStgNo());
		// From stage 3, one Right must reach stage 4 with m_StgIndex 0. The next must reach 5 with
		// m_StgIndex 5 and m_PlayerX 20, and Left must return to 4 with m_StgIndex 0 and m_PlayerX
		// 516.
		assertEquals(0, game.g_StageSelect.m_StgIndex);

		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
		frames(60);
		assertEquals(5, game.g_StageSelect.GetStgNo());
		assertEquals(5, game.g_StageSelect.m_StgIndex);
		assertEquals(20, game.g_StageSelect.m_PlayerX);

		hold(KeyEvent.KEYCODE_DPAD_LEFT, 1);
		frames(60);
		assertEquals(4, game.g_StageSelect.GetStgNo());
		assertEquals(0, game.g_StageSelect.m_StgIndex);
		assertEquals(516, game.g_StageSelect.m_PlayerX);
	}

	@Test
	public void rightStopsAtTheHighestClearedStageAndAtStageTen() throws Exception {
		start(2, 3, 0, 2);
		frames(1);
		// Forty frames of Right must not pass a cleared stage of 2, and from stage 10 they must
		// not pass 10.
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 40);
		assertEquals(2, game.g_StageSelect.GetStgNo());
		controller.pause().stop().destroy();

		start(10, 3, 0, 10);
		frames(1);
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 40);
		assertEquals(10, game.g_StageSelect.GetStgNo());
	}

	@Test
	public void aStartsTheSelectedStage() throws Exception {
		start(10, 3, 0, 7);
		frames(1);
		// A must switch g_GameMode from 0 to 1 and hand stage 7 to the manager.
		hold(KeyEvent.KEYCODE_BUTTON_A, 1);
		assertEquals(1, game.g_GameMode);
		assertEquals(7, game.g_GameMgr.m_StgNo);
	}
}
