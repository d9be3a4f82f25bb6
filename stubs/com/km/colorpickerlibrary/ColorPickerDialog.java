/*
 * Stand-in for the colour picker library, which is not available here: a dialog with a seek bar
 * for each channel over a swatch of the chosen colour.
 */
package com.km.colorpickerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog {

    public interface OnColorPickedListener {

        void onCancel(ColorPickerDialog dialog);

        void onOk(ColorPickerDialog dialog, int color);
    }

    private final AlertDialog dialog;
    private final View swatch;
    private int color;

    /**
     * Starts from the given colour, made opaque; supportsAlpha is not offered here.
     */
    public ColorPickerDialog(Context context, int color, boolean supportsAlpha,
            final OnColorPickedListener listener) {
        this.color = color | 0xFF000000;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        swatch = new View(context);
        layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        SeekBar[] channels = new SeekBar[3];
        for (int i = 0; i < channels.length; i++) {
            final int shift = 16 - 8 * i;
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setProgress((this.color >>> shift) & 0xFF);
            channels[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    ColorPickerDialog.this.color = (ColorPickerDialog.this.color & ~(0xFF << shift))
                            | (progress << shift);
                    swatch.setBackgroundColor(ColorPickerDialog.this.color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(channels[i]);
        }
        swatch.setBackgroundColor(this.color);
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOk(ColorPickerDialog.this, ColorPickerDialog.this.color);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel(ColorPickerDialog.this);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
