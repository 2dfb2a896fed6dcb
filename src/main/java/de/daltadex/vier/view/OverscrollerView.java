/*
 * Draws the bulge shown when a dragged line cannot move: an oval centred on the board edge the
 * line would leave, spanning the dragged row or column, with a size set by setOverscroll.
 */
package de.daltadex.vier.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.core.content.res.ResourcesCompat;

import app.model.Direction;
import de.daltadex.vier.R;

public class OverscrollerView {
    private Paint paint;
    private Context context;
    private final String tag = "OverscrollerView";
    private Rect bounds;
    // Animation
    private final float maxDistance = 150f;
    private Direction direction;
    /**
     * Grid index 1 to 6, numbered as in FieldView, so index i covers the band from (i-1)/6 to i/6
     * of the board.
     */
    private int lineIndex;
    private float distance;

    /**
     * setOverscroll must be called first, because while direction is still null the switch throws.
     * The oval spans 2 * distance across the edge; with height 600 and lineIndex 3, a horizontal
     * oval covers y 200 to 300.
     */
    protected void draw(Canvas canvas) {
        RectF rect = new RectF();
        // the board is 6 cells wide including the border cells
        switch (direction) {
            case HORIZONTAL_RIGHT:
                 rect.set(
                         bounds.left - distance, bounds.top + (lineIndex-1) *(bounds.height()/ 6),
                         bounds.left+distance, bounds.top + lineIndex *(bounds.height()/ 6));
                 break;
            case HORIZONTAL_LEFT:
                 rect.set(
                         bounds.right - distance, bounds.top + (lineIndex-1) *(bounds.height()/ 6),
                         bounds.right+distance, bounds.top + lineIndex *(bounds.height()/ 6));
                 break;
            case VERTICAL_UP:
                 rect.set(
                         bounds.left + (lineIndex-1) *(bounds.width()/ 6), bounds.bottom - distance,
                         bounds.left + lineIndex *(bounds.width()/ 6), bounds.bottom + distance);
                 break;
            case VERTICAL_DOWN:
                 rect.set(
                         bounds.left + (lineIndex-1) *(bounds.width()/ 6), bounds.top - distance,
                         bounds.left + lineIndex *(bounds.width()/ 6), bounds.top + distance);
                 break;
            default:
                 break;
        }
        canvas.drawOval(rect,paint);
    }

    protected void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    protected void setOverscroll(Direction direction, int lineIndex, float distance) {
        this.direction = direction;
        this.lineIndex = lineIndex;
        // Keeps the magnitude only and caps it at maxDistance, 150 px, so a drag of -220 gives 150
        // and 80 gives 80.
        this.distance = Math.abs(distance) > maxDistance? maxDistance : Math.abs(distance);
    }

    public OverscrollerView(Context context, Rect bounds) {
        this.context = context;
        this.bounds = bounds;
        paint = new Paint();
        paint.setColor(ResourcesCompat.getColor(context.getResources(),R.color.overscrollColor,null));
    }
}
