/*
 * Runs the main menu: a ViewPager of schemeCount SchemeFragment pages whose locked state comes
 * from "scheme_<index>" flags in the "settings" preferences, plus buttons that start or continue a
 * game, open help, and show Play Games screens. onCreate seeds missing preferences and creates the
 * click and unlock sound players. onResume rereads the settings, coins and highscore, rebuilds the
 * adapter so unlock flags are current, and restores the saved scheme page. Unlocking spends coins
 * and writes the new balance and the page flag in one edit. Leaderboards and achievements open
 * only after requireSignIn finds the Play Games preference on and the player authenticated.
 */
package de.daltadex.vier;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.Task;

import app.codec.ChecksumCodec;

import common.Callback;
import common.InsetsHelper;

import fragments.SchemeFragment;

import util.DensityUtils;
import util.PagerTransformer;

public class MainMenuActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

  /**
   * Page count shared by both adapters and by the offscreen limit.
   */
  private final int schemeCount=6;

  /**
   * Request codes passed to startActivityForResult for the Play Games leaderboard and achievement
   * screens.
   */
  private final int leaderboardRequest=1991;

  private final int achievementsRequest=2404;

  private boolean soundOn;
  private MediaPlayer[] clickSounds;
  private boolean playGamesEnabled;
  private boolean firstStart;
  private TextView coinsView;
  private ViewPager pager;
  private androidx.viewpager.widget.PagerAdapter pagerAdapter;
  private long coins;
  private MediaPlayer unlockSound;
  private TextView highscoreView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mainmenu);
    InsetsHelper.apply(findViewById(R.id.contentLayout));
    highscoreView=findViewById(R.id.highscoreView);
    coinsView=findViewById(R.id.coinsView);
    pager=findViewById(R.id.pager);
    // Each page gets its index and its unlock flag as arguments. The flag is read when the page is
    // built, which is why onResume builds a new adapter.
    pagerAdapter=new FragmentStatePagerAdapter(getSupportFragmentManager()) {

      @Override
      public int getCount() {
        return schemeCount;
      }

      @Override
      public androidx.fragment.app.Fragment getItem(int pos) {
        Bundle args=new Bundle();
        args.putInt("position",pos);
        args.putBoolean("unlocked",getSharedPreferences("settings", MODE_PRIVATE).getBoolean("scheme_"+pos, false));
        Fragment f=new SchemeFragment();
        f.setArguments(args);
        return f;
      }
    };
    pager.setAdapter(pagerAdapter);
    // A limit equal to the page count keeps all six pages alive, so findViewWithTag in
    // onUnlockClicked can reach the current page's view.
    pager.setOffscreenPageLimit(schemeCount);
    pager.setClipToPadding(false);
    // The negative margin pulls neighboring pages into view beside the current one, and
    // PagerTransformer styles them.
    pager.setPageMargin(DensityUtils.dpToPx(this,-225));
    pager.setPageTransformer(true, new PagerTransformer());
    pager.addOnPageChangeListener(this);

    SharedPreferences pref=getSharedPreferences("settings", MODE_PRIVATE);
    // Seeds the Play Games preference with true so later reads with a default and stored values
    // match.
    if (! pref.contains(getString(R.string.confirmQuitPref))) {
      pref.edit().putBoolean(getString(R.string.confirmQuitPref), true).apply();
    }
    // Read before the seeding below. A missing key yields the same default of true that is then
    // stored.
    soundOn=pref.getBoolean("sound", true);
    if (! pref.contains("sound"))
      pref.edit().putBoolean("sound", true).apply();
    // The field keeps true for the life of this activity even though the stored flag is cleared at
    // once. Every New Game tap here therefore goes to the tutorial until the menu is recreated.
    firstStart=pref.getBoolean("first_start", true);
    if (firstStart) {
      pref.edit().putBoolean("first_start", false).apply();
    }
    // Players are created only when sound is on at creation. Turning sound on later leaves
    // clickSounds and unlockSound null, and playClickSound and the unlock branch check for that.
    if (soundOn) {
      clickSounds=new MediaPlayer[2];
      for (int i=0; i < clickSounds.length; i++) {
        clickSounds[i]=MediaPlayer.create(this, R.raw.clicksound);
      }
      unlockSound=MediaPlayer.create(this, R.raw.unlocksound);
    }
  }

  @Override
  protected void onDestroy() {
    // Each player that exists is released, and null entries are skipped.
    if (clickSounds != null) {
      for (MediaPlayer mp : clickSounds) {
        if (mp != null)
          mp.release();
      }
    }
    if (unlockSound != null)
      unlockSound.release();
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    SharedPreferences pref=getSharedPreferences("settings", MODE_PRIVATE);
    SharedPreferences gsPref=getSharedPreferences("savegame", MODE_PRIVATE);
    // The save-game flag is stored under a key made by hashing "valid" with ChecksumCodec. Without
    // it, Continue is hidden but keeps its space in the layout.
    if (! gsPref.getBoolean(ChecksumCodec.md5Hex("valid"), false)) {
      findViewById(R.id.continueButton).setVisibility(View.INVISIBLE);
    } else {
      findViewById(R.id.continueButton).setVisibility(View.VISIBLE);
    }
    // Settings are reread on every resume, so changes made in HelpActivity take effect when the
    // user returns.
    playGamesEnabled=pref.getBoolean(getString(R.string.confirmQuitPref),true);
    soundOn=pref.getBoolean("sound", true);
    long highscore=pref.getLong("highscore", 0L);
    highscoreView.setText(highscore + "");
    coins=pref.getLong("coins", 0L);
    coinsView.setText(coins + "");
    pagerAdapter=new FragmentStatePagerAdapter(getSupportFragmentManager()) {

      @Override
      public int getCount() {
        return schemeCount;
      }

      @Override
      public androidx.fragment.app.Fragment getItem(int pos) {
        Bundle args=new Bundle();
        args.putInt("position", pos);
        args.putBoolean("unlocked", getSharedPreferences("settings", MODE_PRIVATE).getBoolean("scheme_"+pos, false));
        Fragment f=new SchemeFragment();
        f.setArguments(args);
        return f;
      }
    };
    pager.setAdapter(pagerAdapter);
    // The stored scheme is only ever 0 or an unlocked index (see onPageSelected), so restoring it never lands
    // on a locked page.
    int selection=pref.getInt("scheme", 0);
    // The saved page index is applied after the new adapter is set, so setCurrentItem works
    // against the fresh pages.
    pager.setCurrentItem(selection);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageSelected(int i) {
    SharedPreferences pref=getSharedPreferences("settings", MODE_PRIVATE);
    // Only page 0 or an unlocked page is remembered. Swiping to a locked page leaves the last
    // saved scheme in place.
    if (i == 0 || pref.getBoolean("scheme_"+i, false))
      pref.edit().putInt("scheme", i).apply();
  }

  @Override
  public void onPageScrollStateChanged(int state) {}


  public void onNewGameClicked(View v) {
    playClickSound();
    Intent i;
    // First launch goes through the tutorial. TutorialActivity forwards the loadGame extra to
    // GameActivity.
    if (firstStart)
      i = new Intent(this, TutorialActivity.class);
    else
      i=new Intent(this, GameActivity.class);
    i.putExtra("loadGame", false);
    startActivity(i);
  }

  public void onContinueGameClicked(View v) {
    playClickSound();
    Intent i=new Intent(this, GameActivity.class);
    // True asks GameActivity to restore the saved game, which onResume has just checked for
    // through the save-game flag.
    i.putExtra("loadGame", true);
    startActivity(i);
  }

  public void onHelpClicked(View v) {
    playClickSound();
    Intent i=new Intent(this, HelpActivity.class);
    startActivity(i);
  }

  public void onLeaderboardsClicked(View v) {
    playClickSound();
    requireSignIn(new Callback() {

      @Override
      public void run() {
        showLeaderboards();
      }
    });
  }

  public void onAchievementsClicked(View v) {
    playClickSound();
    requireSignIn(new Callback() {

      @Override
      public void run() {
        showAchievements();
      }
    });
  }

  private void playClickSound() {
    // the players only exist when sound was enabled at creation time
    if (! soundOn || clickSounds == null)
      return;
    // Two players let a second click sound while the first is still playing. The first idle player
    // starts. If both are busy, the click is silent.
    for (MediaPlayer mp : clickSounds) {
      if (mp == null)
        continue;
      if (! mp.isPlaying()) {
        mp.start();
        break;
      }
    }
  }

  private void requireSignIn(final Callback cb) {
    // With the Play Games preference off, the callback never runs; an informational dialog is
    // shown instead.
    if (! playGamesEnabled) {
      androidx.appcompat.app.AlertDialog ad=new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme_Dialog).setMessage(getString(R.string.dialog_error_noOERequest)).setNeutralButton(getString(R.string.dialog_OK), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            onInfoDismiss(dialog, which);
          }
        }).create();
      ad.show();
      return;
    }
    // The callback runs only inside the completion listener, after the authentication check
    // returns.
    PlayGames.getGamesSignInClient(this).isAuthenticated().addOnCompleteListener(value -> onSignedInCheck(cb, value));
  }

  private void onSignedInCheck(Callback cb, Task<AuthenticationResult> result) {
    if (result.isSuccessful()&&result.getResult().isAuthenticated()) {
      cb.run();
      return;
    }
    // A failed check is treated the same way as a player who is not signed in.
    showSignInPrompt();
  }

  public void showSignInPrompt() {
    // Confirming starts an interactive sign-in, but the original action is not retried afterwards.
    // The user must tap the button again.
    new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme_Dialog).setTitle(getString(R.string.dialog_title_signInPrompt)).setMessage(getString(R.string.dialog_msg_signInPrompt)).setPositiveButton(R.string.dialog_exit, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          onSignInConfirmed(dialog, which);
        }
      }).setNegativeButton(getString(R.string.nope), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          onDialogDismiss(dialog, which);
        }
      }).show();
  }

  public void onUnlockClicked(View v) {
    playClickSound();
    // The test is strict: a balance of exactly 1000 is refused. For example, 1500 coins pass and
    // leave 500.
    if (coins > 1000) {
      coins -= 1000L;
      coinsView.setText(coins + "");
      if (soundOn && unlockSound != null)
        unlockSound.start();
      SharedPreferences.Editor prefEd=getSharedPreferences("settings", MODE_PRIVATE).edit();
      prefEd.putLong("coins", coins);
      // The unlock always targets the page currently shown. It is stored in the same edit as the
      // new balance, so both are written together.
      prefEd.putBoolean("scheme_"+pager.getCurrentItem(), true);
      prefEd.apply();
      // Called again now that the flag is set, so this page is also saved as the selected scheme.
      // With 1500 coins on page 3, the stored values become coins 500, scheme_3 true and scheme 3.
      onPageSelected(pager.getCurrentItem());
      // The page's view is found by the tag "scheme_<index>". The three visibility changes switch
      // it from the locked layout to the unlocked one without rebuilding the adapter.
      View page=pager.findViewWithTag("scheme_"+pager.getCurrentItem());
      page.findViewById(R.id.unlockTitle).setVisibility(View.GONE);
      page.findViewById(R.id.unlockButton).setVisibility(View.GONE);
      page.findViewById(R.id.mLayout).setVisibility(View.VISIBLE);
    } else {
      androidx.appcompat.app.AlertDialog ad=new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme_Dialog).create();
      ad.setTitle(getString(R.string.dialog_title_notEnoughCoins));
      ad.setMessage(getString(R.string.dialog_msg_notEnoughCoins));
      ad.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.dialog_OK), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            onUnlockDismiss(dialog, which);
          }
        });
      ad.show();
    }
  }

  private static void onUnlockDismiss(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private void showLeaderboards() {
    PlayGames.getLeaderboardsClient(this).getLeaderboardIntent(getString(R.string.highscore_board)).addOnCompleteListener(value -> onLeaderboardResult(value));
  }

  private void onLeaderboardResult(Task<Intent> value) {
    // A failed intent request is dropped silently. No screen opens and no message is shown.
    if (! value.isSuccessful())
      return;
    this.startActivityForResult(value.getResult(), leaderboardRequest);
  }

  private void showAchievements() {
    PlayGames.getAchievementsClient(this).getAchievementsIntent().addOnCompleteListener(value -> onAchievementResult(value));
  }

  private void onAchievementResult(Task<Intent> value) {
    if (! value.isSuccessful())
      return;
    this.startActivityForResult(value.getResult(), achievementsRequest);
  }

  private void onSignInConfirmed(DialogInterface dialog, int which) {
    dialog.dismiss();
    PlayGames.getGamesSignInClient(this).signIn();
  }

  private static void onDialogDismiss(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private static void onInfoDismiss(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

}
