/*
 * Installs a window-insets listener that turns the system bars' insets into the root view's
 * padding.
 */
package common;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps a root view's content clear of the system bars by taking their insets as padding.
 */
public final class InsetsHelper {

  private InsetsHelper() {}

  public static void apply(View root) {
    ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
      Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
      // This replaces any padding the layout gave the root, each time insets are dispatched.
      view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
      // The insets are returned unconsumed, so child views still receive them.
      return insets;
    });
  }
}
