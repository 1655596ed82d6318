/*
 * Stand-in for the PApplet of Processing for Android's core, which no package registry serves.
 * It holds only the members that KumaGames uses: the sketch is an Activity that draws onto a
 * Canvas backed by a Bitmap, shown by its own View, with a frame loop on the main looper.
 */
package processing.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class PApplet extends Activity {

	public static final String P3D = "processing.opengl.PGraphics3D";
	public static final int LANDSCAPE = 2;
	public static final char CODED = 0xffff;

	public int width = 100;
	public int height = 100;
	public int displayWidth;
	public int displayHeight;

	public char key;
	public int keyCode;

	/** Frames drawn per second, as measured. */
	public float frameRate = 60;

	private float targetFrameRate = 60;
	private long startMillis;
	private long loopStart;
	private long loopFrames;
	private boolean looping;
	private boolean stopped;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		public void run() {
			handleDraw();
		}
	};

	private Bitmap bitmap;
	private Canvas canvas;
	private View view;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint();
	private boolean fill = true;
	private boolean stroke = true;
	private final Random random = new Random();

	public int sketchWidth() {
		return 100;
	}

	public int sketchHeight() {
		return 100;
	}

	public String sketchRenderer() {
		return "processing.core.PGraphicsAndroid2D";
	}

	public void setup() {
	}

	public void draw() {
	}

	public void stop() {
	}

	public void keyPressed() {
	}

	public void keyReleased() {
	}

	public void mousePressed() {
	}

	public void mouseDragged() {
	}

	public void mouseReleased() {
	}

	// ---------- Activity ----------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startMillis = SystemClock.uptimeMillis();
		displayWidth = getResources().getDisplayMetrics().widthPixels;
		displayHeight = getResources().getDisplayMetrics().heightPixels;
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.BLACK);
		view = new View(this) {
			@Override
			protected void onDraw(Canvas c) {
				c.drawBitmap(bitmap, 0, 0, null);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return surfaceTouchEvent(event);
			}
		};
		size(sketchWidth(), sketchHeight(), sketchRenderer());
		setContentView(view);
		setup();
	}

	@Override
	public void onResume() {
		super.onResume();
		looping = true;
		loopStart = SystemClock.uptimeMillis();
		loopFrames = 0;
		handler.post(frame);
	}

	@Override
	public void onPause() {
		super.onPause();
		looping = false;
		handler.removeCallbacks(frame);
	}

	@Override
	public void onDestroy() {
		looping = false;
		handler.removeCallbacks(frame);
		if (!stopped) {
			stopped = true;
			stop();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int code, KeyEvent event) {
		setKey(event);
		keyPressed();
		return super.onKeyDown(code, event);
	}

	@Override
	public boolean onKeyUp(int code, KeyEvent event) {
		setKey(event);
		keyReleased();
		return super.onKeyUp(code, event);
	}

	private void setKey(KeyEvent event) {
		keyCode = event.getKeyCode();
		int c = event.getUnicodeChar();
		key = c == 0 ? CODED : (char) c;
	}

	public boolean surfaceTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mousePressed();
			break;
		case MotionEvent.ACTION_MOVE:
			mouseDragged();
			break;
		case MotionEvent.ACTION_UP:
			mouseReleased();
			break;
		}
		return true;
	}

	private void handleDraw() {
		if (!looping) return;
		canvas.setMatrix(null);
		draw();
		view.invalidate();
		loopFrames++;
		long elapsed = SystemClock.uptimeMillis() - loopStart;
		// Here frameRate is the average over every frame since the last resume, while Processing
		// blends each new frame's rate into the previous value, so this figure reacts more slowly
		// to changes.
		if (elapsed > 0) frameRate = loopFrames * 1000f / elapsed;
		handler.postAtTime(frame, loopStart + (long) (loopFrames * 1000 / targetFrameRate));
	}

	// ---------- sketch settings ----------

	public void size(int w, int h, String renderer) {
		width = w;
		height = h;
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	public void orientation(int which) {
		setRequestedOrientation(which == LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void frameRate(float fps) {
		targetFrameRate = fps;
	}

	// ---------- drawing ----------

	public void background(float r, float g, float b) {
		canvas.drawColor(Color.rgb((int) r, (int) g, (int) b));
	}

	public void fill(float gray) {
		fill(gray, 255);
	}

	public void fill(float gray, float alpha) {
		fill = true;
		fillPaint.setColor(Color.argb((int) alpha, (int) gray, (int) gray, (int) gray));
	}

	public void noFill() {
		fill = false;
	}

	public void stroke(float r, float g, float b) {
		stroke = true;
		strokePaint.setColor(Color.rgb((int) r, (int) g, (int) b));
	}

	public void noStroke() {
		stroke = false;
	}

	public void strokeWeight(float weight) {
		strokePaint.setStrokeWidth(weight);
	}

	public void rect(float x, float y, float w, float h) {
		if (fill) canvas.drawRect(x, y, x + w, y + h, fillPaint);
		if (stroke) canvas.drawRect(x, y, x + w, y + h, strokePaint);
	}

	public void line(float x1, float y1, float x2, float y2) {
		if (stroke) canvas.drawLine(x1, y1, x2, y2, strokePaint);
	}

	public void textSize(float size) {
		fillPaint.setTextSize(size);
	}

	public void text(String str, float x, float y) {
		canvas.drawText(str, x, y, fillPaint);
	}

	public void text(int num, float x, float y) {
		text(String.valueOf(num), x, y);
	}

	public void image(PImage img, float x, float y) {
		if (img != null && img.bitmap != null) canvas.drawBitmap(img.bitmap, x, y, imagePaint);
	}

	public void tint(float r, float g, float b, float a) {
		imagePaint.setColorFilter(new LightingColorFilter(Color.rgb((int) r, (int) g, (int) b), 0));
		imagePaint.setAlpha((int) a);
	}

	public void noTint() {
		imagePaint.setColorFilter(null);
		imagePaint.setAlpha(255);
	}

	public void scale(float s) {
		canvas.scale(s, s);
	}

	public void noLights() {
	}

	// ---------- files ----------

	public PImage loadImage(String filename) {
		try (InputStream in = getAssets().open(filename)) {
			Bitmap b = BitmapFactory.decodeStream(in);
			return b == null ? null : new PImage(b);
		} catch (IOException e) {
			return null;
		}
	}

	public byte[] loadBytes(String filename) {
		// This stub reads only absolute paths and asset names, and it returns .gz files as stored,
		// unlike Processing, whose input handling also opens URLs and decompresses names ending in
		// .gz.
		try (InputStream in = filename.startsWith("/") ? new FileInputStream(filename) : getAssets().open(filename)) {
			return in.readAllBytes();
		} catch (IOException e) {
			return null;
		}
	}

	public void saveBytes(String filename, byte[] data) {
		File file = new File(filename);
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		// This stub writes the bytes as given even for names ending in .gz, unlike Processing,
		// which gzips such output.
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ---------- utilities ----------

	public int millis() {
		return (int) (SystemClock.uptimeMillis() - startMillis);
	}

	public final float random(float high) {
		return random.nextFloat() * high;
	}

	public final float random(float low, float high) {
		return low + random(high - low);
	}

	public static final float min(float a, float b) {
		return Math.min(a, b);
	}

	public static final float abs(float n) {
		return Math.abs(n);
	}

	public static final float sin(float angle) {
		return (float) Math.sin(angle);
	}

	public static final float cos(float angle) {
		return (float) Math.cos(angle);
	}

	public static final int constrain(int amt, int low, int high) {
		return amt < low ? low : (amt > high ? high : amt);
	}

	public static void print(Object what) {
		System.out.print(what);
		System.out.flush();
	}

	public static void println(Object what) {
		System.out.println(what);
	}
}
