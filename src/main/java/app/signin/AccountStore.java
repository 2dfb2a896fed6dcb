/*
 * Reads a stored sign-in account from a private preferences file: the default account id first,
 * then the JSON stored under a key built from that id. One instance is shared, created under a
 * static lock, and each read holds an instance lock.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class AccountStore {
  private static AccountStore instance;
  private final SharedPreferences preferences;
  private final Lock lock = new ReentrantLock();
  private static final Lock instanceLock = new ReentrantLock();

  public static AccountStore getInstance(Context context)
  {
    Preconditions.checkNotNull(context);
    instanceLock.lock();
    try
    {
      if (instance == null) {
        // Keeping the application context stops the shared instance from holding a shorter-lived
        // one; contexts passed after creation are ignored.
        instance = new AccountStore(context.getApplicationContext());
      }
      return instance;
    }
    finally
    {
      instanceLock.unlock();
    }
  }

  AccountStore(Context appContext) {
    preferences = appContext.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
  }
  
  private static final String composeKey(String prefix, String id)
  {
    // For example, ("googleSignInAccount", "abc") gives "googleSignInAccount:abc".
    return prefix + ":" + id;
  }

  protected final String readString(String key) {
    this.lock.lock();
    try {
      return this.preferences.getString(key, null);
    }
    finally {
      this.lock.unlock();
    }
  }
  
  public GoogleSignInAccount getSignInAccount() {
    String accountId = readString("defaultGoogleSignInAccount");
    
    if (!TextUtils.isEmpty(accountId)) {
      
     String accountJson = readString(composeKey("googleSignInAccount", accountId));
      if (accountJson != null) {
        try {
          return GoogleSignInAccount.zab(accountJson);
        } catch (JSONException ignored) {}
      }
    }
    
    // Reached when no default id is stored or it is empty, when no JSON is stored for it, or when
    // parsing throws JSONException.
    return null;
  }
}
