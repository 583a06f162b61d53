/*
 * Lets the user pick the article font size with a seek bar from 0 to 30, previewing it on a sample
 * text. The stored size sets both the preview and the bar on open; dragging updates the preview
 * live but saves only when the touch ends, and the reset label saves, shows and sets the default
 * size of 16.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.manager.PreferencesManager;

/**
 * The activity used to set the font size.
 *
 */
public class SettingsFontActivity extends AbstractBaseActivity {

  /** The activity name for logs */
  public static final String TAG = SettingsFontActivity.class.getSimpleName();

  /** The navigation type for the activity */
  public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

  /** The default font size of the application */
  public static final int FONT_DEFAULT_SIZE = 16;

  /** The Lorem Ipsum TextView */
  private TextView mTextViewLorem;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Set activity layout
    setMainView(R.layout.activity_settings_font);

    // Bind views
    AppCompatSeekBar seekBar = (AppCompatSeekBar) findViewById(R.id.seek_bar);
    mTextViewLorem = (TextView) findViewById(R.id.textView_loremIpsum);
    TextView textViewReset = (TextView) findViewById(R.id.textView_reset);

    // Display toolbar
    drawToolbar(false, true, getString(R.string.settings__preference__font));

    // Get font size
    int fontSize = PreferencesManager.getPrefUserTypographySize(getActivity());
    mTextViewLorem.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

    // Init seek bar
    seekBar.setMax(30);
    // Progress maps one to one to the font size in sp, so a stored 16 puts the thumb at 16 of 30.
    seekBar.setProgress(fontSize);
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The one-argument setTextSize uses sp units, matching the COMPLEX_UNIT_SP calls elsewhere
        // on this screen.
        mTextViewLorem.setTextSize(progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // no op
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Saving here rather than on each progress change writes the preference once per drag,
        // with the final value.
        PreferencesManager.setPrefUserTypographySize(getActivity(), seekBar.getProgress());
      }
    });

    textViewReset.setOnClickListener(v -> {
      PreferencesManager.setPrefUserTypographySize(getActivity(), FONT_DEFAULT_SIZE);
      mTextViewLorem.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_DEFAULT_SIZE);
      // setProgress also fires onProgressChanged when the value changes, which applies the same
      // size to the preview again; the preference was already saved above.
      seekBar.setProgress(FONT_DEFAULT_SIZE);
    });
  }

  @Override
  protected NavigationActivityType getNavigationActivityType() {
    return NAVIGATION_TYPE;
  }
}
