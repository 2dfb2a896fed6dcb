/*
 * Scales a dp value by the display density and rounds the result to the nearest whole pixel.
 */
package util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to whole pixels.
 */
public final class DensityUtils {

  private DensityUtils() {}

  public static int dpToPx(Context context, float dp) {
    // At a density of 2.625, 3 dp gives 7.875, which rounds to 8 px.
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
  }

  public static int dpToPxInt(Context context, int dp) {
    // The int is widened to float and takes the same rounding path.
    return dpToPx(context, dp);
  }
}
