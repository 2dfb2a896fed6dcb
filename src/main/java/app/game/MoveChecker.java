/*
 * Scores the board after each move by building four-tile sets from the GameBoard, scoring each
 * with lineScore and, through animateLine, highlighting every set that scores and adding its
 * points to the Scoreboard. lineScore first gives any joker tile a colour and suit, then scores
 * the set by its colours and suits. checkMove needs the highlighter set, or it returns at once,
 * and the result listener set, as it is called without a null check. Since each scoring set pauses
 * the calling thread, checkMove blocks until every highlight has played.
 */
package app.game;

import app.events.HighlightListener;
import app.events.MoveResultListener;
import app.model.Color;
import app.model.Direction;
import app.model.Suit;

import android.util.Log;

import java.util.ArrayList;

/**
 * Handles the logic for checking a player's move on the GameBoard.
 * This includes row, column, square, and diagonal checks, animations,
 * joker resolution, scoring, and determining the game/stage outcome.
 */
public class MoveChecker {

    private final String TAG = "Checker";
    /**
     * Pause in milliseconds per scoring set; a move with five scoring sets blocks for about five
     * seconds.
     */
    private final int DELAY_TIME = 1000; // Delay for highlight animation

    private GameBoard board;
    private Scoreboard scoreboard;
    private HighlightListener highlighter;
    private MoveResultListener resultListener;

    public MoveChecker(GameBoard board, Scoreboard scoreboard) {
        this.board = board;
        this.scoreboard = scoreboard;
    }

    /**
     * Animates a highlight for a given TileSet and adds score.
     * Throws exception if interrupted.
     */
    private void animateLine(TileSet tiles, int score) throws InterruptedException {
        // A set worth nothing is neither highlighted nor added, so the scoreboard only sees
        // nonzero points.
        if (score == 0) return; // No highlight if no points
        highlighter.highlight(tiles, score);
        Thread.sleep(DELAY_TIME);
        highlighter.clearHighlight();
        // Points go in only after the highlight clears, and addScore may advance the stage and
        // reset the moves left.
        scoreboard.addScore(score);
    }

    /**
     * Resolves joker(s) within a TileSet, returning the total scoring value
     * of that line (0, 20, 40, 60, 100, 200, or 400).
     */
    public int lineScore(TileSet tiles) {
        // 1. Resolve joker if present
        if (tiles.hasJoker()) {
            // Only the first joker found is resolved; the other three tiles drive the choice, and
            // the joker tile itself is changed, so later sets holding it see the resolved values.
            ArrayList<Tile> list = tiles.toList();
            Tile jokerTile = null;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isJoker()) {
                    jokerTile = list.get(i);
                    break;
                }
            }
            list.remove(jokerTile);

            // All three others share a colour, so the joker copies it and the set becomes
            // single-coloured.
            if (list.get(0).getColor() == list.get(1).getColor() && list.get(1).getColor() == list.get(2).getColor()) {
                jokerTile.setColor(list.get(0).getColor());
            } else if (!(list.get(0).getColor() == list.get(1).getColor() || list.get(1).getColor() == list.get(2).getColor() || list.get(0).getColor() == list.get(2).getColor())) {
                // All three colours differ; the switch picks by the sum of their indices plus
                // three, and a sum outside 6 to 9 leaves the joker unchanged.
                switch (Color.toIndex(list.get(0).getColor()) + 1 + Color.toIndex(list.get(1).getColor()) + 1 + Color.toIndex(list.get(2).getColor()) + 1) {
                    case 6:
                        jokerTile.setColor(Color.YELLOW);
                        break;
                    case 7:
                        jokerTile.setColor(Color.GREEN);
                        break;
                    case 8:
                        jokerTile.setColor(Color.BLUE);
                        break;
                    case 9:
                        jokerTile.setColor(Color.RED);
                        break;
                }
            } else if (list.get(0).getColor() == list.get(1).getColor() && list.get(0).getColor() != list.get(2).getColor()) {
                // Exactly two match, so the joker takes the odd colour and forms a second pair,
                // e.g. RED, RED, BLUE makes the joker BLUE.
                jokerTile.setColor(list.get(2).getColor());
            } else if (list.get(0).getColor() == list.get(2).getColor() && list.get(0).getColor() != list.get(1).getColor()) {
                jokerTile.setColor(list.get(1).getColor());
            } else if (list.get(1).getColor() == list.get(2).getColor() && list.get(0).getColor() != list.get(1).getColor()) {
                jokerTile.setColor(list.get(0).getColor());
            }

