/*
 * Supplies the scheme 1 colour ids to BoardTheme, which resolves and keeps them; SchemeFragment
 * builds it for position 1.
 */
package app.theme;

import android.content.Context;

import de.daltadex.vier.R;

/**
 * Colour scheme 1.
 */
public class BoardThemeOne extends BoardTheme {
    public BoardThemeOne(Context context) {
        super(context, R.color.scheme1_board, R.color.scheme1_text,
                R.color.scheme1_red, R.color.scheme1_blue, R.color.scheme1_green, R.color.scheme1_yellow);
    }
}
