/*
 * Shows the two joker counters and handles their touch input, drawing an inflated layout that is
 * never attached to a window. The panel and a separate drag image are measured and laid out by
 * hand in layoutViews and painted onto the owner's canvas by draw. A drag that starts on the
 * tile-joker button carries the drag image with the finger; on release the point goes to the
 * FieldTouchHandler given to setCallback, and only an accepted tap spends a tile joker. Tapping
 * the moves-joker button spends a moves joker and plays a sound, and blinkMarked flashes that
 * button for about two seconds on timer threads.
 */
package de.daltadex.vier.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.game.Scoreboard;
import app.events.FieldTouchHandler;
import app.events.ScoreDisplay;
import app.model.ResourceIds;
import de.daltadex.vier.GameActivity;
import de.daltadex.vier.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * View to display state of joker board. Passes touchevents to game field view {@link FieldView}.
 */
public class JokerView implements ScoreDisplay {
    /**
     * bounds is the panel area in the owner's coordinates; dragBounds is a dragSize square centred
     * on the finger during a drag.
     */
    private Rect bounds, dragBounds;
    private Context context;
    private Scoreboard scoreboard;
    private TextView upCount, markedCount;
    private View upButton,markedButton,markedCountButton,downButton;
    private View panel,dragView;
    /**
     * dragging covers a tile-joker drag from DOWN to UP; markTimerRunning blocks a second blink
     * while one runs; markPressed records a DOWN on the moves-joker button.
     */
    private boolean dragging,markTimerRunning, markPressed;
    private FieldTouchHandler callback;
    /**
     * Stays 0 until setDragSize is called, which leaves the drag image laid out with zero size.
     */
    private int dragSize;
    private boolean markBlinkOn;
    private View parentView;
    private final String tag = "JokerView";
    private boolean soundOn;
    MediaPlayer sound;

    public JokerView(Scoreboard scoreboard, Context context, View parentView, Rect bounds) {
        this.scoreboard=scoreboard;
        this.context=context;
        this.bounds=bounds;
        this.parentView = parentView;

        // Inflated without a parent, so the panel gets its size only from layoutViews.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        panel = inflater.inflate(R.layout.jokerview, null);
        upButton = panel.findViewById(R.id.upButton);
        downButton = panel.findViewById(R.id.downButton);
        upCount= panel.findViewById(R.id.upCountText);
        markedButton = panel.findViewById(R.id.markedButton);
        markedCountButton = panel.findViewById(R.id.markedCountButton);
        markedCount= panel.findViewById(R.id.markedCountText);
        dragView = inflater.inflate(R.layout.downbutton, null);
        dragBounds = new Rect();
        layoutViews();
        // Sound defaults to on when the settings preferences hold no sound entry.
        soundOn =context.getSharedPreferences("settings",Context.MODE_PRIVATE).getBoolean("sound",true);
        if (soundOn) {
            sound = MediaPlayer.create(context,R.raw.pop);
        }
    }

    /**
     * Tests the horizontal axis only, taking the view's edges offset by its parent's left: with
     * parent left 40 and button edges 10 and 110, x from 50 to 150 counts as over.
     */
    private boolean isOver(View v, int xPos) {
        return (((View)v.getParent()).getLeft() + v.getLeft()) <= xPos &&
                (((View)v.getParent()).getLeft() + v.getRight()) >= xPos;
    }

