/*
 * Renders the sliding-tile board and turns touches on it into line shifts and joker placements.
 * The bounds are split into a 6 by 6 grid of cells, and the tile array reaches one cell beyond
 * each edge, so index 1 and 6 are border cells and 2 to 5 the playable lines. A drag slides one
 * inner line live; on release the line either snaps back, or GameBoard.shiftLine runs and
 * MoveChecker.checkMove follows on an AsyncTask while the busy flag blocks touches and taps.
 * Registered as the checker's highlighter, the view receives matches through highlight, which
 * marks tiles, plays a sound and starts the score text that drawBoard animates until
 * clearHighlight.
 */
package de.daltadex.vier.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.game.GameBoard;
import app.game.MoveChecker;
import app.game.TileSet;
import app.events.FieldTouchHandler;
import app.events.HighlightListener;
import app.model.Axis;
import app.model.Direction;
import app.model.ResourceIds;
import app.theme.BoardTheme;
import util.DensityUtils;
import de.daltadex.vier.GameActivity;
import de.daltadex.vier.R;

/**
 * Tiles are only ever created from GameBoard.tileAt in rebuildTiles, so offsets applied by
 * slideLine are visual and vanish on the next rebuild.
 */
public class FieldView implements HighlightListener,FieldTouchHandler {
    private final String tag = "FieldView";
    private Rect bounds;
    private Context context;
    private GameBoard board;
    private MoveChecker checker;
    /**
     * Indexed [x][y]; only cells with x or y in 2 to 5 hold a Tile, forming a cross, and the four
     * 2 by 2 corner blocks stay null.
     */
    private Tile[][] tiles;
    private Paint boardPaint,scorePaint,highlightPaint;
    private int cellSize;
    /**
     * Gap in pixels on each side of a tile, so neighbouring tiles sit 2 * tileMargin apart.
     */
    private int tileMargin = 5;
    /**
     * Number of MOVE events during which the swipe axis and line may still change; after that they
     * stay fixed for the gesture.
     */
    private int maxSwipeSteps = 3;
    /**
     * busy lasts from a committed shift until the background move check finishes; touching spans
     * one DOWN to UP gesture; overscrolling marks a drag in a direction the board refuses.
     */
    private boolean touching,overscrolling,busy;
    private View view;
    /**
     * touchX/touchY hold the last event position, totalDx/totalDy sum movement since DOWN, and
     * dragOffset sums movement along the chosen axis only, with no cap at one cell.
     */
    private float touchX,totalDx,touchY,totalDy,dragOffset;
    private Axis swipeOrientation;
    private int gestureMoves;
    /**
     * Grid index 1 to 6 of the row (horizontal swipe) or column (vertical swipe) where the gesture
     * started.
     */
    private int swipeIndex;
    // Color scheme
    private BoardTheme theme;
    // Score notification
    private boolean showingScore;
    /**
     * Time in milliseconds of the last highlight, which is the start of the score text's grow
     * animation.
     */
    private long scoreTime;
    private int lastScore;
    // Overscroller
    private OverscrollerView overscroller;
    // Sound
    private boolean soundEnabled;
    private MediaPlayer swipeSound, tapSound;
    private MediaPlayer[] smallPopSounds, bigPopSounds;

