/*
 * Saves the color chosen in the picker dialog through the settings activity; cancelling the dialog
 * saves nothing.
 */
package com.km.blurbackground;

import com.km.colorpickerlibrary.ColorPickerDialog;

class ColorSelectListener implements ColorPickerDialog.OnColorPickedListener {
    final SettingsActivity activity;

    ColorSelectListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(ColorPickerDialog dialog) {
    }

    @Override
    public void onOk(ColorPickerDialog dialog, int color) {
        activity.saveColor(color);
    }
}
