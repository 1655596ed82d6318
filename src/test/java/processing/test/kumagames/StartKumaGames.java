package processing.test.kumagames;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts KumaGames in Robolectric as Android would, runs its frames for a few seconds, writes
 * what its view shows to target/kumagames.png and prints the game mode. Run it with
 * mvn test -Dtest=StartKumaGames (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSamplePool.class)
public class StartKumaGames {

	@Test
	public void start() throws Exception {
		// Without media info, Robolectric rejects each media data source; here every source gets
		// 3,600,000 ms of length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		KumaGames game = Robolectric.buildActivity(KumaGames.class).setup().get();
		// The paused main looper runs the posted frames only when idled, so this plays three
		// seconds of the game.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		View view = game.findViewById(android.R.id.content);
		// The content view already has its laid-out size here, because setup() ran the activity
		// through resume.
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/kumagames.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("g_GameMode=" + game.g_GameMode);
	}
}
