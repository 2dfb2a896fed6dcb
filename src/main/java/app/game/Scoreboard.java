package app.game;

import app.codec.ChecksumCodec;
import app.events.GameEventListener;
import app.events.ScoreDisplay;
import app.model.ResourceIds;

import android.content.SharedPreferences;

import java.util.ArrayList;

public class Scoreboard {
    private final String TAG = "Scoreboard";

    // Game stages and moves
    private final double growthFactor = 1.25; // Score growth factor per stage
    private int stage;              // Current stage number
    private final int initialStage = 2;   // Stage offset used when raising the average move score

    // Joker mechanics
    private int tileJokers;         // Number of available "tile" jokers
    private int movesJokers;        // Number of available "moves" jokers (allow more moves)
    private final int averageMoveScoreStep = 10;  // Per-stage increase of the average move score

    // Listeners and display
    private ArrayList<GameEventListener> listeners;
    private ScoreDisplay display;

    // Scoring values for the stage
    private long score;             // Current score
    private int movesLeft;          // Moves left in this stage
    private int averageMoveScore;   // Average score earned per move (used to compute moves per stage)

    // Stage thresholds
    private long stageMin;          // Minimum score for this stage
    private long stageMax;          // Maximum score for this stage (end of this stage)
    private int progress;           // Progress within current stage (percent)

    /**
     * addBonusScore adds this without a stage check or listener call; listeners see it with the
     * next addScore.
     */
    private final long bonusScore = 10000; // Score awarded for a stage pass (bonus)
    private int prevStage;          // Stage at the last spent move (detects skipped stages)

    /**
     * Default constructor - initializes the scoreboard to starting values.
     */
    public Scoreboard() {
        resetState();
    }

    /**
     * Resets the scoreboard to its initial state.
     * Used by both constructors and when loading saved state fails.
     */
    private void resetState() {
        // Creates a fresh listener list, so it runs only from the constructors, before any
        // listener is added.
        listeners = new ArrayList<>();      // Prepare listener list
        movesLeft = 7;                      // Moves for the first stage
        score = 0;                          // Score starts at 0
        // Starts at 1. The first stage pass makes it 2, which awards a tile joker.
        stage = initialStage - 1;           // Stage is initial - 1 (will add 1 on first pass)
        averageMoveScore = 100;             // First stage assumes 100 score per move
        stageMin = 0;                       // Stage starts at 0
        stageMax = 400;                     // Score needed to finish the first stage
        progress = 0;
        tileJokers = 0;                     // No tile jokers initially
        movesJokers = 0;                    // No move jokers initially
        prevStage = stage;                  // Stage already progressed
    }

    /**
     * Adds points to the current score, and checks for stage transition.
     * Notifies listeners of progress and any stage/joker changes.
     */
    protected void addScore(int points) {
        score += points; // Add points to total

        // Advances at most one stage per call; a score beyond the new stageMax waits for the next
        // addScore.
        if (score >= stageMax) {
            // Advance to the next stage
            stage++;
            if ((stage) % 2 == 0) {
                tileJokers++; // Award a tile joker every even stage
            } else {
                movesJokers++; // Award a move joker on odd stages
            }

            // setDisplay must be called before the first stage change.
            display.showJokers(tileJokers, movesJokers);

            // Set thresholds for the new stage, growing from the previous stage's range
            long previousMin = stageMin;
            stageMin = stageMax;
            // Each range is 1.25 times the last one: 0..400 gives 400..900, then 900..1525, then
            // 1525..2306 (2306.25 truncated).
            stageMax = (int) (stageMin + (stageMin - previousMin) * growthFactor);

            // Raise averageMoveScore by averageMoveScoreStep per stage beyond the initial one, then
            // derive the moves for the stage
            movesLeft = (int) (((stageMax - stageMin) / (averageMoveScore += averageMoveScoreStep * (stage - initialStage))));

            for (GameEventListener listener : listeners) {
                listener.onMovesChanged(movesLeft);
                listener.onStageChanged(stage);
            }
        }

        // Calculate progress through the current stage (as percent)
        progress = (int) ((float) (score - stageMin) / (float) (stageMax - stageMin) * 100);

        for (GameEventListener listener : listeners) {
            listener.onScoreChanged(score);
            listener.onProgressChanged(progress);
        }
    }

    /**
     * Determines whether the game can go on, notifying listeners when more than one
     * stage was passed since the last spent move.
     * Returns false if there are no moves left (unless a move joker is available).
     */
    protected boolean isGameOver() {
        // prevStage is taken in spendMove before the move is scored, so a difference above 1 means
        // this move passed several stages.
        if (stage - prevStage > 1) {
            for (GameEventListener listener : listeners) {
                listener.onEvent(ResourceIds.stageSkippedId);
            }
        }

        // True while play can continue, meaning moves remain or a move joker does.
        return !(movesLeft <= 0 && movesJokers <= 0);
    }

    /**
     * Spends one move. Called after each move is made.
     */
    protected void spendMove() {
        --movesLeft;
        for (GameEventListener listener : listeners) {
            listener.onMovesChanged(movesLeft);
        }
        // Baseline for isGameOver's skipped-stage check.
        prevStage = stage;
    }

