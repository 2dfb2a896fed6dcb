// Stand-in for Play Games v2's GamesSignInClient (see PlayGamesSdk): signIn() signs the player in
// at once.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public final class GamesSignInClient {
  private final Activity activity;

  GamesSignInClient(Activity activity) {
    this.activity = activity;
  }

  public Task<AuthenticationResult> isAuthenticated() {
    return PlayGamesSdk.run(activity, false, () -> new AuthenticationResult(PlayGamesSdk.signedIn));
  }

  public Task<AuthenticationResult> signIn() {
    return PlayGamesSdk.run(activity, false, () -> {
      PlayGamesSdk.signedIn = true;
      return new AuthenticationResult(true);
    });
  }
}
