/*
 * Runs a three-page tutorial in a ViewPager with text page indicators, a Next/Done button and a
 * Skip button, then hands off to GameActivity. onPageSelected recolors the indicators and relabels
 * Next on the last page. Next on the last page and Skip both call startGame, which passes on the
 * incoming loadGame extra. Back moves one page back and leaves the activity only from the first
 * page.
 */
package de.daltadex.vier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import fragments.TutorialPageFragment;

import util.PagerTransformer;

public class TutorialActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

  private final String TAG=TutorialActivity.class.getSimpleName();
  private final int PAGE_COUNT=3;
  private ViewPager pager;
  private androidx.viewpager.widget.PagerAdapter pagerAdapter;
  private Button skipButton;
  private Button nextButton;
  private TextView[] pageIndicators;
  private Intent startIntent;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tutorial);
    startIntent=getIntent();
    pager=findViewById(R.id.viewPager);
    // With this behavior only the fragment on screen is resumed. Neighboring pages stay created
    // but paused.
    pagerAdapter=new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
      @Override
      public int getCount() {
        return PAGE_COUNT;
      }

      @Override
      public androidx.fragment.app.Fragment getItem(int pos) {
        Bundle args=new Bundle();
        args.putInt("position", pos);

        Fragment f=new TutorialPageFragment();
        f.setArguments(args);
        return f;
      }
    };
    pager.setAdapter(pagerAdapter);
    pager.setPageTransformer(true, new PagerTransformer());
    pager.addOnPageChangeListener(this);
    skipButton=findViewById(R.id.skipButton);
    skipButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          startGame();
        }
      });
    nextButton=findViewById(R.id.nextButton);
    nextButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Last index is PAGE_COUNT - 1, which is 2 here. Next on page 2 starts the game, and on
          // pages 0 and 1 it advances one page.
          if (pager.getCurrentItem() == PAGE_COUNT - 1)
            startGame();
          else
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
      });
    // One indicator per page. onPageSelected indexes this array by page, so it must have exactly PAGE_COUNT
    // entries.
    pageIndicators=new TextView[PAGE_COUNT];
    // Array order must match page order, because onPageSelected uses the page index directly.
    pageIndicators[0]=findViewById(R.id.page1);
    pageIndicators[1]=findViewById(R.id.page2);
    pageIndicators[2]=findViewById(R.id.page3);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int i) {
    // ViewPager does not report the first page on start, so page 0's initial colors come from the
    // layout, not from this method.
    for (TextView tv : pageIndicators) {
      tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.offWhite, null));
    }
    // Every indicator is reset first, then only the selected one is highlighted.
    pageIndicators[i].setTextColor(ResourcesCompat.getColor(getResources(),R.color.toastColor,null));
    // The label is set both ways, so moving back from the last page turns Done into Next again.
    nextButton.setText((i == PAGE_COUNT - 1) ? R.string.dialog_done : R.string.dialog_next);
  }

  private void startGame() {
    Intent i=new Intent(TutorialActivity.this, GameActivity.class);
    // The incoming extra defaults to false when absent. MainMenuActivity sets it to false, so a
    // game reached through the tutorial starts fresh.
    i.putExtra("loadGame", startIntent.getBooleanExtra("loadGame", false));
    // This activity is not finished, so it stays on the back stack beneath the game.
    startActivity(i);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onBackPressed() {
    // Back on any later page goes one page back. For example, from page 2 it takes two presses to
    // return to page 0 and a third to leave.
    if (pager.getCurrentItem() == 0) {
      super.onBackPressed();
    } else {
      pager.setCurrentItem(pager.getCurrentItem() - 1);
    }
  }
}
