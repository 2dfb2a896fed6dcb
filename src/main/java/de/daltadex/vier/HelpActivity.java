/*
 * Shows the help and settings screen, with two switches backed by the shared "settings"
 * preferences: one for the Play Games flag, stored under the confirmQuitPref string, and one for
 * "sound". onCreate seeds a missing Play Games key with true and loads both switches. Only after
 * setChecked does it register this activity as their listener, so loading the switches writes
 * nothing. A sound change is stored at once. Turning Play Games on stores true, while turning it
 * off opens a confirmation dialog whose answer decides the stored value. The privacy button opens
 * a web page through a VIEW intent.
 */
package de.daltadex.vier;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import kotlin.Lazy;
import kotlin.LazyKt;

import common.InsetsHelper;

public final class HelpActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

  private boolean soundOn;
  /**
   * Resolved on first use because getString needs an attached context, which a field initializer
   * does not yet have.
   */
  private final Lazy<String> settingsKey = LazyKt.lazy(() -> resolveSettingsKey(this));

  private Button findPrivacyButton() {
    return findViewById(R.id.privacyButton);
  }

  private Toolbar findToolbar() {
    return findViewById(R.id.toolbar);
  }

  private Switch findPlayGamesSwitch() {
    return findViewById(R.id.rateSwitch);
  }

  private Switch findSoundSwitch() {
    return findViewById(R.id.soundSwitch);
  }

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_help);
    InsetsHelper.apply(findCoordinatorLayout());
    setSupportActionBar(findToolbar());
    androidx.appcompat.app.ActionBar ab=getSupportActionBar();
    if (ab != null) {
      ab.setDisplayHomeAsUpEnabled(true);
      ab.setDisplayShowHomeEnabled(true);
    }
    // Seeding true keeps the stored value in step with the default of true used by every read in
    // this class.
    if (! getSettingsPrefs().contains(getSettingsKey()))
      getSettingsPrefs().edit().putBoolean(getSettingsKey(),true).apply();
    // The switch with id rateSwitch is the one bound to the Play Games key.
    Switch sw=findPlayGamesSwitch();
    sw.setChecked(getSettingsPrefs().getBoolean(getSettingsKey(),true));
    sw.setOnCheckedChangeListener(this);
    soundOn=getSettingsPrefs().getBoolean("sound",true);
    sw=findSoundSwitch();
    sw.setChecked(soundOn);
    sw.setOnCheckedChangeListener(this);
    Button b=findPrivacyButton();
    b.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onPrivacyClick(HelpActivity.this,v);
        }
      });
  }

  private static final void onPrivacyClick(HelpActivity activity,View view) {
    activity.startActivity(new Intent("android.intent.action.VIEW",Uri.parse("https://developer.example/vier/privacy.html")));
  }

  private SharedPreferences getSettingsPrefs() {
    return getSharedPreferences("settings",MODE_PRIVATE);
  }

  private CoordinatorLayout findCoordinatorLayout() {
    return findViewById(R.id.coordinatorLayout);
  }

  private static final String resolveSettingsKey(final HelpActivity activity) {
    return activity.getString(R.string.confirmQuitPref);
  }

  private String getSettingsKey() {
    return settingsKey.getValue();
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
    final String key;
    boolean value;
    // Each switch is matched by identity against a fresh lookup. Any other button falls through to
    // the final return and writes nothing.
    if (buttonView==findPlayGamesSwitch()) {
      // Switching off writes nothing here. Storing waits for the dialog, whose single listener
      // handles both answers.
      if (! isChecked) {
        DialogInterface.OnClickListener l=new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            onSwitchOffDialogClick(HelpActivity.this,dialog,which);
          }
        };
        new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme_Dialog).setTitle(getString(R.string.title_help_confirmQuit)).setMessage(getString(R.string.msg_help_confirmQuit)).setPositiveButton(getString(R.string.yup),l).setNegativeButton(getString(R.string.nope),l).show();
        return;
      }
      // Switching back on needs no confirmation and stores true directly.
      key=getSettingsKey();
      value=true;
    } else {
      if (buttonView==findSoundSwitch()) {
        // The sound setting is written on every change, in both directions.
        soundOn=isChecked;
        key="sound";
        value=soundOn;
      } else return;
    }
    // Both paths reach here with key and value set, so one apply covers them.
    getSettingsPrefs().edit().putBoolean(key,value).apply();
  }

  private static final void onSwitchOffDialogClick(HelpActivity activity,DialogInterface dialog,int which) {
    // No flips the switch back on, which re-enters onCheckedChanged and stores true. Yes stores
    // false.
    switch (which) {
      case DialogInterface.BUTTON_NEGATIVE:
        activity.findPlayGamesSwitch().setChecked(true);
        break;
      case DialogInterface.BUTTON_POSITIVE:
        // apply writes in the background, but later reads of the same preferences see false right
        // away.
        activity.getSettingsPrefs().edit().putBoolean(activity.getSettingsKey(),false).apply();
        break;
    }
  }
}
