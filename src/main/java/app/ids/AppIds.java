/*
 * Holds one theme resource ID constant, set in a static initializer.
 */
package app.ids;

public abstract class AppIds {
    public static final int themeId;

    static {
        themeId = 2131755050;
    }
}
