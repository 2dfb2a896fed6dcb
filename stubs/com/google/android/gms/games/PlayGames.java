// Stand-in for Play Games v2's PlayGames (see PlayGamesSdk): hands out the stand-in clients.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
  private PlayGames() {}

  public static GamesSignInClient getGamesSignInClient(Activity activity) {
    return new GamesSignInClient(activity);
  }

  public static AchievementsClient getAchievementsClient(Activity activity) {
    return new AchievementsClient(activity);
  }

  public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
    return new LeaderboardsClient(activity);
  }
}
