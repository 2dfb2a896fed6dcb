/*
 * Fills one tutorial page by reading a title and a text from two string arrays, at the index given
 * by the "position" argument.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.daltadex.vier.R;

/**
 * One page of the tutorial: moves, scoring, or stages, jokers and coins.
 */
public class TutorialPageFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    int position = requireArguments().getInt("position");
    View root = inflater.inflate(R.layout.fragment_tutorial_page, container, false);
    TextView title = root.findViewById(R.id.tutorialTitle);
    // Both arrays need an entry for every position the pager asks for, or the lookup throws
    // ArrayIndexOutOfBoundsException; entries at the same index belong to the same page.
    title.setText(getResources().getStringArray(R.array.tutorial_titles)[position]);
    TextView text = root.findViewById(R.id.tutorialText);
    text.setText(getResources().getStringArray(R.array.tutorial_texts)[position]);
    return root;
  }
}
