/*
 * Five callbacks through which a scoreboard pushes moves left, stage, score, progress and event
 * ids to listeners such as HeaderView.
 */
package app.events;

/**
 * Receives the scoreboard's changes and events.
 */
public interface GameEventListener {
    void onMovesChanged(int movesLeft);

    void onStageChanged(int stage);

    void onScoreChanged(long score);

    void onProgressChanged(int progress);

    void onEvent(int id);
}
