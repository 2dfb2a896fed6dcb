/*
 * A pair of callbacks: show a set of four tiles with its points, then clear that display.
 */
package app.events;

import app.game.TileSet;

/**
 * Shows a scoring set while it is scored.
 */
public interface HighlightListener {
    void highlight(TileSet tiles, int points);

    void clearHighlight();
}
