/*
 * Builds one page of the scheme pager from its arguments: "position" picks the colour scheme, and
 * "unlocked" decides whether the page shows the unlock offer or the preview. Page 0 always shows
 * its preview, whatever "unlocked" holds. The preview children are coloured with the same
 * BoardTheme subclass that the position maps to, so the preview matches the board in that scheme.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.Color;
import app.theme.BoardTheme;
import app.theme.BoardThemeFive;
import app.theme.BoardThemeFour;
import app.theme.BoardThemeOne;
import app.theme.BoardThemeThree;
import app.theme.BoardThemeTwo;
import de.daltadex.vier.R;

/**
 * One colour scheme of the main menu's pager: its unlock offer while locked, else a preview in
 * the colours the game gives the board in that scheme.
 */
public class SchemeFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    int position = requireArguments().getInt("position");
    // For example, position 3 with unlocked false shows the title and the button and hides the
    // preview; position 0 never does.
    boolean locked = position != 0 && !requireArguments().getBoolean("unlocked");
    View root = inflater.inflate(R.layout.fragment_scheme, container, false);
    // MainMenuActivity.onUnlockClicked finds the page by this tag.
    root.setTag("scheme_" + position);
    root.findViewById(R.id.unlockTitle).setVisibility(locked ? View.VISIBLE : View.GONE);
    root.findViewById(R.id.unlockButton).setVisibility(locked ? View.VISIBLE : View.GONE);
    ViewGroup preview = root.findViewById(R.id.mLayout);
    preview.setVisibility(locked ? View.GONE : View.VISIBLE);
    // The theme is built for locked pages too, so the hidden preview is already coloured when it
    // is shown.
    BoardTheme theme = themeOf(position, inflater.getContext());
    preview.setBackgroundColor(theme.getBoardColor());
    // One tile per colour, in Color index order.
    for (int i = 0; i < preview.getChildCount(); i++) {
      // Every child of the preview must be a TextView, or this cast throws ClassCastException;
      // child i takes the colour of Color.fromIndex(i).
      TextView tile = (TextView) preview.getChildAt(i);
      tile.setBackgroundColor(theme.getTileColor(Color.fromIndex(i)));
      tile.setTextColor(theme.getTextColor());
    }
    return root;
  }

  /**
   * The scheme the game picks for the stored "scheme" value.
   */
  private static BoardTheme themeOf(int position, Context context) {
    // Any position outside 1 to 5, 0 included, falls back to the base scheme.
    switch (position) {
      case 1:
        return new BoardThemeOne(context);
      case 2:
        return new BoardThemeTwo(context);
      case 3:
        return new BoardThemeThree(context);
      case 4:
        return new BoardThemeFour(context);
      case 5:
        return new BoardThemeFive(context);
      default:
        return new BoardTheme(context);
    }
  }
}
