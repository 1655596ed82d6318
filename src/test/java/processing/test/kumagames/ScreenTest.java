/*
 * Checks what the screen shows for pause, the HUD and the touch buttons. The content view is drawn
 * into a 640 by 360 bitmap and its pixels are compared with the app's image assets. Touches arrive
 * in screen pixels through touch() and keys through dispatchKeyEvent. Music state is read from the
 * stage and star players, and control state from g_control.
 */
package processing.test.kumagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

import org.junit.Test;

/** Pause, HUD and touch controls, as the screen shows them. */
public class ScreenTest extends GameTest {

	/**
	 * Draws the activity's content view into a new 640 by 360 ARGB bitmap at the moment of the
	 * call, so frames() must have run after any change being checked.
	 */
	Bitmap screen() {
		View view = game.findViewById(android.R.id.content);
		Bitmap shot = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	Bitmap asset(String name) throws Exception {
		try (InputStream in = game.getAssets().open(name)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	/** True where every opaque pixel of the image stands at (x, y) on the screen. */
	boolean shows(Bitmap shot, String name, int x, int y) throws Exception {
		// Only fully opaque asset pixels are compared, so transparent parts of the image need not
		// match the background. An image placed past the screenshot's edge makes getPixel throw.
		Bitmap img = asset(name);
		for (int j = 0; j < img.getHeight(); j++) {
			for (int i = 0; i < img.getWidth(); i++) {
				int p = img.getPixel(i, j);
				if (Color.alpha(p) == 255 && shot.getPixel(x + i, y + j) != p) return false;
			}
		}
		return true;
	}

	/**
	 * Compares the w by h rectangle at (x, y) in both bitmaps and fails on the first differing
	 * pixel.
	 */
	boolean same(Bitmap a, Bitmap b, int x, int y, int w, int h) {
		for (int j = y; j < y + h; j++) {
			for (int i = x; i < x + w; i++) {
				if (a.getPixel(i, j) != b.getPixel(i, j)) return false;
			}
		}
		return true;
	}

	@Test
	public void startOrTheStopButtonPausesAndThePlayButtonResumesTheMusic() throws Exception {
		play(0);
		// Start held for 3 frames must give index 2, stop the stage music and freeze the player
		// against right input. The pause and play images must appear at (0, 50) and (0, 130).
		hold(KeyEvent.KEYCODE_BUTTON_START, 3);
		assertEquals(2, game.g_GameMgr.GetIndex());
		assertFalse(game.g_MediaStage.isPlaying());
		float x = game.g_Player.m_WorldX;
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 10);
		assertEquals(x, game.g_Player.m_WorldX, 0);
		assertTrue(shows(screen(), "pause.png", 0, 50));
		assertTrue(shows(screen(), "play.png", 0, 130));

		// A touch at the centre, (320, 170), must resume: index 1 with the stage music playing.
		touch(MotionEvent.ACTION_DOWN, 320, 170);
		frames(2);
		touch(MotionEvent.ACTION_UP, 320, 170);
		assertEquals(1, game.g_GameMgr.GetIndex());
		assertTrue(game.g_MediaStage.isPlaying());

		// The star state is set by hand, with the stage music paused and the star music playing.
		// The touch at (600, 40) must pause and silence the star music, and the centre touch must
		// bring back the star music, not the stage music.
		game.g_Player.m_StarCount = 500;
		game.g_MediaStage.pause();
		game.g_MediaStar.play();
		touch(MotionEvent.ACTION_DOWN, 600, 40);
		frames(3);
		touch(MotionEvent.ACTION_UP, 600, 40);
		assertEquals(2, game.g_GameMgr.GetIndex());
		assertFalse(game.g_MediaStar.isPlaying());
		touch(MotionEvent.ACTION_DOWN, 320, 170);
		frames(2);
		touch(MotionEvent.ACTION_UP, 320, 170);
		assertTrue(game.g_MediaStar.isPlaying());
		assertFalse(game.g_MediaStage.isPlaying());

		// Pausing the activity must keep the game at index 2 with the star music silent.
		controller.pause();
		assertEquals(2, game.g_GameMgr.GetIndex());
		assertFalse(game.g_MediaStar.isPlaying());
	}

	@Test
	public void theHudShowsScoreLivesCoinsTimeAndLifeInHalfSteps() throws Exception {
		play(0);
		// Left and then Start leave the game paused, so later frames(2) calls redraw the HUD from
		// the fields set by hand.
		hold(KeyEvent.KEYCODE_DPAD_LEFT, 3);
		hold(KeyEvent.KEYCODE_BUTTON_START, 3);
		// A life of 3 must draw full, half and empty icons at x 224, 256 and 288.
		game.g_Player.m_Life = 3;
		game.g_GameData.m_Score = 12345678;
		frames(2);
		Bitmap before = screen();
		assertTrue(shows(before, "player_fulllife.png", 224, 344));
		assertTrue(shows(before, "player_halflife.png", 256, 344));
		assertTrue(shows(before, "player_life.png", 288, 344));

		// Going from 12345678 to 12305679 changes only the 4th and 8th of the eight 16-pixel
		// digits starting at x 368, and the loop checks that both ways.
		game.g_GameData.m_Score = 12305679;
		game.g_GameData.m_Zanki = 4;
		game.g_GameData.m_Coin = 7;
		game.g_GameData.m_Time = 321;
		frames(2);
		Bitmap after = screen();
		for (int i = 0; i < 8; i++) {
			assertEquals(i == 3 || i == 7, !same(before, after, 368 + 16 * i, 344, 16, 16));
		}
		// After lives, coins and time change, the cell at x 64 must stay the same, while the cells
		// at x 80 and 176 and the 48-pixel area at 544 must differ.
		assertTrue(same(before, after, 64, 344, 16, 16));
		assertFalse(same(before, after, 80, 344, 16, 16));
		assertFalse(same(before, after, 176, 344, 16, 16));
		assertFalse(same(before, after, 544, 344, 48, 16));
	}

	@Test
	public void touchesWorkTheButtonsWithSeveralFingersAndAnyKeyHidesThem() throws Exception {
		play(0);
		float x = game.g_Player.m_WorldX;
		touch(MotionEvent.ACTION_DOWN, 180, 320);
		// A second pointer joins at (580, 320) with ACTION_POINTER_DOWN for index 1. Both fingers
		// must act at once, setting m_bRight and m_bB and showing the pushed images at (140, 280)
		// and (540, 280).
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 180, 320, 580, 320);
		frames(3);
		assertTrue(game.g_control.m_bRight);
		assertTrue(game.g_control.m_bB);
		assertTrue(shows(screen(), "key_rightpush.png", 140, 280));
		assertTrue(shows(screen(), "key_apush.png", 540, 280));
		frames(10);
		// Lifting both fingers after 13 frames must leave the player more than 20 pixels right of
		// the start and more than 20 above the floor.
		touch(MotionEvent.ACTION_UP, 180, 320, 580, 320);
		assertTrue(game.g_Player.m_WorldX > x + 20);
		assertTrue(game.g_Player.m_WorldY < 863 - 20);
		frames(60);

		// The button at (460, 320) must set m_bA, show key_bpush.png and fire the first shot.
		// After release it must show key_b.png.
		touch(MotionEvent.ACTION_DOWN, 460, 320);
		frames(3);
		assertTrue(game.g_control.m_bA);
		assertTrue(shows(screen(), "key_bpush.png", 420, 280));
		assertTrue(game.g_Shot.m_Flag[0]);
		touch(MotionEvent.ACTION_UP, 460, 320);
		frames(3);
		assertTrue(shows(screen(), "key_b.png", 420, 280));

		// A key press must hide the buttons, so the left image's pixel at (40, 40) no longer
		// appears at (60, 320). A touch at (320, 100) must show them again.
		hold(KeyEvent.KEYCODE_DPAD_LEFT, 3);
		assertFalse(game.g_bControlDisp);
		Bitmap hidden = screen();
		assertNotEquals(asset("key_left.png").getPixel(40, 40), hidden.getPixel(60, 320));
		touch(MotionEvent.ACTION_DOWN, 320, 100);
		touch(MotionEvent.ACTION_UP, 320, 100);
		frames(3);
		assertTrue(shows(screen(), "key_left.png", 20, 280));
	}
}
