package de.daltadex.vier;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.c_2;

import b0.j_2;

import common.Callback;
import common.InsetsHelper;

import de.daltadex.vier.view.GameView;

import p0.h_2;

public class GameActivity extends c_2 {

  private GameView gameView;
  private boolean loadGameFlag;
  private boolean confirmQuit;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent i=getIntent();
    loadGameFlag=i.getBooleanExtra("loadGame",false);
    setContentView(R.layout.activity_main);
    gameView=findViewById(R.id.gameView);
    View u=findViewById(R.id.gameLayout);
    InsetsHelper.apply(u);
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
    // Prompts only while the game is unfinished. Because of short-circuiting, confirmQuit is
    // reloaded from the preference (default true) only then, and otherwise keeps its previous
    // value.
    if (! gameView.isFinished()&&(confirmQuit=pref.getBoolean(getString(R.string.confirmQuitPref),true))) {
      h_2 bt=j_2.b(this).b();
      bt.d(result -> showResumeDialog(result));
    }
  }

  private void showResumeDialog(h_2 value) {
    // When the task succeeded and its result's a() is true, no dialog is shown.
    if ((value.m())&&((b0.b_2) value.j()).a())
      return;
    new androidx.appcompat.app.b_2.a_2(this,R.style.AppTheme_Dialog).n(getString(R.string.dialog_title_exit)).f(getString(R.string.dialog_msg_exit)).k(R.string.dialog_exit, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface p1,int p2) {
          onResetConfirmed(p1,p2);
        }
      }).g(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface p1,int p2) {
          onResetCancelled(p1,p2);
        }
      }).o();
  }

  private void onResetConfirmed(DialogInterface d,int i) {
    d.dismiss();
    j_2.b(this).a();
  }

  private void onResetCancelled(DialogInterface d,int i) {
    // Cancelling clears confirmQuit for this activity only. The stored preference is untouched, so
    // the next onResume on an unfinished game sets it back.
    confirmQuit=false;
    d.dismiss();
  }

  private void showMessage(int id) {
    j_2.a(this).a(getString(id));
  }

  private void showScoreboardDialog() {
    h_2 at=j_2.c(this).a(getString(R.string.highscore_board),gameView.getScoreboardModel().getScore());
    at.d(task -> dismissDialog(task));
  }

  private void dismissDialog(h_2 task) {
    gameView.getDialogView().onScoreSubmitted();
  }


  /**
   * With confirmQuit off, the callback is dropped rather than run, so no message or scoreboard
   * appears.
   */
  private void runIfConfirmed(final Callback cb) {
    if (! confirmQuit)
      return;
    else {
      h_2 bt=j_2.b(this).b();
      bt.d(result -> handleUnlockResult(cb, result));
    }
  }

  private void handleUnlockResult(Callback cb, h_2 result) {
    // The callback runs only on a successful result whose a() is true; any other result shows the
    // exit dialog instead.
    if ((result.m())&&((b0.b_2) result.j()).a()) {
      cb.run();
      return;
    }
    new androidx.appcompat.app.b_2.a_2(this,R.style.AppTheme_Dialog).n(getString(R.string.dialog_title_exit)).f(getString(R.string.dialog_msg_exit)).k(R.string.dialog_exit, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface p1, int p2) {
          onExitConfirmed(p1,p2);
        }
      }).g(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface p1, int p2) {
          onExitCancelled(p1,p2);
        }
      }).o();
  }

  private void onExitConfirmed(DialogInterface d,int id) {
    d.dismiss();
    j_2.b(this).a();
  }

  private void onExitCancelled(DialogInterface d,int id) {
    confirmQuit=false;
    d.dismiss();
  }

  public boolean isLoadingGame() {
    return loadGameFlag;
  }

  public void showMessageAsync(final int id) {
    runIfConfirmed(new Callback() {

      @Override
      public void run() {
        showMessage(id);
      }
    });
  }

  public void showScoreboardAsync() {
    runIfConfirmed(new Callback() {

      @Override
      public void run() {
        showScoreboardDialog();
      }
    });
  }

  public boolean isConfirmQuit() {
    return confirmQuit;
  }

}
