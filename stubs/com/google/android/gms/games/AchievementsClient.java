// Stand-in for Play Games v2's AchievementsClient (see PlayGamesSdk): records unlocked ids; its
// intent carries them instead of showing a screen.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public final class AchievementsClient {
  public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.standin.SHOW_ACHIEVEMENTS";
  public static final String EXTRA_UNLOCKED = "unlocked";

  private final Activity activity;

  AchievementsClient(Activity activity) {
    this.activity = activity;
  }

  public Task<Intent> getAchievementsIntent() {
    return PlayGamesSdk.run(activity, true, () -> new Intent(ACTION_SHOW_ACHIEVEMENTS)
        .putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<>(PlayGamesSdk.unlocked)));
  }

  /** Records the achievement as unlocked for the signed-in player; does nothing while nobody is. */
  public void unlock(String achievementId) {
    PlayGamesSdk.run(activity, true, () -> PlayGamesSdk.unlocked.add(achievementId));
  }
}
