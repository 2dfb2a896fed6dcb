/*
 * Launches whichever activity the manifest marks as launcher under Robolectric, after seeding a
 * stored highscore and coin count, and checks that the main menu shows them. The preferences are
 * written before the activity is built, and the main looper is drained after setup so that posted
 * work is finished before any view is read. describe walks the content view tree depth-first and
 * prints the visible texts to the console. The printout adds no checks: only the assertions that
 * follow decide the result.
 */
package de.daltadex.vier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its manifest's launcher entry and prints what the main menu shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void launcherStartsMainMenu() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // The values go in before the activity exists, so the text asserts below pass only if the menu
    // shows what was stored; apply() updates the in-memory preferences at once, which is enough
    // within one process.
    context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
        .putLong("highscore", 4321).putLong("coins", 120).apply();
    // The launcher class is taken from the package's launch intent rather than named, so the test
    // follows the manifest; if no launcher entry exists, getLaunchIntentForPackage gives null and
    // the next line throws NullPointerException.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() drives create, start, post-create, resume and visible in order, and passing the
    // launch intent gives the activity the same intent a home screen would send.
    Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    StringBuilder shown = new StringBuilder();
    describe(menu.findViewById(R.id.contentLayout), shown);
    System.out.println("Main menu (" + launcher.getSimpleName() + "):\n" + shown);

    assertEquals("4321", ((TextView) menu.findViewById(R.id.highscoreView)).getText().toString());
    assertEquals("120", ((TextView) menu.findViewById(R.id.coinsView)).getText().toString());
    // The pager is expected to hold six pages. The continue button stays INVISIBLE here, where the
    // test has written no saved game.
    assertEquals(6, ((ViewPager) menu.findViewById(R.id.pager)).getAdapter().getCount());
    assertEquals(View.INVISIBLE, menu.findViewById(R.id.continueButton).getVisibility());
    // VierApplication has made the Play Games stand-in ready: its tasks succeed.
    Task<AuthenticationResult> signedIn = PlayGames.getGamesSignInClient(menu).isAuthenticated();
    assertTrue(signedIn.isSuccessful());
  }

  /**
   * Appends one indented line for each visible TextView with non-empty text (buttons count, being
   * TextViews), in depth-first order. A view that is not VISIBLE ends the walk of its whole
   * subtree, since its children cannot show either.
   */
  private static void describe(View view, StringBuilder out) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.append("  ").append(view.getClass().getSimpleName()).append(": ")
          .append(((TextView) view).getText()).append('\n');
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        describe(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }
}
