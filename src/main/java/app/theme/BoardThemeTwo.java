/*
 * Supplies the scheme 2 colour ids to BoardTheme, which resolves and keeps them; SchemeFragment
 * builds it for position 2.
 */
package app.theme;

import android.content.Context;

import de.daltadex.vier.R;

/**
 * Colour scheme 2.
 */
public class BoardThemeTwo extends BoardTheme {
    public BoardThemeTwo(Context context) {
        super(context, R.color.scheme2_board, R.color.scheme2_text,
                R.color.scheme2_red, R.color.scheme2_blue, R.color.scheme2_green, R.color.scheme2_yellow);
    }
}
