/*
 * Holds one compile-time int constant, named dimension.
 */
package app.res;

public abstract class DimenRes {
	public static final int dimension = 2131165323;
}
