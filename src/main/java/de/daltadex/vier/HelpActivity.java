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
import kotlin.jvm.internal.Intrinsics;

import common.InsetsHelper;

public final class HelpActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

  private boolean soundOn;
  /**
   * The key comes from a string resource, so it is read through this supplier rather than assigned
   * directly in the field initialiser.
   */
  private final Lazy<String> settingsKey = LazyKt.lazy(() -> resolveSettingsKey(this));

  private Button findPrivacyButton() {
    View u=findViewById(R.id.privacyButton);
    Intrinsics.checkNotNullExpressionValue(u,"findViewById(...)");
    return (Button) u;
  }

  private Toolbar findToolbar() {
    View u=findViewById(R.id.toolbar);
    Intrinsics.checkNotNullExpressionValue(u,"findViewById(...)");
    return (Toolbar) u;
  }

  private Switch findPlayGamesSwitch() {
    View u=findViewById(R.id.rateSwitch);
    Intrinsics.checkNotNullExpressionValue(u,"findViewById(...)");
    return (Switch) u;
  }

  private Switch findSoundSwitch() {
    View u=findViewById(R.id.soundSwitch);
    Intrinsics.checkNotNullExpressionValue(u,"findViewById(...)");
    return (Switch) u;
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
    CoordinatorLayout u=findCoordinatorLayout();
    InsetsHelper.apply(u);
    Toolbar t=findToolbar();
    setSupportActionBar(t);
    androidx.appcompat.app.ActionBar ab=getSupportActionBar();
    if (ab != null) {
      ab.setDisplayHomeAsUpEnabled(true);
      ab.setDisplayShowHomeEnabled(true);
    }
    // Stores true on first visit so that this screen, the main menu and the application all agree
    // on the same default.
    if (! getSettingsPrefs().contains(getSettingsKey()))
      getSettingsPrefs().edit().putBoolean(getSettingsKey(),true).apply();
    Switch sw=findPlayGamesSwitch();
    sw.setChecked(getSettingsPrefs().getBoolean(getSettingsKey(),true));
    // The listener is attached after setChecked, so restoring the stored state does not fire
    // onCheckedChanged and write back.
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

  private static final void onPrivacyClick(HelpActivity p0,View p1) {
    Intrinsics.checkNotNullParameter(p0,"this$0");
    p0.startActivity(new Intent("android.intent.action.VIEW",Uri.parse("https://developer.example/vier/privacy.html")));
  }

  private SharedPreferences getSettingsPrefs() {
    SharedPreferences sp=getSharedPreferences("settings",MODE_PRIVATE);
    Intrinsics.checkNotNullExpressionValue(sp,"getSharedPreferences(...)");
    return sp;
  }

  private CoordinatorLayout findCoordinatorLayout() {
    View u=findViewById(R.id.coordinatorLayout);
    Intrinsics.checkNotNullExpressionValue(u,"findViewById(...)");
    return (CoordinatorLayout) u;
  }

  private static final String resolveSettingsKey(final HelpActivity p0) {
    Intrinsics.checkNotNullParameter(p0,"this$0");
    return p0.getString(R.string.confirmQuitPref);
  }

  private String getSettingsKey() {
    return settingsKey.getValue();
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
    Intrinsics.checkNotNullParameter(buttonView,"buttonView");
    final String key;
    boolean value;
    if (buttonView==findPlayGamesSwitch()) {
      // Switching off is not saved here; the dialog decides. Switching on writes true at once.
      if (! isChecked) {
        DialogInterface.OnClickListener l=new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface p1, int p2) {
            onSwitchOffDialogClick(HelpActivity.this,p1,p2);
          }
        };
        new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme_Dialog).setTitle(getString(R.string.title_help_confirmQuit)).setMessage(getString(R.string.msg_help_confirmQuit)).setPositiveButton(getString(R.string.yup),l).setNegativeButton(getString(R.string.nope),l).show();
        return;
      }
      key=getSettingsKey();
      value=true;
    } else {
      if (buttonView==findSoundSwitch()) {
        soundOn=isChecked;
        key="sound";
        value=soundOn;
      } else return;
    }
    getSettingsPrefs().edit().putBoolean(key,value).apply();
  }

  private static final void onSwitchOffDialogClick(HelpActivity p0,DialogInterface p1,int p2) {
    Intrinsics.checkNotNullParameter(p0,"this$0");
    // No flips the switch back on, which re-enters onCheckedChanged and stores true. Yes stores
    // false.
    switch (p2) {
      case DialogInterface.BUTTON_NEGATIVE:
        p0.findPlayGamesSwitch().setChecked(true);
        break;
      case DialogInterface.BUTTON_POSITIVE:
        p0.getSettingsPrefs().edit().putBoolean(p0.getSettingsKey(),false).apply();
        break;
    }
  }
}
