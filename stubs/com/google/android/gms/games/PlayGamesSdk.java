// Stand-in for Play Games v2 (com.google.android.gms:play-services-games-v2 is not served by the
// registry). It signs in no one at a server: it keeps sign-in, best scores and unlocked
// achievements in this process, with only the members the app calls.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public final class PlayGamesSdk {
  /** The application that initialised the stand-in; its process holds the state below. */
  private static Context application;
  static boolean signedIn;
  static final Map<String, Long> bestScores = new HashMap<>();
  static final Set<String> unlocked = new LinkedHashSet<>();

  private PlayGamesSdk() {}

  /** Makes the stand-in ready for this application; nobody is signed in yet. */
  public static void initialize(Context context) {
    Context app = context.getApplicationContext();
    if (application != app) {
      application = app;
      signedIn = false;
      bestScores.clear();
      unlocked.clear();
    }
  }

  /**
   * A completed task with what the work returns; failed before initialize, or when the work needs
   * a player and nobody is signed in.
   */
  static <T> Task<T> run(Context context, boolean needsPlayer, Callable<T> work) {
    if (application == null || application != context.getApplicationContext()) {
      return Tasks.forException(new IllegalStateException("PlayGamesSdk.initialize was not called"));
    }
    if (needsPlayer && !signedIn) {
      return Tasks.forException(new IllegalStateException("No player is signed in"));
    }
    try {
      return Tasks.forResult(work.call());
    } catch (Exception e) {
      return Tasks.forException(e);
    }
  }
}
