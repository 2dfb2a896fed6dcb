/*
 * Supplies the scheme 3 colour ids to BoardTheme, which resolves and keeps them as ints;
 * SchemeFragment builds it for position 3.
 */
package app.theme;

import android.content.Context;

import de.daltadex.vier.R;

/**
 * Colour scheme 3.
 */
public class BoardThemeThree extends BoardTheme {
    public BoardThemeThree(Context context) {
        super(context, R.color.scheme3_board, R.color.scheme3_text,
                R.color.scheme3_red, R.color.scheme3_blue, R.color.scheme3_green, R.color.scheme3_yellow);
    }
}
