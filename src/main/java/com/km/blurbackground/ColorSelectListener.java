package com.km.blurbackground;

import com.km.colorpickerlibrary.ColorPickerDialog;

class ColorSelectListener implements ColorPickerDialog.OnColorPickedListener {
    final SettingsActivity activity;

    ColorSelectListener(SettingsActivity settingsactivity) {
        activity = settingsactivity;
    }

    @Override
    public void onCancel(ColorPickerDialog dialog) {
    }

    @Override
    public void onOk(ColorPickerDialog dialog, int i) {
        activity.saveColor(i);
    }
}
