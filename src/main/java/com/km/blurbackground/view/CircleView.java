/*
 * Draws a filled circle in one colour, centred in the view and sized from the view's own
 * dimensions on every draw. Colour, stroke width and starting radius come from the constructor;
 * the radius only sets the minimum size during init.
 */
package com.km.blurbackground.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.km.blurbackground.model.AppConfig;

public class CircleView extends View {

    private Paint paint;
    // the color of the circle in int value
    private int color = AppConfig.defaultColor;

    private int strokeWidth = 2;

    private int radius = 1;

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, int selectedColor, int strokeWidth,
                      int radius, int xView, int diameter) {
        super(context);
        color = selectedColor;
        this.strokeWidth = strokeWidth;
        this.radius = radius;
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Minimum size is twice the constructor radius, 2x2 by default.
     */
    private void init() {
        paint = new Paint();
        this.setMinimumHeight(radius * 2);
        this.setMinimumWidth(radius * 2);
        this.setSaveEnabled(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int center_x = width / 2;
        int center_y = height / 2;
        paint.setColor(color);
        // Radius is the mean of half-width and half-height: a 100x60 view gives 50 and 30, so
        // radius 40, larger than half the height.
        radius = (center_x + center_y) / 2;
        canvas.drawCircle(center_x, center_y, radius, paint);
    }

    /**
     * Sets the color of the circle
     */
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

}
