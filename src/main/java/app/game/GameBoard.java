package app.game;

import app.codec.ChecksumCodec;
import app.events.BoardEventListener;
import app.model.Color;
import app.model.Direction;
import app.model.ResourceIds;

import android.content.SharedPreferences;

/**
 * The game board model for managing a grid of Tiles, player moves, joker logic,
 * matching patterns, event notification, and state saving/loading.
 * Supports directional moves, joker activation, and exposes board state.
 */
public class GameBoard {
    private final String TAG = "Field";
    private BoardEventListener listener;
    /**
     * rows and columns are both 8, and shiftLine uses them interchangeably.
     */
    public final int rows = 8;
    public final int columns = 8;

    // --- Joker and Move State ---
    private int jokerActive;                    // Remaining moves while joker is active
    /**
     * activateJoker resets the charge to this value, and each shiftLine uses one.
     */
    private final int jokerCharge = 2;          // How many moves a joker lasts
    private int lastIndex;                      // Last moved row/column
    private Direction lastDirection;            // Last move direction (for "no undo" rule)

    // --- Grid State ---
    private Tile[][] tiles = new Tile[rows][columns];

    /**
     * Default constructor creates a new Tile for every position of the cross-shaped board.
     */
    public GameBoard() {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // Cross shape: a cell exists when its row or column is in 2..5. The four 2x2
                // corners stay null, which is why save and clearMarkedTile skip nulls.
                if ((i >= 2 && i <= 5) || (j >= 2 && j <= 5)) {
                    tiles[i][j] = new Tile();
                }
            }
        }
    }

    /**
     * Checks if the board matches the winning pattern.
     * Compares colors at specific positions for win condition.
     * @return True if winning pattern is found; false otherwise.
     */
    private boolean hasWonPattern() {
        // Covers all 16 inner cells, eight GREEN and eight BLUE. Only colors are compared; suits
        // are ignored.
        return tiles[2][2].getColor() == Color.GREEN
                && tiles[2][3].getColor() == Color.GREEN
                && tiles[2][4].getColor() == Color.GREEN
                && tiles[3][4].getColor() == Color.GREEN
                && tiles[4][4].getColor() == Color.GREEN
                && tiles[5][4].getColor() == Color.GREEN
                && tiles[4][5].getColor() == Color.GREEN
                && tiles[4][3].getColor() == Color.GREEN
                && (tiles[3][2].getColor() == Color.BLUE
                && tiles[4][2].getColor() == Color.BLUE
                && tiles[5][2].getColor() == Color.BLUE
                && tiles[3][3].getColor() == Color.BLUE
                && tiles[5][3].getColor() == Color.BLUE
                && tiles[2][5].getColor() == Color.BLUE
                && tiles[3][5].getColor() == Color.BLUE
                && tiles[5][5].getColor() == Color.BLUE);
    }

    /**
     * Checks if all tiles of the inner 4x4 area share the same attributes
     * @return True if all attributes are equal; false otherwise.
     */
    protected boolean isUniform() {
        // Compares each inner cell with [2][2], including [2][2] itself; outer cells are ignored.
        Tile first = tileAt(2, 2);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (((i >= 2 && i <= 5) && (j >= 2 && j <= 5))) {
                    if (!first.matches((tiles[i][j]))) return false;
                }
            }
        }

        return true;
    }

    /**
     * Unmarks the joker tile (if any) and restores its saved state once no joker moves remain.
     */
    protected void clearMarkedTile() {
        // Acts only after the joker charge is spent. The break leaves just the current row, so
        // later rows are still scanned.
        if (!hasJokers()) {
            for (Tile[] tileRow : tiles) {
                for (Tile tile : tileRow) {
                    if (tile != null && tile.isJoker()) {
                        tile.setJoker(false);
                        tile.restoreSaved();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns a 2x2 square of Tiles (a square formation) starting at the specified row/col index,
     * covering two columns and two rows.
     * @param colStart The index of the first column.
     * @param rowStart The index of the first row.
     * @return A TileSet of the 4 selected Tiles.
     */
    public TileSet squareAt(int colStart, int rowStart) {
        // Tiles are added as [c][r], [c+1][r], [c][r+1], [c+1][r+1]. A start outside 0..6 throws,
        // and a cell outside the cross puts null in the set.
        return new TileSet(tiles[colStart][rowStart], tiles[colStart + 1][rowStart], tiles[colStart][rowStart + 1], tiles[colStart + 1][rowStart + 1]);
    }

    /**
     * Returns a vertical 1x4 line (column) of Tiles starting at the specified row/col index,
     * extending vertical.
     * @param colStart Index of the column to select.
     * @param rowStart Index of the row to start from.
     * @return TileSet representing the vertical line.
     */
    public TileSet verticalLine(int colStart, int rowStart) {
        // Varies the first index, which horizontal moves shift; horizontalLine varies the second,
        // which vertical moves shift.
        return new TileSet(tiles[colStart][rowStart], tiles[colStart + 1][rowStart], tiles[colStart + 2][rowStart], tiles[colStart + 3][rowStart]);
    }

    /**
     * Retrieves the Tile at the given row and column indices.
     * @param colStart Index of the column.
     * @param rowStart Index of the row.
     * @return The Tile at the specified position.
     */
    public Tile tileAt(int colStart, int rowStart) {
        return tiles[colStart][rowStart];
    }

    /**
     * Returns a horizontal 1x4 line (row) of Tiles starting at the specified row/col index,
     * extending horizontal.
     * @param rowStart Index of the row to select.
     * @param colStart Index of the column to start from.
     * @return TileSet representing the horizontal line.
     */
    public TileSet horizontalLine(int rowStart, int colStart) {
        return new TileSet(tiles[rowStart][colStart], tiles[rowStart][colStart + 1], tiles[rowStart][colStart + 2], tiles[rowStart][colStart + 3]);
    }

    /**
     * Checks if the player currently has an active joker.
     * A joker is active as long as at least one joker use is left
     * @return True if a joker is active; false otherwise.
     */
    public boolean hasJokers() {
        return jokerActive > 0;
    }

    /**
     * Determines if the board can be moved in the given direction at the specified index,
     * according to 'cannot immediately undo' rule for opposite moves.
     * @param newDirection The direction to test.
     * @param newIndex The row or column index to test.
     * @return True if move is allowed; false if it's not allowed
     */
    public boolean canMove(Direction newDirection, int newIndex) {
        // Only the exact reverse of the last move on the same index is refused. Before any move,
        // lastDirection is null, so every move is allowed.
        if (newIndex == lastIndex) {
            switch (newDirection) {
                case VERTICAL_UP:
                    return lastDirection != Direction.VERTICAL_DOWN;
                case VERTICAL_DOWN:
                    return lastDirection != Direction.VERTICAL_UP;
                case HORIZONTAL_LEFT:
                    return lastDirection != Direction.HORIZONTAL_RIGHT;
                case HORIZONTAL_RIGHT:
                    return lastDirection != Direction.HORIZONTAL_LEFT;
            }
        }

        return true;
    }

    /**
     * Shifts a line (row or column) the direction, inserting
     * a new tile and decrementing joker charge if active.
     * @param direction The direction of movement.
     * @param index The row or column index to move.
     */
    public void shiftLine(Direction direction, int index) {
        // The charge is used before the shift, so a fresh joker covers exactly two shifts.
        if (hasJokers()) {
            jokerActive--;
        }

        // The incoming tile is chosen from the board as it was before this shift.
        TileAnalyzer analyzer = new TileAnalyzer(tiles);
        Tile matchingTile = analyzer.toTile();

        switch (direction) {
            case VERTICAL_UP:
                // Copies low to high so each source is read before it is overwritten. The tile at
                // 0 drops off, and the new tile enters at the far end.
                for (int i = 0; i < rows - 1; i++) {
                    tiles[index][i] = tiles[index][i + 1];
                }
                tiles[index][rows - 1] = analyzer.isMatchFound() ? new Tile(matchingTile) : new Tile();
                break;
            case VERTICAL_DOWN:
                // Copies high to low for the same reason, in the other direction.
                for (int i = rows - 1; i > 0; i--) {
                    tiles[index][i] = tiles[index][i - 1];
                }
                tiles[index][0] = analyzer.isMatchFound() ? new Tile(matchingTile) : new Tile();
                break;
            case HORIZONTAL_LEFT:
                for (int i = 0; i < columns - 1; i++) {
                    tiles[i][index] = tiles[i + 1][index];
                }
                tiles[columns - 1][index] = analyzer.isMatchFound() ? new Tile(matchingTile) : new Tile();
                break;
            case HORIZONTAL_RIGHT:
                for (int i = columns - 1; i > 0; i--) {
                    tiles[i][index] = tiles[i - 1][index];
                }
                tiles[0][index] = analyzer.isMatchFound() ? new Tile(matchingTile) : new Tile();
                break;
        }

        // Re-analyzed after the shift so the checks below see the new board.
        analyzer.analyze(tiles);

        // setListener must be called before the first shift.
        if(analyzer.hasUniformCounts()){
            listener.onEvent(ResourceIds.uniformCountsId);
        }

        // Checked independently, so one shift can fire both events.
        if (hasWonPattern()) {
            listener.onEvent(ResourceIds.wonPatternId);
        }

        // Recorded after the shift for canMove's reverse-move rule.
        lastDirection = direction;
        lastIndex = index;
    }

    /**
     * Saves the board state to the given SharedPreferences.
     * @param e Save editor for persisting state.
     */
    public void save(SharedPreferences.Editor e) {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // Null corner cells are skipped; each tile is saved with its position.
                if (tiles[i][j] != null) tiles[i][j].save(e, i, j);
            }
        }
        e.putString(ChecksumCodec.md5Hex("jokerActive"), ChecksumCodec.encodeInt(jokerActive));

        // The last move is written only once a move has happened; the loader checks for the
        // direction key to tell.
        if (lastDirection != null) {
            e.putString(ChecksumCodec.md5Hex("indexOfLastLineMoved"), ChecksumCodec.encodeInt(lastIndex));
            e.putString(ChecksumCodec.md5Hex("directionOfLastLineMoved"), ChecksumCodec.encodeInt(Direction.toIndex(lastDirection)));
        }
    }

    public void setListener(BoardEventListener listener) {
        this.listener = listener;
    }

    /**
     * Activates the joker at the specified location.
     * @param row Row index.
     * @param column Column index.
     */
    public void activateJoker(int row, int column) {
        // The backup is taken before any joker resolution changes the tile, so clearMarkedTile can
        // restore it. The charge is reset, not added to.
        tiles[row][column].setJoker(true);
        tiles[row][column].backupCurrent();
        jokerActive = jokerCharge;
    }

    /**
     * Loads the game board state from SharedPreferences.
     * @param prefs Shared preferences containing the saved state.
     */
    public GameBoard(SharedPreferences prefs) {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // Uses the same cross test as the default constructor, matching the cells written
                // by save.
                if ((i >= 2 && i <= 5) || (j >= 2 && j <= 5)) {
                    tiles[i][j] = new Tile(prefs, i, j);
                }
            }
        }

        // Retrieve jokerActive status.
        jokerActive = ChecksumCodec.decodeInt(prefs.getString(ChecksumCodec.md5Hex("jokerActive"), "0ExA0"));

        // Restore the last move only if one was saved.
        if(prefs.contains(ChecksumCodec.md5Hex("directionOfLastLineMoved"))) {
            // Index and direction are always saved together, so the direction key alone gates
            // both.
            lastIndex = ChecksumCodec.decodeInt(prefs.getString(ChecksumCodec.md5Hex("indexOfLastLineMoved"), "0ExA0"));
            lastDirection = Direction.fromIndex(ChecksumCodec.decodeInt(prefs.getString(ChecksumCodec.md5Hex("directionOfLastLineMoved"), "0ExA0")));
        }
    }
}