    // Simple getters for UI and game use:
    public int getMovesJoker() { return movesJokers; }
    public int getMovesLeft() { return movesLeft; }
    public long getScore() { return score; }
    public int getStage() { return stage; }
    public int getTileJoker() { return tileJokers; }

    /**
     * Awards a fixed bonus to the score (e.g. for pass the stage).
     */
    public void addBonusScore() { this.score += bonusScore; }

    /**
     * Uses a move joker, adds +2 to the number of moves left.
     * Updates display and listeners.
     */
    public void useMovesJoker() {
        --movesJokers;
        // A move joker is worth two moves.
        movesLeft += 2;
        display.showJokers(tileJokers, movesJokers);
        for (GameEventListener listener : listeners) {
            listener.onMovesChanged(movesLeft);
        }
    }

    /**
     * Saves the scoreboard state to shared preferences.
     */
    public void save(SharedPreferences.Editor e) {
        // Keys must match those read in the prefs constructor.
        e.putString(ChecksumCodec.md5Hex("movesLeft"), ChecksumCodec.encodeInt(movesLeft));
        e.putString(ChecksumCodec.md5Hex("score"), ChecksumCodec.encodeLong(score));
        e.putString(ChecksumCodec.md5Hex("stage"), ChecksumCodec.encodeInt(stage));
        e.putString(ChecksumCodec.md5Hex("averageMoveScore"), ChecksumCodec.encodeInt(averageMoveScore));
        e.putString(ChecksumCodec.md5Hex("stageMin"), ChecksumCodec.encodeLong(stageMin));
        e.putString(ChecksumCodec.md5Hex("stageMax"), ChecksumCodec.encodeLong(stageMax));
        e.putString(ChecksumCodec.md5Hex("progress"), ChecksumCodec.encodeInt(progress));
        e.putString(ChecksumCodec.md5Hex("tileJoker"), ChecksumCodec.encodeInt(tileJokers));
        e.putString(ChecksumCodec.md5Hex("movesJoker"), ChecksumCodec.encodeInt(movesJokers));
        e.putString(ChecksumCodec.md5Hex("prevStage"), ChecksumCodec.encodeInt(prevStage));
    }

    /**
     * Decrements the tile joker count (after it's used).
     */
    public void useTileJoker() {
        display.showJokers(--tileJokers, movesJokers);
    }

    public void setDisplay(ScoreDisplay display) {
        this.display = display;
        // Shows the current joker counts at once, so a loaded game displays them immediately.
        display.showJokers(tileJokers, movesJokers);
    }

    /**
     * Adds a listener for game events (score, progress, stage, moves).
     */
    public void addListener(GameEventListener listener) {
        // Every registered listener receives the full current state, not only the new one.
        listeners.add(listener);
        for (GameEventListener l : listeners) {
            l.onMovesChanged(movesLeft);
            l.onStageChanged(stage);
            l.onScoreChanged(score);
            l.onProgressChanged(progress);
        }
    }

    /**
     * Constructs a Scoreboard from saved preferences.
     */
    public Scoreboard(SharedPreferences prefs) {
        // Runs first to create the listener list and the defaults, which the loaded values then
        // overwrite.
        resetState();
        // Load each saved value; -1 marks a value that could not be read
        movesLeft = ChecksumCodec.decodeInt(prefs.getString(ChecksumCodec.md5Hex("movesLeft"),"0ExA0"));
        score = ChecksumCodec.decodeLong(prefs.getString(ChecksumCodec.md5Hex("score"),"0ExA0"));
        stage = ChecksumCodec.decodeInt(prefs.getString(ChecksumCodec.md5Hex("stage"),"0ExA0"));
        averageMoveScore = ChecksumCodec.decodeInt(prefs.getString(ChecksumCodec.md5Hex("averageMoveScore"),"0ExA0"));
        stageMin = ChecksumCodec.decodeLong(prefs.getString(ChecksumCodec.md5Hex("stageMin"),"0ExA0"));
        stageMax = ChecksumCodec.decodeLong(prefs.getString(ChecksumCodec.md5Hex("stageMax"),"0ExA0"));
        progress = ChecksumCodec.decodeInt(prefs.getString(ChecksumCodec.md5Hex("progress"),"0ExA0"));
        tileJokers = ChecksumCodec.decodeInt(prefs.getString(ChecksumCodec.md5Hex("tileJoker"),"0ExA0"));
        movesJokers = ChecksumCodec.decodeInt(prefs.getString(ChecksumCodec.md5Hex("movesJoker"),"0ExA0"));
        prevStage = ChecksumCodec.decodeInt(prefs.getString(ChecksumCodec.md5Hex("prevStage"),"0ExA0"));

        // If loading failed (any field invalid), reinitialize the scoreboard
        if (movesLeft == -1 ||
                score == -1L ||
                stage == -1 ||
                averageMoveScore == -1 ||
                stageMin == -1L ||
                stageMax == -1L ||
                progress == -1 ||
                tileJokers == -1 ||
                movesJokers == -1 ||
                prevStage == -1) {
            // Discards every loaded value, not only the unreadable one. A genuinely stored -1 is
            // also treated as a failed read.
            resetState();
        }
    }
}
