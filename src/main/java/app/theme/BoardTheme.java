/*
 * Resolves colour resource ids into colour ints once, in the constructor, so drawing code reads
 * plain ints and never touches Resources. The public constructor loads scheme 0's ids, and
 * subclasses pass their own ids through the protected constructor. The four tile colours share one
 * array that getTileColor indexes with Color.toIndex.
 */
package app.theme;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

import app.model.Color;
import de.daltadex.vier.R;

/**
 * The colours of the board: the board itself, the text drawn on it and one colour for each
 * app.model.Color. This base scheme is scheme 0; the numbered subclasses are schemes 1 to 5.
 */
public class BoardTheme {
    private final int boardColor;
    private final int textColor;
    /**
     * Indexed by Color.toIndex.
     */
    private final int[] tileColors;

    public BoardTheme(Context context) {
        this(context, R.color.scheme0_board, R.color.scheme0_text,
                R.color.scheme0_red, R.color.scheme0_blue, R.color.scheme0_green, R.color.scheme0_yellow);
    }

    protected BoardTheme(Context context, int board, int text, int red, int blue, int green, int yellow) {
        Resources res = context.getResources();
        boardColor = ResourcesCompat.getColor(res, board, null);
        textColor = ResourcesCompat.getColor(res, text, null);
        // The order must match Color.toIndex (red 0, blue 1, green 2, yellow 3), because
        // getTileColor reads the array by that index.
        tileColors = new int[]{
                ResourcesCompat.getColor(res, red, null),
                ResourcesCompat.getColor(res, blue, null),
                ResourcesCompat.getColor(res, green, null),
                ResourcesCompat.getColor(res, yellow, null)};
    }

    public int getBoardColor() {
        return boardColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTileColor(Color color) {
        // Color.toIndex must give 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
        return tileColors[Color.toIndex(color)];
    }
}
