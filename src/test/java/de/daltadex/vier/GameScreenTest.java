/*
 * Plays the game screen under Robolectric by sending MotionEvents to GameView, then reads the
 * view's private state by reflection to check the board, header, footer and in-view dialog. A test
 * writes a saved game, calls start so that the GameActivity and the view field exist, and then
 * uses cell, swipe, tap and footerButton to turn board indices and child layouts into view
 * coordinates. Sounds get fake media info and AsyncTask work runs inline, so a move's results are
 * in place when idle() returns. Play Games sign-in state comes from PlayGamesSdk, and a test signs
 * in through the resume prompt when it needs it.
 */
package de.daltadex.vier;

import static app.game.Boards.board;
import static app.game.Boards.saveGame;
import static app.game.Boards.scoreboard;
import static app.game.Boards.set;
import static app.game.Boards.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.codec.ChecksumCodec;
import app.game.Boards;
import app.game.GameBoard;
import app.game.Scoreboard;
import app.model.Direction;
import app.model.ResourceIds;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;

import de.daltadex.vier.view.GameView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The game screen, driven by touches on GameView as a player drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Set by start and used by every touch helper. A test that builds a second activity must replace
   * both fields, as continueBringsBackTheSavedGame does.
   */
  private ActivityController<GameActivity> controller;
  private GameView view;

  @Before
  public void setUp() {
    // The host's media and thread setup: sounds open, and a move is checked before the touch returns.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  @After
  public void tearDown() {
    // The executor override in setUp is static in the shadow, so it is undone here so that later
    // tests in the same JVM do not inherit it.
    ShadowPausedAsyncTask.reset();
  }

  /**
   * Reads a private field by reflection, looking only at the owner's own class: getDeclaredField
   * does not search superclasses, so an inherited field throws NoSuchFieldException. The cast is
   * unchecked, so a wrong T fails with ClassCastException at the caller's assignment.
   * MenuScreensTest uses it too.
   */
  @SuppressWarnings("unchecked")
  static <T> T field(Object owner, String name) throws Exception {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return (T) f.get(owner);
  }

  /**
   * Builds and sets up GameActivity with the given loadGame extra, drains posted work, and then
   * caches the activity's GameView, which every touch helper dispatches to. It must run before any
   * of them.
   */
  private GameActivity start(boolean loadGame) {
    controller = Robolectric.buildActivity(GameActivity.class,
        new Intent(context, GameActivity.class).putExtra("loadGame", loadGame)).setup();
    idle();
    view = controller.get().findViewById(R.id.gameView);
    return controller.get();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private AlertDialog latestDialog() {
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  private void signInFromResumePrompt() {
    latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  private void touch(int action, float x, float y) {
    // Down time and event time are both taken from the uptime clock, as MotionEvent expects;
    // metaState 0 means that no modifier keys are held.
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
  }

  /**
   * A tap is a down and an up at one point with no move between them. The idle() after the up lets
   * the work the view posts on release run before the test checks it.
   */
  private void tap(float x, float y) {
    touch(MotionEvent.ACTION_DOWN, x, y);
    touch(MotionEvent.ACTION_UP, x, y);
    idle();
  }

  /** The screen coordinate of the middle of board index i (1..6 lie on the board). */
  private float cell(int i, boolean xAxis) throws Exception {
    Rect board = field(view, "boardRect");
    // The cell size is the board's height over six, in integer division, and it is used on both
    // axes. Example: top 100 and height 605 give a cell size of 100, so cell(3, false) = 100 + 2.5
    // × 100 = 350. Indices 0 and 7 fall half a cell outside the board.
    return (xAxis ? board.left : board.top) + (i - 0.5f) * (board.height() / 6);
  }

  /** Drags along a row (y index) or column (x index) by cells, lifting unless told not to. */
  private void swipe(boolean row, int index, int cells, boolean lift) throws Exception {
    // A row swipe starts at column 3 of that row and moves along x. A column swipe starts at row 3
    // of that column and moves along y.
    float x = row ? cell(3, true) : cell(index, true);
    float y = row ? cell(index, false) : cell(3, false);
    // The whole drag is cells times one cell width, split into four equal MOVE steps, and a
    // negative count drags left or up. Example: a cell width of 100 and cells = 1 give steps of 25
    // and an end point 100 pixels on.
    float step = cells * (cell(2, true) - cell(1, true)) / 4;
    touch(MotionEvent.ACTION_DOWN, x, y);
    for (int i = 1; i <= 4; i++) {
      touch(MotionEvent.ACTION_MOVE, row ? x + step * i : x, row ? y : y + step * i);
    }
    // With lift false the finger stays down, so a test can read mid-drag state such as
    // overscrolling and then send its own ACTION_UP at another point.
    if (lift) {
      touch(MotionEvent.ACTION_UP, row ? x + step * 4 : x, row ? y : y + step * 4);
      idle();
    }
  }

  private GameBoard liveBoard() throws Exception {
    return field(view, "gameModel");
  }

  private String text(String owner, String name) throws Exception {
    return ((TextView) field(field(view, owner), name)).getText().toString();
  }

  /** The middle of a footer button, in GameView coordinates. */
  private float[] footerButton(String name) throws Exception {
    Object footer = field(view, "footerView");
    Rect bounds = field(footer, "bounds");
    View button = field(footer, name);
    // Button edges are relative to the footer layout, so the footer's bounds are added to turn
    // them into a point in GameView coordinates.
    return new float[]{bounds.left + (button.getLeft() + button.getRight()) / 2f,
        bounds.top + (button.getTop() + button.getBottom()) / 2f};
  }

  /** The middle of a dialog control, in GameView coordinates. */
  private void tapDialog(String name) throws Exception {
    Object dialog = view.getDialogView();
    Rect bounds = field(dialog, "bounds");
    View control = field(dialog, name);
    View parent = (View) control.getParent();
    float x = bounds.left + (control.getLeft() + control.getRight()) / 2f;
    float y = bounds.top + (control.getTop() + control.getBottom()) / 2f;
    // getLeft and getTop are relative to the parent, so a control inside a container one level
    // below rootView also needs that container's offset. Only that one level is added, so a target
    // control must sit no deeper.
    if (parent != field(dialog, "rootView")) {
      x += parent.getLeft();
      y += parent.getTop();
    }
    tap(x, y);
  }

  /**
   * Row 3 of the saved board gets one more 00 tile at index 1, outside the playing area. Swiping
   * that row right by one cell brings it in, and the test expects four 00 tiles from column 2 to
   * 5, score 0 rising to 400, moves 7 falling to 5, stage 2 and progress back at 0%.
   */
  @Test
  public void swipeShiftsScoresAndRefusesTheReverse() throws Exception {
    GameBoard saved = board(Boards.SCORING);
    set(saved, 1, 3, "00");
    saveGame(context, saved, scoreboard(7));
    start(true);
    assertEquals("Score\n0", text("headerView", "scoreText"));
    assertEquals("Moves\n7", text("headerView", "movesText"));

    swipe(true, 3, 1, true);
    GameBoard board = liveBoard();
    assertEquals(Arrays.asList("00", "00", "00", "00"),
        Arrays.asList(tile(board, 2, 3), tile(board, 3, 3), tile(board, 4, 3), tile(board, 5, 3)));
    assertEquals("Score\n400", text("headerView", "scoreText"));
    assertEquals("Moves\n5", text("headerView", "movesText"));
    assertEquals("Stage\n2", text("headerView", "stageText"));
    assertEquals("Progress\n0%", text("headerView", "progressText"));

    // The tile object is kept, not its text, so that assertSame proves the refused left drag
    // neither moved nor replaced it.
    Object entered = board.tileAt(2, 3);
    swipe(true, 3, -1, false);
    assertTrue((Boolean) field(field(view, "boardRenderer"), "overscrolling"));
    // The finger lifts at column 2, away from where the drag ended. The move must still be
    // refused, leaving 5 moves.
    touch(MotionEvent.ACTION_UP, cell(2, true), cell(3, false));
    idle();
    assertSame(entered, board.tileAt(2, 3));
    assertEquals(5, view.getScoreboardModel().getMovesLeft());
  }

  @Test
  public void tileJokerCompletesItsLineForTwoMoves() throws Exception {
    GameBoard saved = board("20 03 02 00 / 02 00 00 00 / 23 20 12 13 / 33 22 30 20");
    set(saved, 5, 1, "33");
    set(saved, 4, 6, "01");
    saveGame(context, saved, scoreboard(5, 400));
    start(true);
    // The tile joker is dragged from the footer's upButton and dropped on cell (2, 3). The test
    // expects that cell to turn into a joker and the joker count to fall from 1 to 0, which the
    // footer shows as x0.
    float[] joker = footerButton("upButton");
    touch(MotionEvent.ACTION_DOWN, joker[0], joker[1]);
    touch(MotionEvent.ACTION_MOVE, cell(2, true), cell(3, false));
    touch(MotionEvent.ACTION_UP, cell(2, true), cell(3, false));
    idle();
    GameBoard board = liveBoard();
    assertTrue(board.tileAt(2, 3).isJoker());
    assertEquals(0, view.getScoreboardModel().getTileJoker());
    assertEquals("x0", text("footerView", "upCount"));

    // After the first column move, cell (2, 3) reads 00 and the score doubles from 400 to 800.
    // After the second move it reads 02 and is no longer a joker: the two moves in the test's
    // name.
    swipe(false, 5, 1, true);
    assertEquals("00", tile(board, 2, 3));
    assertEquals(800, view.getScoreboardModel().getScore());
    swipe(false, 4, -1, true);
    assertEquals("02", tile(board, 2, 3));
    assertFalse(board.tileAt(2, 3).isJoker());
  }

  @Test
  public void movesJokerAddsTwoMoves() throws Exception {
    saveGame(context, board(Boards.SCORING), scoreboard(5, 400, 500));
    start(true);
    float[] marked = footerButton("markedButton");
    // Tapping markedButton spends the moves joker, taking the moves left from 5 to 7 and the joker
    // count to 0, and the header shows the new count.
    tap(marked[0], marked[1]);
    assertEquals(7, view.getScoreboardModel().getMovesLeft());
    assertEquals(0, view.getScoreboardModel().getMovesJoker());
    assertEquals("Moves\n7", text("headerView", "movesText"));
  }

  @Test
  public void outOfMovesShowsTheInfoUntilStoppedThenBlinks() throws Exception {
    saveGame(context, board(Boards.SCORING), scoreboard(0, 400, 500));
    start(true);
    // With 0 moves left, a tap on the board opens GameView's own dialog, tracked by isDialogShown,
    // rather than an AlertDialog.
    tap(cell(3, true), cell(3, false));
    assertTrue((Boolean) field(view, "isDialogShown"));
    assertEquals(context.getString(R.string.toast_first_move_error), text("dialogView", "titleView"));

    // Ticking the check box before OK stores isInfoDialogDisabled. After that the same tap opens
    // no dialog and starts the footer's mark timer instead.
    tapDialog("checkBox");
    tapDialog("okButton");
    assertFalse((Boolean) field(view, "isDialogShown"));
    assertTrue(context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("isInfoDialogDisabled", false));

    tap(cell(3, true), cell(3, false));
    assertFalse((Boolean) field(view, "isDialogShown"));
    assertTrue((Boolean) field(field(view, "footerView"), "markTimerRunning"));
  }

  @Test
  public void lostGameShowsResultSubmitsScoreAndReturnsToMenu() throws Exception {
    GameBoard saved = board(Boards.SCORING);
    set(saved, 1, 3, "22");
    saveGame(context, saved, scoreboard(1, 1250));
    GameActivity game = start(true);
    // Leaderboard calls fail while nobody is signed in, so the test accepts the resume prompt
    // first. Otherwise the leaderboard intent below has no task result.
    signInFromResumePrompt();

    swipe(true, 3, 1, false);
    // The finger lifts without idle(), so the test sees the finished state before posted work
    // runs. The OK button is GONE at first and turns VISIBLE only after idle().
    touch(MotionEvent.ACTION_UP, cell(4, true), cell(3, false));
    assertTrue(view.isFinished());
    assertEquals(View.GONE, ((View) field(view.getDialogView(), "okButton")).getVisibility());
    idle();
    assertEquals(View.VISIBLE, ((View) field(view.getDialogView(), "okButton")).getVisibility());
    assertEquals(context.getString(R.string.dialog_lost), text("dialogView", "titleView"));
    assertEquals("1250", text("dialogView", "scoreView"));
    // A loss with 1250 points is expected to give 12 coins and to store 1250 as the highscore.
    assertEquals("+12", text("dialogView", "coinsView"));
    assertEquals(1250L, context.getSharedPreferences("settings", Context.MODE_PRIVATE).getLong("highscore", 0));
    assertEquals(12L, context.getSharedPreferences("settings", Context.MODE_PRIVATE).getLong("coins", 0));
    // The saved game's flag, stored under the MD5 hex of "valid", must be false after the loss.
    // The default of true makes a missing key fail as well.
    assertFalse(context.getSharedPreferences("savegame", Context.MODE_PRIVATE).getBoolean(ChecksumCodec.md5Hex("valid"), true));
    Intent leaderboard = PlayGames.getLeaderboardsClient(game).getLeaderboardIntent(context.getString(R.string.highscore_board)).getResult();
    // The best score the leaderboard intent carries shows that the game submitted 1250 to the
    // highscore board.
    assertEquals(1250L, leaderboard.getLongExtra(LeaderboardsClient.EXTRA_BEST_SCORE, 0));

    tapDialog("okButton");
    assertEquals(MainMenuActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void continueBringsBackTheSavedGame() throws Exception {
    GameBoard saved = board(Boards.SCORING);
    set(saved, 1, 3, "22");
    saveGame(context, saved, scoreboard(5, 400));
    start(true);
    swipe(true, 3, 1, true);
    GameBoard played = liveBoard();
    Scoreboard score = view.getScoreboardModel();
    // Pausing and stopping the activity is what the test relies on to keep the game, after which a
    // fresh main menu shows continueButton.
    controller.pause().stop();

    MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    assertEquals(View.VISIBLE, menu.findViewById(R.id.continueButton).getVisibility());
    menu.findViewById(R.id.continueButton).performClick();
    Intent resume = shadowOf(menu).getNextStartedActivity();
    controller = Robolectric.buildActivity(GameActivity.class, resume).setup();
    view = controller.get().findViewById(R.id.gameView);
    GameBoard loaded = liveBoard();
    // Indices 0 to 7 cover the cells outside the 1..6 playing area too, and only cells that held a
    // tile in the played game are compared.
    for (int x = 0; x < 8; x++) {
      for (int y = 0; y < 8; y++) {
        if (played.tileAt(x, y) != null) {
          assertEquals(tile(played, x, y), tile(loaded, x, y));
        }
      }
    }
    Scoreboard back = view.getScoreboardModel();
    assertEquals(Arrays.asList(score.getScore(), score.getStage(), score.getMovesLeft(), score.getTileJoker()),
        Arrays.asList(back.getScore(), back.getStage(), back.getMovesLeft(), back.getTileJoker()));
    // The reloaded board must also refuse a left move on row 3, so the board's state carries over
    // along with the tile texts.
    assertFalse(loaded.canMove(Direction.HORIZONTAL_LEFT, 3));
  }

  @Test
  public void eventsUnlockAchievementsOnlyWhenSignedIn() throws Exception {
    GameBoard saved = board(Boards.SCORING);
    set(saved, 1, 3, "00");
    saveGame(context, saved, scoreboard(7));
    start(true);
    AlertDialog resumePrompt = latestDialog();
    // The resume prompt is dismissed without signing in, so the achievements earned by the next
    // swipe cannot be posted.
    resumePrompt.dismiss();
    // A 400 line and the first tile joker, not signed in: the exit dialog offers sign-in instead.
    swipe(true, 3, 1, true);
    AlertDialog offer = latestDialog();
    assertNotSame(resumePrompt, offer);
    assertTrue(offer.isShowing());
    assertEquals(context.getString(R.string.dialog_exit), offer.getButton(DialogInterface.BUTTON_POSITIVE).getText());

    // The same save is written again and a new activity started, this time with sign-in, so the
    // same swipe now unlocks both achievements.
    saveGame(context, saved, scoreboard(7));
    GameActivity game = start(true);
    signInFromResumePrompt();
    swipe(true, 3, 1, true);
    Intent achievements = PlayGames.getAchievementsClient(game).getAchievementsIntent().getResult();
    // The unlocked list keeps the order of unlocking, so the expected order, SCORE_400 before
    // ONE_TILE_JOKER, is part of the check. PlayGamesSdk starts empty in each test because
    // initialize clears its state when it sees a new application.
    assertEquals(Arrays.asList(context.getString(ResourceIds.SCORE_400), context.getString(ResourceIds.ONE_TILE_JOKER)),
        achievements.getStringArrayListExtra(AchievementsClient.EXTRA_UNLOCKED));
  }

  @Test
  public void oneHourAchievementIsPostedOnceWhileFramesGoOn() throws Exception {
    // The 59 stored here plus the one minute of session time added below make 60.
    context.getSharedPreferences("achievements", Context.MODE_PRIVATE).edit().putInt("total_time", 59).apply();
    start(false);
    latestDialog().dismiss();
    // A minute of this session has passed: the view's clock is the wall clock.
    Field sessionStart = GameView.class.getDeclaredField("sessionStartMillis");
    sessionStart.setAccessible(true);
    sessionStart.setLong(view, sessionStart.getLong(view) - 60 * 1000);
    // Counted after the new-game dialog was dismissed, so the assert measures only dialogs opened
    // while frames were drawn.
    int shown = ShadowDialog.getShownDialogs().size();
    // The canvas draws into an offscreen ARGB_8888 bitmap of the view's size. Each view.draw runs
    // the view's frame code, and the idle() after it lets posted work open dialogs.
    Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
    for (int frame = 0; frame < 3; frame++) {
      view.draw(canvas);
      idle();
    }
    // Not signed in, the achievement offers sign-in: one dialog, not one a frame.
    assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
  }

  @Test
  public void resumePromptSignsInOrIsTurnedOff() {
    saveGame(context, board(Boards.SCORING), scoreboard(7));
    GameActivity game = start(true);
    assertEquals(context.getString(R.string.dialog_title_exit),
        ((TextView) latestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    // Declining sign-in on the prompt shown at load turns Play Games off for this activity.
    latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertFalse(game.isPlayGamesEnabled());

    // A pause and resume shows the prompt again. After sign-in, another pause and resume must not
    // open a new one, so the latest dialog is still the same object.
    controller.pause().resume();
    idle();
    AlertDialog prompt = latestDialog();
    assertTrue(prompt.isShowing());
    signInFromResumePrompt();
    assertTrue(PlayGames.getGamesSignInClient(game).isAuthenticated().getResult().isAuthenticated());
    controller.pause().resume();
    idle();
    assertSame(prompt, latestDialog());
  }
}
