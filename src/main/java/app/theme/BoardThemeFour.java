/*
 * Supplies the scheme 4 colour ids to BoardTheme, which resolves and keeps them; SchemeFragment
 * builds it for position 4.
 */
package app.theme;

import android.content.Context;

import de.daltadex.vier.R;

/**
 * Colour scheme 4.
 */
public class BoardThemeFour extends BoardTheme {
    public BoardThemeFour(Context context) {
        super(context, R.color.scheme4_board, R.color.scheme4_text,
                R.color.scheme4_red, R.color.scheme4_blue, R.color.scheme4_green, R.color.scheme4_yellow);
    }
}
