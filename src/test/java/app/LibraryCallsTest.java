/*
 * Robolectric tests that pin the observable results of shared helpers. They cover the checksum
 * codec's encoding, decoding and rejection of altered strings, the bounded random source, the
 * theme-overlay wrapper, and the account store's reading of sign-in preferences. Each test asserts
 * outputs and fallbacks only, so a change in any helper's format or fallback fails here.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.codec.ChecksumCodec;
import app.random.BoundedRandom;
import app.signin.AccountStore;
import app.ui.theme.ThemeOverlay;

import de.daltadex.vier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

  @Test
  public void checksumCodecRoundTripsAndRejectsTampering() {
    // The fixed encoding of 3 keeps the stored format from changing; the long round trips check
    // that decoding undoes encoding.
    assertEquals("724ExA1", ChecksumCodec.encodeInt(3));
    assertEquals(3, ChecksumCodec.decodeInt("724ExA1"));
    assertEquals(8000000L, ChecksumCodec.decodeLong(ChecksumCodec.encodeLong(8000000L)));
    assertEquals(987654321L, ChecksumCodec.decodeLong(ChecksumCodec.encodeLong(987654321L)));
    // Changing a single character of a valid string must make decoding give -1, for ints and for
    // longs alike.
    assertEquals(-1, ChecksumCodec.decodeInt("725ExA1"));
    assertEquals(-1L, ChecksumCodec.decodeLong("724ExA2"));
    // Bytes below 0x10 give one hex digit: MD5("abc") is 90 01 50 98 3c ...
    assertEquals("90150983cd24fb0d6963f7d28e17f72", ChecksumCodec.md5Hex("abc"));
  }

  @Test
  public void boundedRandomStaysBelowTheBound() {
    // Across 500 draws, each of the five values is expected at least once; any value that never
    // appears fails the test.
    boolean[] drawn = new boolean[5];
    for (int i = 0; i < 500; i++) {
      drawn[BoundedRandom.getInstance().nextBounded(5)] = true;
      // A bound of 1 leaves 0 as the only possible result, checked through the IMPL field as well
      // as through getInstance.
      assertEquals(0, BoundedRandom.IMPL.nextBounded(1));
    }
    for (boolean d : drawn) {
      assertTrue(d);
    }
  }

  @Test
  public void themeOverlayWrapsWithTheNamedStyleOnly() {
    Context context = RuntimeEnvironment.getApplication();
    // The attribute names the dialog style, and the wrapper must apply that style as the wrapped
    // context's theme.
    AttributeSet overlay = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.themeOverlay, "@style/AppTheme.Dialog").build();
    Context wrapped = ThemeOverlay.wrapWithStyle(context, overlay, 0, 0);
    assertEquals(R.style.AppTheme_Dialog, ((ContextThemeWrapper) wrapped).getThemeResId());
    // A context that is already wrapped comes back unchanged, and a set without the attribute
    // returns the given context itself.
    assertSame(wrapped, ThemeOverlay.wrapWithStyle(wrapped, overlay, 0, 0));
    assertSame(context, ThemeOverlay.wrapWithStyle(context, Robolectric.buildAttributeSet().build(), 0, 0));
  }

  @Test
  public void accountStoreReadsTheDefaultAccount() {
    Application app = RuntimeEnvironment.getApplication();
    AccountStore store = AccountStore.getInstance(app);
    // While the preferences hold no account, getSignInAccount gives null.
    assertNull(store.getSignInAccount());
    // The default entry names the key of the account whose JSON the store parses; commit writes
    // synchronously, so the read below sees it.
    app.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE).edit()
        .putString("defaultGoogleSignInAccount", "player1")
        .putString("googleSignInAccount:player1", "{\"id\":\"player1\",\"email\":\"player@example.org\","
            + "\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"p1\",\"grantedScopes\":[\"profile\"]}")
        .commit();
    // The same store instance, obtained before the write, returns the newly stored account.
    assertEquals("player@example.org", store.getSignInAccount().getEmail());
  }
}
