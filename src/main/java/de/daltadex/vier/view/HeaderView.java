/*
 * Keeps a detached header panel in step with the scoreboard and paints it into a host view's
 * canvas. The panel is inflated once and never attached, so layoutViews measures it to exactly the
 * bounds and lays it out by hand. draw then moves the canvas to the bounds' corner before painting
 * it. Each GameEventListener callback formats one value into its TextView, lays the panel out
 * again and asks the parent to repaint only the header's rectangle. setBounds must be called
 * whenever the host's layout changes, so that measuring and painting use the new rectangle.
 */
package de.daltadex.vier.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.events.GameEventListener;
import de.daltadex.vier.R;

/**
 * The header above the board: score, moves left, stage and progress through the stage, as the
 * scoreboard reports them.
 */
public class HeaderView implements GameEventListener {
    private Rect bounds;
    private Context context;
    private View parentView;
    private View panel;
    private TextView scoreText, movesText, stageText, progressText;

    public HeaderView(Context context, Rect bounds, View parentView) {
        this.context = context;
        this.bounds = bounds;
        this.parentView = parentView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent like the footer; layoutViews measures and places it by hand.
        panel = inflater.inflate(R.layout.headerview, null);
        scoreText = panel.findViewById(R.id.headerScore);
        movesText = panel.findViewById(R.id.headerMoves);
        stageText = panel.findViewById(R.id.headerStage);
        progressText = panel.findViewById(R.id.headerProgress);
        layoutViews();
    }

    private void layoutViews() {
        // EXACTLY specs force the panel to the bounds' size whatever its layout asks for; a 1080
        // by 200 rectangle gives a 1080 by 200 panel.
        int w = View.MeasureSpec.makeMeasureSpec(bounds.width(), View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(bounds.height(), View.MeasureSpec.EXACTLY);
        panel.measure(w, h);
        // View.draw paints from the canvas origin and ignores these layout coordinates, so the
        // translation in draw is what places the panel.
        panel.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    private void show(TextView view, int format, long value) {
        // Every value goes to the format as a long, so the int callbacks are widened first; the
        // format strings must therefore accept an integer argument.
        view.setText(context.getString(format, value));
        layoutViews();
        // postInvalidate can be called from any thread, and it repaints only the header's
        // rectangle of the parent.
        parentView.postInvalidate(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    /**
     * The Rect is kept by reference, so a caller that changes it later must call setBounds again
     * to lay the panel out.
     */
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
        layoutViews();
    }

    protected void draw(Canvas canvas) {
        canvas.save();
        // The canvas state is saved first and restored after drawing, so the offset does not leak
        // into the parent's later drawing.
        canvas.translate(bounds.left, bounds.top);
        panel.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onMovesChanged(int movesLeft) {
        show(movesText, R.string.header_moves, movesLeft);
    }

    @Override
    public void onStageChanged(int stage) {
        show(stageText, R.string.header_stage, stage);
    }

    @Override
    public void onScoreChanged(long score) {
        show(scoreText, R.string.header_score, score);
    }

    @Override
    public void onProgressChanged(int progress) {
        show(progressText, R.string.header_progress, progress);
    }

    @Override
    public void onEvent(int id) {
        // Events reach the player through the game view.
    }
}