            // Suits follow the same three cases as colours.
            if (list.get(0).getSuit() == list.get(1).getSuit() && list.get(1).getSuit() == list.get(2).getSuit()) {
                jokerTile.setSuit(list.get(0).getSuit());
            } else if (!(list.get(0).getSuit() == list.get(1).getSuit() || list.get(1).getSuit() == list.get(2).getSuit() || list.get(0).getSuit() == list.get(2).getSuit())) {
                switch (Suit.toIndex(list.get(0).getSuit()) + 1 + Suit.toIndex(list.get(1).getSuit()) + 1 + Suit.toIndex(list.get(2).getSuit()) + 1) {
                    case 6:
                        jokerTile.setSuit(Suit.CLUBS);
                        break;
                    case 7:
                        jokerTile.setSuit(Suit.DIAMONDS);
                        break;
                    case 8:
                        jokerTile.setSuit(Suit.HEARTS);
                        break;
                    case 9:
                        jokerTile.setSuit(Suit.SPADES);
                        break;
                }
            } else if (list.get(0).getSuit() == list.get(1).getSuit() && list.get(0).getSuit() != list.get(2).getSuit()) {
                jokerTile.setSuit(list.get(2).getSuit());
            } else if (list.get(0).getSuit() == list.get(2).getSuit() && list.get(0).getSuit() != list.get(1).getSuit()) {
                jokerTile.setSuit(list.get(1).getSuit());
            } else if (list.get(1).getSuit() == list.get(2).getSuit() && list.get(0).getSuit() != list.get(1).getSuit()) {
                jokerTile.setSuit(list.get(0).getSuit());
            }
        }

        // 2. Score the line
        if (tiles.hasSameColor()) {
            // Scoring, in order: one colour and one suit 400, one colour with all suits different
            // 200, one colour otherwise 40, all colours different with one suit 200, all colours
            // and all suits different 100.
            if (tiles.hasSameSuit()) return 400;
            else if (tiles.hasUniqueSuits()) return 200;
            else return 40;
        }
        if (tiles.hasUniqueColors()) {
            if (tiles.hasSameSuit()) return 200;
            else if (tiles.hasUniqueSuits()) return 100;
        }
        if (tiles.hasPairedColors() && tiles.hasPairedSuits()) {
            // Two colour pairs and two suit pairs score 60 when the first tile equals another in
            // both colour and suit, else 20.
            if ((tiles.first.getColor() == tiles.second.getColor() && tiles.first.getSuit() == tiles.second.getSuit()) || (tiles.first.getColor() == tiles.third.getColor() && tiles.first.getSuit() == tiles.third.getSuit()) || (tiles.first.getColor() == tiles.fourth.getColor() && tiles.first.getSuit() == tiles.fourth.getSuit())) {
                return 60;
            } else {
                return 20;
            }
        }
        // One suit with mixed colours still scores 40.
        if (tiles.hasSameSuit()) return 40;

        return 0;
    }

    /**
     * Checks all rows, columns, squares, diagonals and updates score.
     * Handles overlap logic based on move direction (horizontal/vertical).
     * Triggers move result callbacks.
     */
    public void checkMove(Direction direction, int rowOrColumnIndexMoved) throws InterruptedException {
        // Returning here comes before spendMove, so no move is spent.
        if (highlighter == null) {
            Log.e(TAG, "No listener registered! returning.");
            return;
        }
        // spendMove records the stage before any points are added, so isGameOver can tell if this
        // move passed more than one stage.
        scoreboard.spendMove();
        // Holds only the latest set's points; the running total lives in the scoreboard.
        int score = 0;

        // Lines cover the inner indices 2..5
        // Horizontal lines
        if (direction == Direction.VERTICAL_DOWN || direction == Direction.VERTICAL_UP) {
            // A vertical shift moved cells only within the array line whose first index is the
            // moved index, so only that line's cells 2 to 5 are rescored.
            TileSet tiles = board.horizontalLine(rowOrColumnIndexMoved, 2);
            score = lineScore(tiles);
            animateLine(tiles, score);
        } else {
            // A horizontal shift changed one cell in every such line, so all four inner lines are
            // rescored.
            for (int i = 2; i < 6; i++) {
                TileSet tiles = board.horizontalLine(i, 2);
                score = lineScore(tiles);
                animateLine(tiles, score);
            }
        }

        // Vertical lines
        if (direction == Direction.HORIZONTAL_LEFT || direction == Direction.HORIZONTAL_RIGHT) {
            // Mirror of the case above for the other axis.
            TileSet tiles = board.verticalLine(2, rowOrColumnIndexMoved);
            score = lineScore(tiles);
            animateLine(tiles, score);
        } else {
            for (int i = 2; i < 6; i++) {
                TileSet tiles = board.verticalLine(2, i);
                score = lineScore(tiles);
                animateLine(tiles, score);
            }
        }

        // Squares
        if (direction != Direction.HORIZONTAL_LEFT && direction != Direction.HORIZONTAL_RIGHT) {
            if (rowOrColumnIndexMoved - 1 > 1) {
                for (int i = 2; i < 5; i++) {
                    TileSet tiles = board.squareAt(rowOrColumnIndexMoved - 1, i);
                    score = lineScore(tiles);
                    animateLine(tiles, score);
                }
            }
            // True for indices 2 to 4; squares starting at the moved line need a following line
            // inside the inner area.
            if (rowOrColumnIndexMoved < 5) {
                for (int i = 2; i < 5; i++) {
                    TileSet tiles = board.squareAt(rowOrColumnIndexMoved, i);
                    score = lineScore(tiles);
                    animateLine(tiles, score);
                }
            }
        } else {
            if (rowOrColumnIndexMoved - 1 > 1) {
                for (int i = 2; i < 5; i++) {
                    TileSet tiles = board.squareAt(i, rowOrColumnIndexMoved - 1);
                    score = lineScore(tiles);
                    animateLine(tiles, score);
                }
            }
            if (rowOrColumnIndexMoved < 5) {
                for (int i = 2; i < 5; i++) {
                    TileSet tiles = board.squareAt(i, rowOrColumnIndexMoved);
                    score = lineScore(tiles);
                    animateLine(tiles, score);
                }
            }
        }

        // Diagonals
        TileSet diagonalIncline = new TileSet(
                board.tileAt(2, 2),
                board.tileAt(3, 3),
                board.tileAt(4, 4),
                board.tileAt(5, 5)
        );
        // Both diagonals are always rescored, as any move may touch them.
        score = lineScore(diagonalIncline);
        animateLine(diagonalIncline, score);

        TileSet diagonalDecline = new TileSet(
                board.tileAt(2, 5),
                board.tileAt(3, 4),
                board.tileAt(4, 3),
                board.tileAt(5, 2)
        );
        score = lineScore(diagonalDecline);
        animateLine(diagonalDecline, score);

        // Handle uniform (stage pass)
        if (board.isUniform()) {
            // The bonus bypasses addScore, so it triggers no stage check or listener update.
            scoreboard.addBonusScore();
            resultListener.onMoveResult(true, scoreboard.getScore(), scoreboard.getStage());
        }
        // Else, while moves or move jokers remain, clear the marked joker tile
        else if (scoreboard.isGameOver()) {
            // isGameOver returns true while moves or move jokers remain; in that case the joker
            // mark is cleared once no joker moves are left and no result is reported.
            board.clearMarkedTile();
        }
        // Else report the result without a stage pass
        else {
            // Reached when no moves and no move jokers remain.
            resultListener.onMoveResult(false, scoreboard.getScore(), scoreboard.getStage());
        }
    }

    // --- Listener setters ---
    public void setHighlighter(HighlightListener highlighter) {
        this.highlighter = highlighter;
    }

    public void setResultListener(MoveResultListener listener) {
        this.resultListener = listener;
    }
}
