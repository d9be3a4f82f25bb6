package com.km.blurbackground.help;

import android.app.Activity;
import android.os.Bundle;

import com.km.blurbackground.R;

/**
 * The help step after the demo outline: how to set the blur and save.
 */
public class AdvancedImageSmartBlurHelpScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_help);
    }
}
