package de.daltadex.vier;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.Task;

import common.Callback;
import common.InsetsHelper;

import de.daltadex.vier.view.GameView;

public class GameActivity extends AppCompatActivity {

  private GameView gameView;
  private boolean loadGameFlag;
  private boolean playGamesEnabled;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadGameFlag=getIntent().getBooleanExtra("loadGame",false);
    setContentView(R.layout.activity_main);
    gameView=findViewById(R.id.gameView);
    InsetsHelper.apply(findViewById(R.id.gameLayout));
  }

  @Override
  public void onPause() {
    // The game is saved on every pause, so leaving the activity by any route keeps its state.
    gameView.saveGame();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    SharedPreferences pref=getSharedPreferences("settings", MODE_PRIVATE);
    // Prompts only while the game is unfinished. Because of short-circuiting, playGamesEnabled
    // is reloaded from the preference (default true) only then, and otherwise keeps its previous
    // value.
    if (! gameView.isFinished()&&(playGamesEnabled=pref.getBoolean(getString(R.string.confirmQuitPref),true))) {
      PlayGames.getGamesSignInClient(this).isAuthenticated().addOnCompleteListener(result -> showResumeDialog(result));
    }
  }

  private void showResumeDialog(Task<AuthenticationResult> value) {
    // When the task succeeded and its result's isAuthenticated() is true, no dialog is shown.
    if (value.isSuccessful()&&value.getResult().isAuthenticated())
      return;
    new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme_Dialog).setTitle(getString(R.string.dialog_title_exit)).setMessage(getString(R.string.dialog_msg_exit)).setPositiveButton(R.string.dialog_exit, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          onResumePromptConfirmed(dialog, which);
        }
      }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          onResumePromptCancelled(dialog, which);
        }
      }).show();
  }

  private void onResumePromptConfirmed(DialogInterface d,int i) {
    d.dismiss();
    PlayGames.getGamesSignInClient(this).signIn();
  }

  private void onResumePromptCancelled(DialogInterface d,int i) {
    // Cancelling clears playGamesEnabled for this activity only. The stored preference is
    // untouched, so the next onResume on an unfinished game sets it back.
    playGamesEnabled=false;
    d.dismiss();
  }

  private void unlockAchievement(int id) {
    PlayGames.getAchievementsClient(this).unlock(getString(id));
  }

  private void submitScore() {
    PlayGames.getLeaderboardsClient(this).submitScoreImmediate(getString(R.string.highscore_board),gameView.getScoreboardModel().getScore()).addOnCompleteListener(task -> onScoreSubmitted(task));
  }

  private void onScoreSubmitted(Task<?> task) {
    gameView.getDialogView().resetButtons();
  }


  /**
   * With playGamesEnabled off, the callback is dropped rather than run, so no achievement is
   * unlocked and no score is submitted.
   */
  private void runIfSignedIn(final Callback cb) {
    if (! playGamesEnabled)
      return;
    else {
      PlayGames.getGamesSignInClient(this).isAuthenticated().addOnCompleteListener(result -> onSignedInCheck(cb, result));
    }
  }

  private void onSignedInCheck(Callback cb, Task<AuthenticationResult> result) {
    // The callback runs only on a successful result whose isAuthenticated() is true; any other result shows the
    // exit dialog instead.
    if (result.isSuccessful()&&result.getResult().isAuthenticated()) {
      cb.run();
      return;
    }
    new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme_Dialog).setTitle(getString(R.string.dialog_title_exit)).setMessage(getString(R.string.dialog_msg_exit)).setPositiveButton(R.string.dialog_exit, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          onExitConfirmed(dialog, which);
        }
      }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          onExitCancelled(dialog, which);
        }
      }).show();
  }

  private void onExitConfirmed(DialogInterface d,int id) {
    d.dismiss();
    PlayGames.getGamesSignInClient(this).signIn();
  }

  private void onExitCancelled(DialogInterface d,int id) {
    playGamesEnabled=false;
    d.dismiss();
  }

  public boolean isLoadingGame() {
    return loadGameFlag;
  }

  public void unlockAchievementAsync(final int id) {
    runIfSignedIn(new Callback() {

      @Override
      public void run() {
        unlockAchievement(id);
      }
    });
  }

  public void submitScoreAsync() {
    runIfSignedIn(new Callback() {

      @Override
      public void run() {
        submitScore();
      }
    });
  }

  public boolean isPlayGamesEnabled() {
    return playGamesEnabled;
  }

}
