/*
 * Supplies the scheme 5 colour ids to BoardTheme, which resolves and keeps them; SchemeFragment
 * builds it for position 5.
 */
package app.theme;

import android.content.Context;

import de.daltadex.vier.R;

/**
 * Colour scheme 5.
 */
public class BoardThemeFive extends BoardTheme {
    public BoardThemeFive(Context context) {
        super(context, R.color.scheme5_board, R.color.scheme5_text,
                R.color.scheme5_red, R.color.scheme5_blue, R.color.scheme5_green, R.color.scheme5_yellow);
    }
}
