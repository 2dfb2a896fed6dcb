/*
 * Robolectric tests for the game model: GameBoard line shifts and the events they fire, the
 * reverse-move rule, TileAnalyzer's choice of incoming tile, MoveChecker's scoring of four-tile
 * sets with jokers and its end-of-move result, Scoreboard's stages, moves and jokers, and saving
 * and loading both objects. The listeners are stubs that append to a list, so each test asserts
 * the exact order of callbacks.
 */
package app.game;

import static app.game.Boards.board;
import static app.game.Boards.scoreboard;
import static app.game.Boards.set;
import static app.game.Boards.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.codec.ChecksumCodec;
import app.events.GameEventListener;
import app.events.HighlightListener;
import app.model.Direction;
import app.model.ResourceIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameModelTest {
  /**
   * JUnit makes a new instance for each test, so this list starts empty every time; a test with
   * several scenarios clears it between them.
   */
  private final List<Object> seen = new ArrayList<>();

  /**
   * Builds a TileSet from four tokens: a two-digit token is colour then suit, and "J" is a joker
   * on a RED SPADES tile whose colour and suit lineScore may overwrite.
   */
  private TileSet tiles(String line) {
    Tile[] t = new Tile[4];
    String[] parts = line.split(" ");
    for (int i = 0; i < 4; i++) {
      t[i] = parts[i].equals("J") ? new Tile(app.model.Color.RED, app.model.Suit.SPADES) : new Tile(
          app.model.Color.fromIndex(parts[i].charAt(0) - '0'), app.model.Suit.fromIndex(parts[i].charAt(1) - '0'));
      t[i].setJoker(parts[i].equals("J"));
    }
    return new TileSet(t[0], t[1], t[2], t[3]);
  }

  private MoveChecker checker(GameBoard board, Scoreboard scoreboard) {
    MoveChecker checker = new MoveChecker(board, scoreboard);
    // Highlights are logged as the points followed by the four tiles in order, and a clear as
    // "clear", so the calling sequence can be compared as one list.
    checker.setHighlighter(new HighlightListener() {
      @Override
      public void highlight(TileSet set, int points) {
        seen.add(points);
        seen.add(Arrays.asList(set.first, set.second, set.third, set.fourth));
      }

      @Override
      public void clearHighlight() {
        seen.add("clear");
      }
    });
    // Each result is logged as a single string holding the won flag, the score and the stage.
    checker.setResultListener((won, score, stage) -> seen.add("result " + won + " " + score + " " + stage));
    return checker;
  }

  @Test
  public void shiftLineShiftsAndFiresBoardEvents() {
    // Row 3 of SCORING is shifted right: each tile from x = 0 to 5 moves one step, the tile at 5
    // lands at 6, and x = 0 receives a new tile.
    GameBoard board = board(Boards.SCORING);
    board.setListener(seen::add);
    Tile outer = board.tileAt(0, 3);
    Tile entering = board.tileAt(1, 3);
    Tile leaving = board.tileAt(5, 3);
    board.shiftLine(Direction.HORIZONTAL_RIGHT, 3);
    assertSame(outer, board.tileAt(1, 3));
    assertSame(entering, board.tileAt(2, 3));
    assertSame(leaving, board.tileAt(6, 3));
    assertNotSame(outer, board.tileAt(0, 3));
    // Shifting SCORING fires no board event.
    assertTrue(seen.isEmpty());

    // All sixteen colour and suit pairs, kept by a column shift whose incoming tile matches the leaving one.
    GameBoard uniform = board("00 10 20 30 / 01 11 21 31 / 02 12 22 32 / 03 13 23 33");
    uniform.setListener(seen::add);
    set(uniform, 2, 1, "03");
    // Column 2 goes from 00 01 02 03 to 03 00 01 02, so it still holds one of each red suit and
    // uniformCountsId is the only event.
    uniform.shiftLine(Direction.VERTICAL_DOWN, 2);
    assertEquals(Arrays.asList(ResourceIds.uniformCountsId), seen);

    // The green and blue pattern, kept by shifting its all-green row.
    seen.clear();
    GameBoard pattern = board("20 10 10 10 / 20 10 20 10 / 20 20 20 20 / 10 10 20 10");
    pattern.setListener(seen::add);
    set(pattern, 1, 4, "23");
    // Row 4 becomes 23 20 20 20: its colours stay all green, so wonPatternId is the only event.
    pattern.shiftLine(Direction.HORIZONTAL_RIGHT, 4);
    assertEquals(Arrays.asList(ResourceIds.wonPatternId), seen);
  }

  @Test
  public void canMoveRefusesOnlyTheExactReverse() {
    GameBoard board = new GameBoard();
    board.setListener(seen::add);
    for (Direction d : Direction.values()) {
      assertTrue(board.canMove(d, 0));
    }
    board.shiftLine(Direction.VERTICAL_UP, 4);
    assertFalse(board.canMove(Direction.VERTICAL_DOWN, 4));
    assertTrue(board.canMove(Direction.VERTICAL_UP, 4));
    assertTrue(board.canMove(Direction.VERTICAL_DOWN, 3));
    assertTrue(board.canMove(Direction.HORIZONTAL_LEFT, 4));
  }

  @Test
  public void incomingTileCopiesAPairFoundEightTimes() {
    // An 8 by 8 grid with only cells [2..5][2..5] filled; cell [i][j] gets colour j-2 and suit
    // i-2, so each of the sixteen pairs appears once.
    Tile[][] tiles = new Tile[8][8];
    for (int i = 2; i < 6; i++) {
      for (int j = 2; j < 6; j++) {
        tiles[i][j] = new Tile(app.model.Color.fromIndex(j - 2), app.model.Suit.fromIndex(i - 2));
      }
    }
    // BLUE HEARTS stands at [3][3]; six more make seven, one short of a match.
    for (int j = 2; j < 6; j++) {
      tiles[2][j] = new Tile(app.model.Color.BLUE, app.model.Suit.HEARTS);
    }
    tiles[4][2] = new Tile(app.model.Color.BLUE, app.model.Suit.HEARTS);
    tiles[4][3] = new Tile(app.model.Color.BLUE, app.model.Suit.HEARTS);
    TileAnalyzer analyzer = new TileAnalyzer(tiles);
    assertFalse(analyzer.isMatchFound());
    // An eighth BLUE HEARTS, at [4][4], turns the result into a match, and toTile must give that
    // pair.
    tiles[4][4] = new Tile(app.model.Color.BLUE, app.model.Suit.HEARTS);
    // The same grid is analysed again after the change.
    analyzer.analyze(tiles);
    assertTrue(analyzer.isMatchFound());
    assertTrue(analyzer.toTile().matches(new Tile(app.model.Color.BLUE, app.model.Suit.HEARTS)));
  }

  @Test
  public void lineScoreRanksSetsAndResolvesJokers() {
    MoveChecker checker = new MoveChecker(new GameBoard(), new Scoreboard());
    // The cases run from four identical tiles (400) down to no pattern (0); the joker case "J 01
    // 13 13" scores 60, the same as two identical pairs such as "00 00 11 11".
    String[][] cases = {
        {"00 00 00 00", "400"}, {"00 01 02 03", "200"}, {"00 00 01 01", "40"},
        {"00 10 20 30", "200"}, {"00 11 22 33", "100"}, {"00 00 11 11", "60"},
        {"00 01 11 10", "20"}, {"00 10 20 20", "40"}, {"00 10 10 21", "0"},
        {"12 12 12 J", "400"}, {"00 11 22 J", "100"}, {"J 01 13 13", "60"}};
    for (String[] c : cases) {
      assertEquals(c[0], Integer.parseInt(c[1]), checker.lineScore(tiles(c[0])));
    }
    TileSet resolved = tiles("00 11 J 22");
    // lineScore writes the joker's resolved colour and suit into the tile: next to 00, 11 and 22
    // it becomes 33, which is YELLOW CLUBS.
    checker.lineScore(resolved);
    assertEquals(app.model.Color.YELLOW, resolved.third.getColor());
    assertEquals(app.model.Suit.CLUBS, resolved.third.getSuit());
  }

  @Test
  public void checkMoveHighlightsAndScoresEachScoringSet() throws Exception {
    GameBoard board = board(Boards.SCORING);
    set(board, 1, 3, "00");
    Scoreboard scoreboard = new Scoreboard();
    scoreboard.setDisplay((t, m) -> {});
    // With "00" waiting at (1,3), the right shift makes row 3 four RED SPADES (00 00 00 00), and
    // checkMove then scores the board as shifted.
    board.shiftLine(Direction.HORIZONTAL_RIGHT, 3);
    checker(board, scoreboard).checkMove(Direction.HORIZONTAL_RIGHT, 3);
    // Expected sequence: one highlight of 400 with row 3's tiles from x = 2 to 5, then a clear,
    // and no result callback.
    assertEquals(Arrays.asList(400, Arrays.asList(board.tileAt(2, 3), board.tileAt(3, 3), board.tileAt(4, 3),
        board.tileAt(5, 3)), "clear"), seen);
    // 400 points are enough to reach stage 2.
    assertEquals(400, scoreboard.getScore());
    assertEquals(2, scoreboard.getStage());
  }

  @Test
  public void checkMoveReportsStagePassAndRunningOut() throws Exception {
    GameBoard lost = board(Boards.SCORING);
    set(lost, 1, 3, "22");
    // With "22" entering, row 3 reads 22 00 00 00 and scores nothing; starting from one move left,
    // the only callback expected is a loss at score 0 and stage 1.
    Scoreboard last = scoreboard(1);
    lost.shiftLine(Direction.HORIZONTAL_RIGHT, 3);
    checker(lost, last).checkMove(Direction.HORIZONTAL_RIGHT, 3);
    assertEquals(Arrays.asList("result false 0 1"), seen);

    // A uniform inner board passes the stage: ten sets of 400, then the 10000 bonus.
    seen.clear();
    GameBoard won = board("33 33 33 32 / 33 33 33 33 / 33 33 33 33 / 33 33 33 33");
    set(won, 5, 6, "33");
    // The up shift pushes the lone 32 at (5,2) out and brings the 33 from (5,6) in, leaving all
    // sixteen inner tiles YELLOW CLUBS.
    won.shiftLine(Direction.VERTICAL_UP, 5);
    Scoreboard scoreboard = scoreboard(7);
    checker(won, scoreboard).checkMove(Direction.VERTICAL_UP, 5);
    // Only the last logged entry is checked, and it is compared with the stage the scoreboard
    // holds afterwards.
    assertEquals("result true 14000 " + scoreboard.getStage(), seen.get(seen.size() - 1));
  }

  @Test
  public void scoreboardStagesJokersAndSkippedStages() {
    List<String> events = new ArrayList<>();
    Scoreboard scoreboard = scoreboard(7);
    scoreboard.addListener(new GameEventListener() {
      @Override public void onMovesChanged(int movesLeft) { events.add("moves " + movesLeft); }
      @Override public void onStageChanged(int stage) { events.add("stage " + stage); }
      @Override public void onScoreChanged(long score) { events.add("score " + score); }
      @Override public void onProgressChanged(int progress) { events.add("progress " + progress); }
      @Override public void onEvent(int id) { events.add("event " + id); }
    });
    scoreboard.setDisplay((tileJokers, movesJokers) -> events.add("jokers " + tileJokers + " " + movesJokers));
    // Clearing after registration drops any callbacks fired while the listener and the display
    // were set, so only the calls below are compared.
    events.clear();

    scoreboard.spendMove();
    scoreboard.addScore(400);
    // Expected order: the spent move reports 6 moves and then a tile joker; reaching 400 reports 5
    // moves, stage 2, the score and progress 0.
    assertEquals(Arrays.asList("moves 6", "jokers 1 0", "moves 5", "stage 2", "score 400", "progress 0"), events);
    scoreboard.addScore(650);
    // 400..900 is passed; the next stage runs 900..1525 with (1525 - 900) / 110 moves.
    assertEquals(3, scoreboard.getStage());
    assertEquals(1, scoreboard.getMovesJoker());
    // 625 / 110 is 5 after integer division.
    assertEquals(5, scoreboard.getMovesLeft());
    // The last callback is progress 24: 1050 lies 150 points into the 625-point stage, which is
    // 24%.
    assertEquals("progress 24", events.get(events.size() - 1));
    // Two stages since the last spent move.
    events.clear();
    // isGameOver answers true after two stages pass on one move, and its only callback is
    // stageSkippedId.
    assertTrue(scoreboard.isGameOver());
    assertEquals(Arrays.asList("event " + ResourceIds.stageSkippedId), events);

    // The moves joker refills moves to 7 and is used up.
    scoreboard.useMovesJoker();
    assertEquals(7, scoreboard.getMovesLeft());
    assertEquals(0, scoreboard.getMovesJoker());
    while (scoreboard.getMovesLeft() > 0) {
      scoreboard.spendMove();
    }
    // After the moves run down to 0, isGameOver gives false.
    assertFalse(scoreboard.isGameOver());
  }

  @Test
  public void savedGameLoadsBackEqualAndTamperingResetsTheScoreboard() {
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("savegame", Context.MODE_PRIVATE);
    // The board and the scoreboard are changed before saving, so the load must carry a shifted
    // line, a joker at (3,4) and a score of 900.
    GameBoard board = board(Boards.SCORING);
    board.shiftLine(Direction.HORIZONTAL_LEFT, 2);
    board.activateJoker(3, 4);
    Scoreboard scoreboard = scoreboard(3, 400, 500);
    Boards.saveGame(RuntimeEnvironment.getApplication(), board, scoreboard);

    // Every non-null cell of the 8 by 8 source grid must load back with the same colour, suit and
    // joker flag.
    GameBoard loaded = new GameBoard(prefs);
    for (int x = 0; x < 8; x++) {
      for (int y = 0; y < 8; y++) {
        if (board.tileAt(x, y) != null) {
          assertEquals(tile(board, x, y), tile(loaded, x, y));
          assertEquals(board.tileAt(x, y).isJoker(), loaded.tileAt(x, y).isJoker());
        }
      }
    }
    assertTrue(loaded.hasJokers());
    assertFalse(loaded.canMove(Direction.HORIZONTAL_RIGHT, 2));
    Scoreboard back = new Scoreboard(prefs);
    // Expected: score 900 from 400 plus 500, stage 3, 3 moves left, one tile joker and one moves
    // joker.
    assertEquals(Arrays.asList(900L, 3, 3, 1, 1), Arrays.asList(back.getScore(), back.getStage(), back.getMovesLeft(),
        back.getTileJoker(), back.getMovesJoker()));

    // Replacing the stored score with a different encoded string must make the load fall back to
    // the starting state: score 0, stage 1, 7 moves and no jokers.
    prefs.edit().putString(ChecksumCodec.md5Hex("score"), "240004ExA1").commit();
    Scoreboard reset = new Scoreboard(prefs);
    assertEquals(Arrays.asList(0L, 1, 7, 0, 0), Arrays.asList(reset.getScore(), reset.getStage(), reset.getMovesLeft(),
        reset.getTileJoker(), reset.getMovesJoker()));
  }
}
