/*
 * Helpers that build test game states from compact strings. board fills the sixteen inner cells of
 * a fresh GameBoard, set and tile write and read one cell as colour and suit indices, scoreboard
 * plays in points and then spends moves, and saveGame writes both objects the way a saved game is
 * kept. Only the inner 4 by 4 block is written; every other cell keeps what the GameBoard
 * constructor put there.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;

import app.codec.ChecksumCodec;
import app.model.Color;
import app.model.Suit;

/**
 * Test boards. A tile is written as its colour and suit indices ("02" is RED DIAMONDS); a board as
 * its inner screen rows y = 2..5, each with x = 2..5, split by " / ".
 */
public final class Boards {
  /** After shifting screen row 3 right with tile [1][3] = "00", only that row scores (400); with "22", nothing scores. */
  public static final String SCORING = "12 13 02 10 / 00 00 00 03 / 11 32 10 22 / 13 10 01 00";

  private Boards() {}

  public static GameBoard board(String rows) {
    GameBoard board = new GameBoard();
    // The string must hold exactly four rows of four tokens; fewer throw
    // ArrayIndexOutOfBoundsException, and extra ones are ignored.
    String[] ys = rows.split(" / ");
    for (int y = 0; y < 4; y++) {
      String[] xs = ys[y].split(" ");
      for (int x = 0; x < 4; x++) {
        set(board, x + 2, y + 2, xs[x]);
      }
    }
    return board;
  }

  public static void set(GameBoard board, int x, int y, String tile) {
    // Subtracting '0' turns a digit character into its index, so '2' becomes 2.
    board.tileAt(x, y).setColor(Color.fromIndex(tile.charAt(0) - '0'));
    board.tileAt(x, y).setSuit(Suit.fromIndex(tile.charAt(1) - '0'));
  }

  public static String tile(GameBoard board, int x, int y) {
    Tile t = board.tileAt(x, y);
    // Concatenation joins the two indices as digits, so RED DIAMONDS reads back as "02".
    return "" + Color.toIndex(t.getColor()) + Suit.toIndex(t.getSuit());
  }

  /** A scoreboard that has scored the points move by move, then spent moves down to movesLeft. */
  public static Scoreboard scoreboard(int movesLeft, int... points) {
    Scoreboard scoreboard = new Scoreboard();
    // spendMove and addScore can report joker counts to the display, so a no-op display is set
    // before either one runs.
    scoreboard.setDisplay((tileJokers, movesJokers) -> {});
    for (int p : points) {
      scoreboard.addScore(p);
    }
    // Moves are spent after all the points, so stage changes from the scoring come first;
    // scoreboard(3, 400, 500) ends with 3 moves left.
    while (scoreboard.getMovesLeft() > movesLeft) {
      scoreboard.spendMove();
    }
    return scoreboard;
  }

  /** Stores an unfinished game where Continue finds it. */
  public static void saveGame(Context context, GameBoard board, Scoreboard scoreboard) {
    SharedPreferences.Editor editor = context.getSharedPreferences("savegame", Context.MODE_PRIVATE).edit();
    // The saved game counts as present only with this flag, which is stored under a hashed key.
    editor.putBoolean(ChecksumCodec.md5Hex("valid"), true);
    scoreboard.save(editor);
    board.save(editor);
    // commit writes synchronously, so a load that runs right after it sees the saved game.
    editor.commit();
  }
}