    /**
     * Must run again after any text, background or bounds change, because these detached views get
     * no layout pass of their own.
     */
    private void layoutViews() {
        int w = View.MeasureSpec.makeMeasureSpec(bounds.width(),View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(bounds.height(),View.MeasureSpec.EXACTLY);
        panel.measure(w,h);
        panel.layout(bounds.left,bounds.top,bounds.right,bounds.bottom);
        w = View.MeasureSpec.makeMeasureSpec(dragSize,View.MeasureSpec.EXACTLY);
        h = View.MeasureSpec.makeMeasureSpec(dragSize,View.MeasureSpec.EXACTLY);
        dragView.measure(w,h);
        dragView.layout(dragBounds.left,dragBounds.top,dragBounds.right,dragBounds.bottom);
    }

    /**
     * Expects a ViewGroup whose first child is an indicator, shown when on and hidden when off.
     */
    private void setHighlight(View view, boolean on) {
        if (on) {
            view.setBackgroundResource(R.drawable.jokerbg);
            ((ViewGroup)view).getChildAt(0).setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundResource(R.drawable.jokerbgdown);
            ((ViewGroup)view).getChildAt(0).setVisibility(View.INVISIBLE);
        }
    }

    // implementation of ScoreDisplay interface
    @Override
    public void showJokers(int tileJokers, int movesJokers) {
        // tilejoker
        if (tileJokers > 0) {
            // Only a positive count touches the up button; at 0 it is left as it is, and
            // onTouchEvent dims it when the last tile joker is used.
            setHighlight(upButton, true);
            upCount.setAlpha(1f);
            upCount.setText("x" + tileJokers);
            // The achievement is unlocked again every time the count is exactly 1.
            if (tileJokers==1) {
                ((GameActivity)context).unlockAchievementAsync(ResourceIds.ONE_TILE_JOKER);
            }
        }
        // markedjokers
        if (movesJokers > 0 ){
            setHighlight(markedButton,true);
            markedCount.setAlpha(1f);
            markedCount.setText("x"+ movesJokers);
            if (movesJokers==1) {
                ((GameActivity)context).unlockAchievementAsync(ResourceIds.ONE_MOVES_JOKER);
            }
        } else {
            // With no moves jokers left, the button shows as released and its count is half
            // transparent.
            setHighlight(markedButton, false);
            markedCount.setAlpha(0.5f);
            markedCount.setText("x"+ movesJokers);
        }
        this.layoutViews();
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Ticks start after 200 ms and repeat every 200 ms until the stopper cancels both timers at
     * 1950 ms, so normally nine toggles run and the button ends on jokerbg. Both tasks run on
     * timer threads, so redraws go through postInvalidate for just the panel rectangle.
     */
    protected void blinkMarked() {
        if (!markTimerRunning) {
            markedButton.setBackgroundResource(R.drawable.jokerbgmarked);
            markBlinkOn = true;
            markTimerRunning = true;
            final Timer timer = new Timer("markedTimer");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (markBlinkOn) {
                        markedButton.setBackgroundResource(R.drawable.jokerbg);
                    } else {
                        markedButton.setBackgroundResource(R.drawable.jokerbgmarked);
                    }
                    markBlinkOn = !markBlinkOn;
                    parentView.postInvalidate(bounds.left,bounds.top,bounds.right,bounds.bottom);
                }
            }, 200, 200);
            // start timer for stopping animation
            Timer timerStopper = new Timer("markedTimerStopper");
            timerStopper.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    timerStopper.cancel();
                    markTimerRunning = false;
                    // reset to non-pressed if zero joker available
                    if (scoreboard.getMovesJoker() <= 0) {
                        // Only an exhausted count returns the button to jokerbgdown; otherwise it
                        // keeps the last blink background.
                        markedButton.setBackgroundResource(R.drawable.jokerbgdown);
                    }
                    parentView.postInvalidate(bounds.left,bounds.top,bounds.right,bounds.bottom);
                }
            }, 1950);
        }
    }

    /**
     * View.draw paints at the view's own origin, so the canvas is translated to the layout
     * position first and restored afterwards.
     */
    protected void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(bounds.left,bounds.top);

        panel.draw(canvas);
        canvas.restore();
        if (dragging) {
            canvas.save();
            canvas.translate(dragBounds.left,dragBounds.top);
            dragView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The tile-joker and moves-joker blocks both see every event, and each acts only while its own
     * count is above 0.
     */
    public void onTouchEvent(MotionEvent motionEvent) {
        // Handle drag joker
        if (scoreboard.getTileJoker()>0) {
            if (bounds.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // A drag starts only from a DOWN inside bounds over the up button; with fewer
                    // than 2 jokers the button already shows as empty, because the last one is
                    // being carried.
                    if (isOver(upButton, (int) motionEvent.getX())) {
                        dragBounds = new Rect(
                                (int) (motionEvent.getX() - (dragSize / 2)),
                                (int) (motionEvent.getY() - (dragSize / 2)),
                                (int) (motionEvent.getX() + (dragSize / 2)),
                                (int) (motionEvent.getY() + (dragSize / 2)));
                        if (scoreboard.getTileJoker() < 2) {
                            setHighlight(upButton,false);
                        }
                        this.layoutViews();
                        dragging=true;
                    }
                }
            }
            if (dragging && motionEvent.getAction()==MotionEvent.ACTION_MOVE) {
                dragBounds = new Rect(
                        (int)(motionEvent.getX()-(dragSize/2)),
                        (int)(motionEvent.getY()-(dragSize/2)),
                        (int)(motionEvent.getX()+(dragSize/2)),
                        (int)(motionEvent.getY()+(dragSize/2)));
                this.layoutViews();
            }
            if (dragging && motionEvent.getAction()==MotionEvent.ACTION_UP) {
                // callback must be set before a drag ends, since it is used without a check; a
                // true result means the field placed the joker.
                if (callback.onTap((int)motionEvent.getX(),(int)motionEvent.getY())) {
                    dragging =false;
                    scoreboard.useTileJoker();
                    upCount.setText("x"+ scoreboard.getTileJoker());
                    if (scoreboard.getTileJoker()<=0) {
                        setHighlight(upButton,false);
                        upCount.setAlpha(0.5f);
                    }
                    this.layoutViews();
                    return;
                }
                // After a refused drop the joker count is unchanged, and the button is lit again
                // if jokers remain.
                if (scoreboard.getTileJoker()>0) {
                    setHighlight(upButton,true);
                }
                dragging=false;
                this.layoutViews();
            }
        }
        // Handle mark joker
        if (scoreboard.getMovesJoker()>0) {
            if (bounds.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isOver(markedButton, (int) motionEvent.getX())) {
                        markPressed = true;
                    }
                }
            }
            // A moves joker is spent only when both DOWN and UP land over the button inside
            // bounds.
            if (markPressed && bounds.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (isOver(markedButton, (int) motionEvent.getX())) {
                        scoreboard.useMovesJoker();
                        if (soundOn) sound.start();
                        markPressed = false;
                    }
                }
            }
            // Any UP ends a press, including one released off the button or outside bounds.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                markPressed = false;
            }
        }
    }

    public void setDragSize(int dragSize) {
        this.dragSize= dragSize;
    }

    public void setCallback(FieldTouchHandler callback) {
        this.callback =callback;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
        this.layoutViews();
    }
}
