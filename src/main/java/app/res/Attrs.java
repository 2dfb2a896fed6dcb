/*
 * Collects two attribute resource ids under short names, one from AppCompat and one from the app's
 * own R class.
 */
package app.res;

public abstract class Attrs {
	/**
	 * AppCompat's theme attribute.
	 */
	public static final int theme = androidx.appcompat.R.attr.theme;
	/**
	 * The app's own attribute naming a theme overlay style (res/values/attrs.xml).
	 */
	public static final int themeOverlay = de.daltadex.vier.R.attr.themeOverlay;
}
