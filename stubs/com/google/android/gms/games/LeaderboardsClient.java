// Stand-in for Play Games v2's LeaderboardsClient (see PlayGamesSdk): keeps the best score per
// leaderboard id; its intent carries the id and that score instead of showing a screen.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class LeaderboardsClient {
  public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.standin.SHOW_LEADERBOARD";
  public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
  public static final String EXTRA_BEST_SCORE = "bestScore";

  private final Activity activity;

  LeaderboardsClient(Activity activity) {
    this.activity = activity;
  }

  public Task<Intent> getLeaderboardIntent(String leaderboardId) {
    return PlayGamesSdk.run(activity, true, () -> {
      Intent intent = new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
      Long best = PlayGamesSdk.bestScores.get(leaderboardId);
      if (best != null) {
        intent.putExtra(EXTRA_BEST_SCORE, best.longValue());
      }
      return intent;
    });
  }

  /**
   * The task here yields null, unlike Play Games, whose submitScoreImmediate task carries
   * ScoreSubmissionData.
   */
  public Task<Void> submitScoreImmediate(String leaderboardId, long score) {
    return PlayGamesSdk.run(activity, true, () -> {
      PlayGamesSdk.bestScores.merge(leaderboardId, score, Math::max);
      return null;
    });
  }
}
