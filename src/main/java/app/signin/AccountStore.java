package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/**
 * One instance per process, reading the shared preferences file "com.google.android.gms.signin".
 */
public class AccountStore {
  private static AccountStore instance;
  private final SharedPreferences preferences;
  private final Lock lock = new ReentrantLock();
  private static final Lock instanceLock = new ReentrantLock();

  public static AccountStore getInstance(Context paramContext)
  {
    Preconditions.checkNotNull(paramContext);
    // The lock makes concurrent first calls create a single instance. The application context is
    // kept, so the static field holds no Activity.
    instanceLock.lock();
    try
    {
      if (instance == null) {
        instance = new AccountStore(paramContext.getApplicationContext());
      }
      AccountStore store = instance;
      return store;
    }
    finally
    {
      instanceLock.unlock();
    }
  }

  AccountStore(Context appContext) {
    preferences = appContext.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
  }
  
  private static final String composeKey(String defaultgooglesigninaccount, String keyName)
  {
    // For example, ("googleSignInAccount", "abc") gives "googleSignInAccount:abc".
    return defaultgooglesigninaccount + ":" + keyName;
  }

  /**
   * Returns null when the key is absent. The lock serializes reads through this instance.
   */
  protected final String readString(String paramString) {
    this.lock.lock();
    try {
      String str = this.preferences.getString(paramString, null);
      return str;
    }
    finally {
      this.lock.unlock();
    }
  }
  
  /**
   * Two lookups: the default entry gives an identifier, and "googleSignInAccount:" plus that
   * identifier gives the stored string. Returns null if the first is empty, the second is absent,
   * or a JSONException is thrown.
   */
  public GoogleSignInAccount getSignInAccount() {
    String defaultgooglesigninaccount = readString("defaultGoogleSignInAccount");
    GoogleSignInAccount signinaccount = null;
    
    if (!TextUtils.isEmpty(defaultgooglesigninaccount)) {
      
     String defaultgooglesigninaccountlast = composeKey("googleSignInAccount", defaultgooglesigninaccount);
     String googlesigninaccount = readString(defaultgooglesigninaccountlast);
      if (googlesigninaccount != null) {
        try {
          return GoogleSignInAccount.zab(googlesigninaccount);
        } catch (JSONException ignored) {}
      }
    }
    
    return signinaccount;
  }
}
