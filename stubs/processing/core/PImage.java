/*
 * Stand-in for the PImage of Processing for Android's core, which no package registry serves:
 * an image held as an android.graphics.Bitmap, with only the members that KumaGames uses.
 */
package processing.core;

import android.graphics.Bitmap;

public class PImage {

	public Bitmap bitmap;

	public PImage() {
	}

	public PImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
