/*
 * Paints one board tile from its game piece: a square filled with the theme's colour for the
 * piece, the suit sign centred on it, a ring for jokers and a translucent white wash when
 * highlighted. slide offsets the Rect it was given in place, so the caller's Rect moves too and an
 * animation can shift the tile between frames without rebuilding it. The paints are made once in
 * the constructor; draw changes only the fill colour and the sign's text size.
 */
package de.daltadex.vier.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.model.Axis;
import app.model.Suit;
import app.theme.BoardTheme;
import util.DensityUtils;

/**
 * A tile on the screen: the piece it shows, filled in the theme's colour for the piece's colour
 * and marked with the sign of its suit. A joker tile is ringed, a highlighted one is lightened.
 */
public class Tile {
    /**
     * Indexed by Suit.toIndex: spades, hearts, diamonds, clubs.
     */
    private static final String[] SIGNS = {"\u2660", "\u2665", "\u2666", "\u2663"};

    private final app.game.Tile piece;
    private final Rect rect;
    private final BoardTheme theme;
    private final Paint fillPaint, signPaint, jokerPaint, highlightPaint;
    /**
     * joker is set only by applyJoker and never reset here; draw rings the tile when this flag or
     * the piece's own joker flag is set.
     */
    private boolean highlighted, joker;

    public Tile(app.game.Tile piece, Context context, Rect rect, BoardTheme theme) {
        this.piece = piece;
        this.rect = rect;
        this.theme = theme;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        signPaint.setColor(theme.getTextColor());
        signPaint.setTextAlign(Paint.Align.CENTER);
        jokerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        jokerPaint.setColor(theme.getTextColor());
        jokerPaint.setStyle(Paint.Style.STROKE);
        jokerPaint.setStrokeWidth(DensityUtils.dpToPx(context, 3));
        highlightPaint = new Paint();
        highlightPaint.setColor(android.graphics.Color.WHITE);
        // An alpha of 140 out of 255 lightens the tile under it while its colour and sign stay
        // visible.
        highlightPaint.setAlpha(140);
    }

    public app.game.Tile getPiece() {
        return piece;
    }

    /**
     * Moves the tile by amount pixels along the axis.
     */
    public void slide(Axis axis, int amount) {
        if (axis == Axis.HORIZONTAL) {
            rect.offset(amount, 0);
        } else {
            rect.offset(0, amount);
        }
    }

    public void draw(Canvas canvas) {
        // The colour is read from the piece on every draw, so a recoloured piece shows correctly
        // on the next frame.
        fillPaint.setColor(theme.getTileColor(piece.getColor()));
        canvas.drawRect(rect, fillPaint);
        // The sign's size follows the tile: a 100 px tall tile gets a 60 px sign.
        signPaint.setTextSize(rect.height() * 0.6f);
        // ascent is negative and descent positive, so subtracting half their sum puts the glyph's
        // middle on the centre; ascent -56 and descent 14 put the baseline 21 px below the centre.
        float baseline = rect.exactCenterY() - (signPaint.descent() + signPaint.ascent()) / 2;
        canvas.drawText(SIGNS[Suit.toIndex(piece.getSuit())], rect.exactCenterX(), baseline, signPaint);
        if (joker || piece.isJoker()) {
            // A radius of 0.42 of the width makes the ring 84% as wide as the tile, so it stays
            // inside the square.
            canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), rect.width() * 0.42f, jokerPaint);
        }
        // The highlight is drawn last, so it washes over the fill, the sign and the ring.
        if (highlighted) {
            canvas.drawRect(rect, highlightPaint);
        }
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Shows the tile as a joker.
     */
    public void applyJoker() {
        joker = true;
    }
}
