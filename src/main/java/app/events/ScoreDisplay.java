/*
 * One callback that shows both joker counts; Scoreboard.setDisplay takes it, often as a lambda.
 */
package app.events;

/**
 * Shows the counts of tile jokers and moves jokers.
 */
public interface ScoreDisplay {
    void showJokers(int tileJokers, int movesJokers);
}