    /**
     * board, context, bounds, view and theme are assigned before rebuildTiles runs, because it
     * reads all of them and invalidates view.
     */
    public FieldView(GameBoard board, MoveChecker checker, Context context, View view, Rect bounds, BoardTheme theme,
                     boolean soundEnabled) {
        this.board = board;
        this.checker = checker;
        this.context = context;
        this.bounds = bounds;
        this.view = view;
        this.theme = theme;
        // set highlighter
        checker.setHighlighter(this);

        // the board is 6 cells wide including the border cells
        cellSize = this.bounds.height()/6;
        rebuildTiles();
        // Board paints
        boardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boardPaint.setColor(theme.getBoardColor());
        // Highlight paint
        highlightPaint = new Paint();
        highlightPaint.setColor(theme.getBoardColor());
        // Alpha 180 of 255 lets the border tiles show through the strips drawn over them in
        // drawBoard.
        highlightPaint.setAlpha(180);
        // score paint
        scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scorePaint.setColor(theme.getTextColor());
        // Placeholder size; drawBoard sets the real size in dp on every frame while the score is
        // showing.
        scorePaint.setTextSize(250);
        scorePaint.setTextAlign(Paint.Align.CENTER);
        scorePaint.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        scorePaint.setShadowLayer(25f, 20f, 20f, Color.BLACK);
        scoreTime = 0;
        // overscroller
        overscroller= new OverscrollerView(context,this.bounds);
        // sound
        this.soundEnabled =soundEnabled;
        if (soundEnabled) {
            // MediaPlayer.create returns null on failure, which is why onTap and highlight test
            // players for null.
            swipeSound =MediaPlayer.create(context,R.raw.boing);
            tapSound =MediaPlayer.create(context,R.raw.pop);
            // set number of mediaplayers for score sound
            smallPopSounds =new MediaPlayer[3];
            for (int i = 0; i< smallPopSounds.length; i++) {
                smallPopSounds[i] = MediaPlayer.create(context, R.raw.boing_up);
            }
            // Each sound has several players so overlapping matches can play at once; highlight
            // picks the first idle one.
            bigPopSounds =new MediaPlayer[4];
            for (int i = 0; i< bigPopSounds.length; i++) {
                bigPopSounds[i] = MediaPlayer.create(context, R.raw.yeah);
            }
        }
    }

    /**
     * Moves all eight tiles of row lineIndex (tiles[t][lineIndex]) or column lineIndex
     * (tiles[lineIndex][t]) by amount pixels. For lineIndex 2 to 5 every entry exists because of
     * the cross layout; for other indexes the corner entries are null and are only logged.
     */
    private void slideLine(Axis orientation, int lineIndex, int amount) {
        for (int t=0;t<8;t++) {
            if (orientation == Axis.HORIZONTAL) {
                if (tiles[t][lineIndex] != null) {
                    tiles[t][lineIndex].slide(orientation, amount);
                } else {
                    Log.e(tag,"Tile " + t + "," + lineIndex + " is null!");
                }
            } else {
                if (tiles[lineIndex][t] != null) {
                    tiles[lineIndex][t].slide(orientation, amount);
                } else {
                    Log.e(tag,"Tile " + lineIndex + "," + t + " is null!");
                }
            }
        }
        view.invalidate();
    }

    private void rebuildTiles() {
        tiles = new Tile[8][8];
        // The tile step is width/6, the same as one cell, and the tile is that step minus both
        // margins; with width 600 and margin 5 a tile is 90 px and the step 100 px.
        float tileSize = (float) bounds.width() / 6 - tileMargin * 2.0F;
        for (int x = 0; x< tiles.length; x++) {
            for (int y = 0; y< tiles[x].length; y++) {
                if ((x>=2 && x<=5) || (y>=2 && y<=5)){
                    // The left edge simplifies to bounds.left + step*(x-1) + margin, so x=1 sits
                    // in the first cell and x=0 one cell outside bounds; in the example above x=2
                    // starts at 105 px.
                    Rect tileRect = new Rect(
                            (int) (bounds.left - tileSize - tileMargin * 2 + (tileMargin * 2 + tileSize) * x + tileMargin),
                            (int) (bounds.top - tileSize - tileMargin * 2 + (tileMargin * 2 + tileSize) * y + tileMargin),
                            (int) (bounds.left - tileSize - tileMargin * 2 + (tileMargin * 2 + tileSize) * x + tileMargin + tileSize),
                            (int) (bounds.top - tileSize - tileMargin * 2 + (tileMargin * 2 + tileSize) * y + tileMargin + tileSize));
                    // Replaces the previous Tile objects, so state set on them through slide or
                    // setHighlighted is not carried over.
                    tiles[x][y] = new Tile(board.tileAt(x, y), context, tileRect, theme);
                }
            }
        }
        view.invalidate();
    }

