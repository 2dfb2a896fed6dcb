package de.daltadex.vier;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.games.PlayGamesSdk;

public final class VierApplication extends Application {

  private boolean isPlayGamesEnabled() {
    SharedPreferences sp=getSharedPreferences("settings",MODE_PRIVATE);
    return sp.getBoolean(getString(R.string.confirmQuitPref),true);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Runs only when the Play Games preference, default true, is on at process start.
    if (isPlayGamesEnabled())
      PlayGamesSdk.initialize(this);
  }
}
