/*
 * Stand-in for the PVector of Processing for Android's core, which no package registry serves:
 * a 2D point, with only the members that KumaGames uses.
 */
package processing.core;

public class PVector {

	public float x;
	public float y;

	public PVector(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
