/*
 * Drives the main menu, tutorial and help screens by clicking their views under Robolectric. It
 * checks what they store in the settings preferences and which activity or dialog comes next. Each
 * test builds fresh activities, and menu() drains the main looper so posted work is done. started
 * and dialogText read, in turn, the next started intent and the latest AlertDialog, so they must
 * follow the click that produces them. One test reaches into GameView with GameScreenTest.field to
 * check that a chosen color scheme reaches the game's renderer.
 */
package de.daltadex.vier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;

import de.daltadex.vier.view.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Read straight after clicks, since the activities under test are expected to write to this same
   * file.
   */
  private final SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private MainMenuActivity menu() {
    MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    idle();
    return menu;
  }

  private static AlertDialog latestDialog() {
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  private static String dialogText(int id) {
    return ((TextView) latestDialog().findViewById(id)).getText().toString();
  }

  private static String started(android.app.Activity activity) {
    // getNextStartedActivity removes the intent it returns, so each call consumes one start and
    // the next call sees the one after.
    return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
  }

  @Test
  public void newGameGoesThroughTheTutorialOnlyTheFirstTime() {
    MainMenuActivity first = menu();
    first.findViewById(R.id.newGameButton).performClick();
    assertEquals(TutorialActivity.class.getName(), started(first));
    // Within the same test, a second menu starts GameActivity with loadGame false instead of the
    // tutorial, so the first click must leave behind something that the second menu reads.
    MainMenuActivity later = menu();
    later.findViewById(R.id.newGameButton).performClick();
    Intent game = shadowOf(later).getNextStartedActivity();
    assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
    assertFalse(game.getBooleanExtra("loadGame", true));
  }

  @Test
  public void tutorialWalksItsPagesAndStartsTheGame() {
    TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class,
        new Intent(context, TutorialActivity.class).putExtra("loadGame", false)).setup().get();
    idle();
    ViewPager pager = tutorial.findViewById(R.id.viewPager);
    Button next = tutorial.findViewById(R.id.nextButton);
    assertEquals(context.getResources().getStringArray(R.array.tutorial_titles)[0],
        ((TextView) pager.findViewById(R.id.tutorialTitle)).getText().toString());
    // Two Next clicks reach page index 2, where the button reads Done and page3's marker takes
    // toastColor while page1's does not.
    next.performClick();
    next.performClick();
    assertEquals(2, pager.getCurrentItem());
    assertEquals("Done", next.getText().toString());
    int marked = ResourcesCompat.getColor(context.getResources(), R.color.toastColor, null);
    assertEquals(marked, ((TextView) tutorial.findViewById(R.id.page3)).getCurrentTextColor());
    assertFalse(marked == ((TextView) tutorial.findViewById(R.id.page1)).getCurrentTextColor());
    // Back on a later page steps back one page and relabels the button Next rather than finishing
    // the activity.
    tutorial.onBackPressed();
    assertEquals(1, pager.getCurrentItem());
    assertEquals("Next", next.getText().toString());
    assertFalse(tutorial.isFinishing());

    // From index 1, two clicks go past Done and start GameActivity. Skip starts it again, and
    // because the first intent was consumed, the second check sees only Skip's.
    next.performClick();
    next.performClick();
    assertEquals(GameActivity.class.getName(), started(tutorial));
    tutorial.findViewById(R.id.skipButton).performClick();
    assertEquals(GameActivity.class.getName(), started(tutorial));
  }

  @Test
  public void unlockingASchemeSpendsCoinsAndTheGameUsesIt() throws Exception {
    // commit() writes before returning, so the coins are stored before the menu is built.
    settings.edit().putLong("coins", 1500).commit();
    MainMenuActivity menu = menu();
    ViewPager pager = menu.findViewById(R.id.pager);
    pager.setCurrentItem(2);
    assertEquals(0, settings.getInt("scheme", 0));
    View page = pager.findViewWithTag("scheme_2");
    // The preview layout of a locked scheme stays GONE; the page itself is found by its scheme_2
    // tag.
    assertEquals(View.GONE, page.findViewById(R.id.mLayout).getVisibility());

    // Unlocking takes 1500 coins down to 500, stores scheme_2 as unlocked, and also makes it the
    // current scheme.
    page.findViewById(R.id.unlockButton).performClick();
    assertEquals("500", ((TextView) menu.findViewById(R.id.coinsView)).getText().toString());
    assertEquals(500, settings.getLong("coins", 0));
    assertTrue(settings.getBoolean("scheme_2", false));
    assertEquals(2, settings.getInt("scheme", 0));
    View preview = page.findViewById(R.id.mLayout);
    assertEquals(View.VISIBLE, preview.getVisibility());
    int board = ResourcesCompat.getColor(context.getResources(), R.color.scheme2_board, null);
    assertEquals(board, ((ColorDrawable) preview.getBackground()).getColor());

    pager.setCurrentItem(3);
    // With 500 coins left, scheme 3 opens the not-enough-coins dialog and changes neither its flag
    // nor the current scheme.
    pager.findViewWithTag("scheme_3").findViewById(R.id.unlockButton).performClick();
    assertEquals(context.getString(R.string.dialog_title_notEnoughCoins), dialogText(androidx.appcompat.R.id.alertTitle));
    assertFalse(settings.getBoolean("scheme_3", false));
    assertEquals(2, settings.getInt("scheme", 0));

    // A GameActivity built afterwards reads the stored scheme, so its renderer's boardPaint
    // carries scheme 2's board color.
    GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
    GameView view = game.findViewById(R.id.gameView);
    Object field = GameScreenTest.field(view, "boardRenderer");
    assertEquals(board, ((Paint) GameScreenTest.field(field, "boardPaint")).getColor());
  }

  @Test
  public void helpStoresSwitchesAsksBeforePlayGamesOffAndGoesBack() {
    HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
    String key = context.getString(R.string.confirmQuitPref);
    Switch sound = help.findViewById(R.id.soundSwitch);
    Switch playGames = help.findViewById(R.id.rateSwitch);
    assertTrue(playGames.isChecked());
    sound.performClick();
    assertFalse(settings.getBoolean("sound", true));

    // Turning the switch off asks first. The negative button keeps it on and stores true under the
    // confirmQuitPref key, while the positive button stores false.
    playGames.performClick();
    latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertTrue(playGames.isChecked());
    assertTrue(settings.getBoolean(key, false));
    playGames.performClick();
    latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertFalse(settings.getBoolean(key, true));

    help.findViewById(R.id.privacyButton).performClick();
    Intent privacy = shadowOf(help).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, privacy.getAction());
    // Only the scheme of the privacy link is checked, not the full address.
    assertTrue(privacy.getDataString().startsWith("https://"));
    // The toolbar's Up item finishes the help activity.
    shadowOf(help).clickMenuItem(android.R.id.home);
    assertTrue(help.isFinishing());
  }

  @Test
  public void leaderboardsAndAchievementsNeedPlayGamesAndSignIn() {
    settings.edit().putBoolean(context.getString(R.string.confirmQuitPref), false).commit();
    MainMenuActivity off = menu();
    off.findViewById(R.id.leaderboardsButton).performClick();
    idle();
    // With that preference false, the leaderboard button shows a message dialog and makes no Play
    // Games call.
    assertEquals(context.getString(R.string.dialog_error_noOERequest), dialogText(android.R.id.message));

    settings.edit().putBoolean(context.getString(R.string.confirmQuitPref), true).commit();
    MainMenuActivity menu = menu();
    // With the preference true but nobody signed in, achievements first asks for sign-in, and
    // accepting it signs the player in.
    menu.findViewById(R.id.achievementsButton).performClick();
    idle();
    assertEquals(context.getString(R.string.dialog_title_signInPrompt), dialogText(androidx.appcompat.R.id.alertTitle));
    latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(PlayGames.getGamesSignInClient(menu).isAuthenticated().getResult().isAuthenticated());

    menu.findViewById(R.id.leaderboardsButton).performClick();
    idle();
    // Once signed in, both buttons start activities for a result with the intents the Play Games
    // clients return. Their actions and extras tell which screen was asked for.
    Intent leaderboard = shadowOf(menu).getNextStartedActivityForResult().intent;
    assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, leaderboard.getAction());
    assertEquals(context.getString(R.string.highscore_board), leaderboard.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    menu.findViewById(R.id.achievementsButton).performClick();
    idle();
    assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shadowOf(menu).getNextStartedActivityForResult().intent.getAction());
  }
}
