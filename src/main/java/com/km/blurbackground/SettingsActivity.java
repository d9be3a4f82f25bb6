/*
 * Settings screen with two controls. A circle shows the stored color and opens a color picker
 * seeded with it. A magnifier toggle keeps its icon and stored preference in step with the
 * magnifierOn field. Both values are read from ColorPrefs on creation, and an ad is shown on entry
 * and on back when one is available.
 */
package com.km.blurbackground;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dexati.adclient.AdHelper;
import com.km.blurbackground.imageutil.ColorPrefs;
import com.km.blurbackground.view.CircleView;
import com.km.colorpickerlibrary.ColorPickerDialog;

public class SettingsActivity extends Activity {

    private CircleView colorCircle;
    private ImageView magnifierIcon;
    boolean magnifierOn;
    private int colorValue;

    public void pickColor(final int color) {
        // The picker starts from the passed color, and the ColorSelectListener is given this
        // activity.
        ColorPickerDialog picker = new ColorPickerDialog(this, color, false, new ColorSelectListener(this));
        picker.show();

    }

    public void saveColor(int color) {
        ColorPrefs.saveColor(this, color);

        // The color is read back from preferences rather than taken from the argument, so the
        // circle shows what was stored.
        colorCircle.setColor(ColorPrefs.getColor(this));
    }

    @Override
    public void onBackPressed() {


        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd();
        }
        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_color:
                pickColor(ColorPrefs.getColor(getBaseContext()));
                break;

            case R.id.image_magnifying:

                // Icon and preference are set to the opposite of the current flag, then
                // magnifierOn is flipped to match what was stored.
                if (!magnifierOn) {
                    magnifierIcon.setImageResource(R.drawable.toggle_on);
                    ColorPrefs.setMagnifierEnabled(getBaseContext(), true);
                } else {
                    magnifierIcon.setImageResource(R.drawable.toggle_off);
                    ColorPrefs.setMagnifierEnabled(getBaseContext(), false);
                }
                magnifierOn = !magnifierOn;

                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        colorCircle = findViewById(R.id.imageView_color);
        magnifierIcon = findViewById(R.id.image_magnifying);

        // The icon is chosen from the stored preference, so it agrees with magnifierOn from the
        // start.
        magnifierOn = ColorPrefs.isMagnifierEnabled(getBaseContext());
        if (magnifierOn) {
            magnifierIcon.setImageResource(R.drawable.toggle_on);
        } else {
            magnifierIcon.setImageResource(R.drawable.toggle_off);
        }

        colorValue = ColorPrefs.getColor(SettingsActivity.this);
        colorCircle.setColor(colorValue);

        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd();
        }
    }
}
