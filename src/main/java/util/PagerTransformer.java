/*
 * Scales and fades each pager page by its distance from the centre, from full size at 0 down to
 * the minimums at one page away.
 */
package util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Side pages shrink and fade, so the current page stands out.
 */
public class PagerTransformer implements ViewPager.PageTransformer {
  private static final float MIN_SCALE = 0.75f;
  private static final float MIN_ALPHA = 0.4f;

  @Override
  public void transformPage(View page, float position) {
    // Clamping to 1 keeps farther pages at the minimums instead of shrinking them further; at
    // position 0.5 the scale is 0.875 and the alpha 0.7.
    float distance = Math.min(1f, Math.abs(position));
    float scale = 1f - (1f - MIN_SCALE) * distance;
    page.setScaleX(scale);
    page.setScaleY(scale);
    page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
  }
}