    // implementation of HighlightListener
    @Override
    public void highlight(TileSet matches, int points) {
        for (Tile[] tiles : tiles) {
            for (Tile tile : tiles) {
                if (tile != null) {
                    // Compares by reference: a tile is marked only if its piece is the very object
                    // held in one of the four TileSet slots.
                    if (matches.first == tile.getPiece() || matches.second == tile.getPiece() ||
                            matches.third == tile.getPiece() || matches.fourth == tile.getPiece()) {
                        tile.setHighlighted(true);
                    }
                }
            }
        }
        // start score display
        scoreTime = System.currentTimeMillis();
        // With showingScore set, drawBoard draws the text and invalidates again on every frame
        // until clearHighlight clears it.
        lastScore = points;
        showingScore=true;
        // Play sound
        if (soundEnabled) {
            MediaPlayer mp=null;
            // Scores of 100 or more use the four big players and lower scores the three small
            // ones; if every player in the set is busy, no sound plays.
            if (points >= 100) {
                for (MediaPlayer testMp: bigPopSounds) {
                    if (testMp !=null && !testMp.isPlaying()) {
                        mp = testMp;
                        break;
                    }
                }
            } else {
                for (MediaPlayer testMp : smallPopSounds) {
                    if (testMp != null && !testMp.isPlaying()) {
                        mp = testMp;
                        break;
                    }
                }
            }
            if (mp != null) {
                mp.start();
            }
        }
        // Unlock the achievement for a score of 400
        if (lastScore==400) {
            ((GameActivity)context).unlockAchievementAsync(ResourceIds.SCORE_400);
        }
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        view.postInvalidate();
    }

    @Override
    public boolean onTap(int x, int y) {
        // Refused taps return false so the caller can tell a placed joker from a miss.
        if (!bounds.contains(x, y)) {
            return false;
        }
        if (busy) {
            return false;
        }
        // Converts pixels to a grid index: with cellSize 100 and bounds.left 0, x = 250 gives
        // 250/100+1 = 3, a playable column.
        int tapX = (x - bounds.left) /cellSize + 1;
        int tapY = (y - bounds.top) /cellSize + 1;
        if ((tapX >=2 && tapX <=5) && (tapY >=2 && tapY <=5)) {
            // Refused while the board already reports a joker.
            if (board.hasJokers()) {
                return false;
            }
            board.activateJoker(tapX, tapY);
            // Border cells were excluded above, so this tile entry is never null.
            tiles[tapX][tapY].applyJoker();
            if (soundEnabled && tapSound !=null) {
                tapSound.start();
            }
            return true;
        }
        return false;
    }

    @Override
    public void clearHighlight() {
        showingScore=false;
        for (Tile[] tiles : tiles) {
            for (Tile tile : tiles) {
                if (tile != null && tile.isHighlighted()) {
                    tile.setHighlighted(false);
                }
            }
        }
        view.postInvalidate();
    }

    public int getCellSize() {
        return cellSize;
    }

