/*
 * One callback that carries the outcome, the score and the stage after a move.
 */
package app.events;

/**
 * Told when a move ends the stage (won) or leaves no moves and no move jokers.
 */
public interface MoveResultListener {
    void onMoveResult(boolean won, long score, int stage);
}