    /**
     * Draw order matters: background, then tiles, then four translucent cellSize-wide strips over
     * the outer ring of cells (top and bottom full width, left and right between them), then the
     * overscroll oval, and finally the score text on top.
     */
    protected void drawBoard(Canvas canvas) {
        canvas.drawRect(bounds,boardPaint);
        // draw tiles
        for (Tile[] tiles:tiles) {
            for (Tile tile:tiles) {
                if (tile !=null) {
                    tile.draw(canvas);
                }
            }
        }
        // Highlighted border
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.top + cellSize, highlightPaint);
        canvas.drawRect(bounds.left,bounds.top+cellSize,bounds.left+cellSize,bounds.bottom-cellSize,highlightPaint);
        canvas.drawRect(bounds.right-cellSize,bounds.top+cellSize,bounds.right,bounds.bottom-cellSize,highlightPaint);
        canvas.drawRect(bounds.left,bounds.bottom-cellSize,bounds.right,bounds.bottom,highlightPaint);
        // overscroller
        if (overscrolling) {
            overscroller.draw(canvas);
        }
        // Score text
        if (showingScore) {
            // scale animation
            int xSize;
            long delta=System.currentTimeMillis()-scoreTime;
            if (delta < 300) {
                // Grows from 7 dp at delta 0 to 33 dp at 200 ms and about 71 dp just before 300
                // ms, with integer halving after the cast; from 300 ms on the size stays at 125
                // dp.
                xSize =(int) (15*Math.exp((double)delta/1.3333333333333333*0.01))/2;
            } else {
                xSize = 125;
            }
            scorePaint.setTextSize(DensityUtils.dpToPx(context, xSize));
            String text = "+"+ lastScore+"!";
            canvas.drawText(text,bounds.left+bounds.width()/2,bounds.top+bounds.height()/2,scorePaint);
            // Invalidating inside the draw pass schedules the next frame, so the text redraws
            // continuously while showingScore is true.
            view.invalidate();
        }
    }

    /**
     * Always returns true, consuming every event, including those outside bounds and those
     * arriving while busy.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // ignore if busy
        if (busy) {
            return true;
        }
        // check if touch is inside view
        if (bounds.contains((int) event.getX(), (int) event.getY())) {
            // Only a DOWN inside bounds starts a gesture; MOVE and UP are then followed even
            // outside bounds because they test touching, not bounds.
            if (event.getAction()==MotionEvent.ACTION_DOWN && !touching) {
                touching = true;
                swipeOrientation = null;
                touchX = event.getX();
                touchY = event.getY();
                dragOffset = 0;
                totalDx = 0;
                totalDy = 0;
                gestureMoves = 0;
            }
        }
        // touch moved
        if (touching && event.getAction()==MotionEvent.ACTION_MOVE) {
            // get delta
            float currentDx;
            float currentDy;
            // These are the movement since the previous event, not since DOWN.
            currentDx = event.getX() - touchX;
            currentDy = event.getY() - touchY;
            totalDx += currentDx;
            totalDy += currentDy;
            // determine the orientation during the first few moves
            if (gestureMoves < maxSwipeSteps) {
                // For the first three moves the axis follows the larger accumulated delta and may
                // flip; later moves keep it.
                gestureMoves++;
                swipeOrientation = Math.abs(totalDx)>Math.abs(totalDy)? Axis.HORIZONTAL: Axis.VERTICAL;
                if (swipeOrientation == Axis.HORIZONTAL) {
                    // Event position minus the accumulated delta gives the DOWN position, so the
                    // chosen line is the one where the finger started.
                    swipeIndex = (int) ((event.getY() - totalDy - bounds.top) / cellSize + 1);
                } else {
                    swipeIndex = (int) ((event.getX() - totalDx - bounds.left) / cellSize + 1);
                }
            }
            touchX = event.getX();
            touchY = event.getY();
            dragOffset += swipeOrientation == Axis.HORIZONTAL? currentDx: currentDy;
            // calculate swipe direction
            Direction direction;
            if (swipeOrientation == Axis.HORIZONTAL) {
                if (dragOffset > 0) {
                    direction = Direction.HORIZONTAL_RIGHT;
                } else {
                    direction = Direction.HORIZONTAL_LEFT;
                }
            } else {
                if (dragOffset > 0) {
                    direction = Direction.VERTICAL_DOWN;
                } else {
                    direction = Direction.VERTICAL_UP;
                }
            }
            // detect invalid move and overscroll
            if (!board.canMove(direction,swipeIndex)) {
                // overscroll
                overscroller.setOverscroll(direction, swipeIndex, dragOffset);
                // Flags the overscroll for drawBoard and returns before any tile moves.
                overscrolling = true;
                return true;
            } else {
                overscrolling =false;
            }
            // Limit slide animation to 1 cell border
            if (Math.abs(dragOffset) >= cellSize) {
                // dragOffset - currentDx is the offset before this event, so the step becomes what
                // is left to reach one full cell: with cellSize 100, a previous offset of 90 and a
                // move of 25, the line moves only 10, and further moves clamp to 0.
                if (swipeOrientation == Axis.HORIZONTAL) {
                    currentDx = cellSize - Math.abs(dragOffset - currentDx);
                    if (currentDx < 0) {
                        currentDx = 0;
                    }
                    if (dragOffset < 0) {
                        currentDx *= -1;
                    }
                } else {
                    currentDy = cellSize - Math.abs(dragOffset - currentDy);
                    if (currentDy < 0) {
                        currentDy = 0;
                    }
                    if (dragOffset < 0) {
                        currentDy *= -1;
                    }
                }
            }
            // drag swipe target
            if (swipeIndex > 1 && swipeIndex < 6) {
                slideLine(swipeOrientation, swipeIndex, (int) (swipeOrientation==Axis.HORIZONTAL? currentDx : currentDy));
            }

        }
        // touch up
        if (touching && event.getAction()==MotionEvent.ACTION_UP) {
            touching =false;
            // ignore move when outside actual game field
            if (swipeIndex <2 || swipeIndex>5) {
                // A gesture that started on a border line changes nothing.
                return true;
            }
            if (overscrolling) {
                overscrolling = false;
                // Rebuilding from the board resets any tiles that moved before the drag turned
                // into an overscroll.
                this.rebuildTiles();
                return true;
            }
            // fire command and request animation when movement was enough
            if (Math.abs(dragOffset) > (cellSize *2)/3) {
                // Needs more than two thirds of a cell: with cellSize 100 the threshold is 66, so
                // an offset of 67 commits and 66 snaps back.
                Direction direction;
                if (dragOffset > 0) {
                    // Completes the slide to one full cell; an offset of 80 slides a further 20.
                    slideLine(swipeOrientation, swipeIndex, (int) (cellSize - dragOffset));
                    direction = swipeOrientation == Axis.HORIZONTAL? Direction.HORIZONTAL_RIGHT: Direction.VERTICAL_DOWN;
                } else {
                    slideLine(swipeOrientation, swipeIndex,(int)(-cellSize - dragOffset));
                    direction = swipeOrientation == Axis.HORIZONTAL? Direction.HORIZONTAL_LEFT: Direction.VERTICAL_UP;
                }
                // fire command
                board.shiftLine(direction, swipeIndex);
                // Runs after shiftLine so the new tiles reflect the shifted line.
                this.rebuildTiles();
                if (soundEnabled && swipeSound !=null) swipeSound.start();
                // Set before the task starts; while it is true, onTouchEvent and onTap return
                // early, so swipeIndex, a field the task reads, stays unchanged during checkMove.
                busy = true;
                final Direction chosen = direction;
                // check the move off the UI thread, then refresh the tiles on it
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        try {
                            checker.checkMove(chosen,swipeIndex);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        // onPostExecute runs on the UI thread after the check, re-enabling input
                        // and redrawing tiles from the board's new state.
                        setBusy(false);
                        rebuildTiles();
                    }
                }.execute();
            } else {
                // reset line position
                slideLine(swipeOrientation, swipeIndex,(int) -dragOffset);
                // The slide back by the whole accumulated offset is followed by a rebuild that
                // restores the board positions.
                this.rebuildTiles();
            }
        }
        return true;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * cellSize comes from the height while tile positions use the width, so the grid lines up only
     * for square bounds.
     */
    protected void onBoundsChanged(Rect bounds) {
        this.bounds = bounds;
        cellSize = this.bounds.height()/6;
        overscroller.setBounds(bounds);
        rebuildTiles();
    }
}
