/*
 * handleTouch copies each MotionEvent into touchPoint. On a first down it asks the listener for
 * the item under the finger and records the starting fingers and the item's attributes. Each move
 * rebuilds the attributes from that start state: it adds the shift of the finger centre and, when
 * two fingers are down both at the start and now, applies the change in span and angle, then
 * passes the result to transformItem. A finger going down or up re-anchors, so the jump in finger
 * centre does not move the item. Up or cancel clears the item.
 */
package com.km.blurbackground.multitouch;

import android.view.MotionEvent;

import com.km.blurbackground.multitouch.FrameRenderer.ItemAttributes;

/**
 * Turns touches into moves of the item under the first finger: one finger drags it, two fingers
 * also scale it by their change in distance and rotate it by their change in angle.
 */
public class GestureHandler {

    /**
     * The view whose items are moved.
     */
    public interface HitTestListener {

        Object findItemAt(TouchPoint touchPoint);

        void bringToFront(Object item, TouchPoint touchPoint);

        void getItemAttributes(Object item, ItemAttributes itemAttributes);

        boolean transformItem(Object item, ItemAttributes itemAttributes, TouchPoint touchPoint);

        void tapItem(Object item, TouchPoint touchPoint);
    }

    /**
     * The fingers of one touch event, at most two.
     */
    public static class TouchPoint {

        /**
         * Fixed arrays with two slots; count tells how many are valid, and stale values remain in
         * the slots past it.
         */
        private float[] xs = new float[2];
        private float[] ys = new float[2];
        private float[] radii = new float[2];
        private int count;

        void set(MotionEvent event, boolean down) {
            // On up or cancel count drops to 0, so hasPoints is false; more than two fingers are
            // capped at 2.
            count = down ? Math.min(event.getPointerCount(), 2) : 0;
            for (int i = 0; i < count; i++) {
                xs[i] = event.getX(i);
                ys[i] = event.getY(i);
                radii[i] = event.getSize(i);
            }
        }

        public void copyFrom(TouchPoint other) {
            count = other.count;
            // The arrays are cloned, so later set calls on the source leave the stored start point
            // unchanged; shared arrays would make every move's delta 0.
            xs = other.xs.clone();
            ys = other.ys.clone();
            radii = other.radii.clone();
        }

        public boolean hasPoints() {
            return count > 0;
        }

        public int getCount() {
            return count;
        }

        public float getX() {
            return xs[0];
        }

        public float getY() {
            return ys[0];
        }

        public float[] getXs() {
            return xs;
        }

        public float[] getYs() {
            return ys;
        }

        public float[] getRadii() {
            return radii;
        }

        float centerX() {
            // With one finger the centre is that finger, so dragging and pinching use the same
            // translation rule.
            return count == 2 ? (xs[0] + xs[1]) / 2 : xs[0];
        }

        float centerY() {
            return count == 2 ? (ys[0] + ys[1]) / 2 : ys[0];
        }

        /**
         * Reads slots 0 and 1, so it only means something when count is 2; callers check the count
         * first.
         */
        float span() {
            return (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
        }

        float angle() {
            // Radians from the first finger to the second, the same unit FrameRenderer uses for
            // rotation.
            return (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
        }
    }

    private final HitTestListener listener;
    private final TouchPoint touchPoint = new TouchPoint();
    private final TouchPoint startPoint = new TouchPoint();
    private final ItemAttributes startAttributes = new ItemAttributes();
    private final ItemAttributes attributes = new ItemAttributes();
    private Object item;

    public GestureHandler(HitTestListener listener) {
        this.listener = listener;
    }

    public boolean handleTouch(MotionEvent event) {
        int action = event.getActionMasked();
        boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        touchPoint.set(event, !up);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // item is null when nothing is hit; bringToFront still receives the null, and
                // moves then do nothing.
                item = listener.findItemAt(touchPoint);
                listener.bringToFront(item, touchPoint);
                anchor();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The fingers change, so the gesture starts again from where the item is now;
                // after a finger lifts only the remaining one is counted.
                if (action == MotionEvent.ACTION_POINTER_UP) {
                    // The finger that stays is index 1 when index 0 lifted, otherwise index 0;
                    // e.g. lifting index 1 keeps index 0.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    touchPoint.xs[0] = event.getX(remaining);
                    touchPoint.ys[0] = event.getY(remaining);
                    touchPoint.count = 1;
                }
                anchor();
                break;
            case MotionEvent.ACTION_MOVE:
                if (item != null) {
                    // Each move starts from the anchored attributes, not the last result, so the
                    // deltas are totals since the anchor and do not build up.
                    attributes.copyFrom(startAttributes);
                    attributes.centerX += touchPoint.centerX() - startPoint.centerX();
                    attributes.centerY += touchPoint.centerY() - startPoint.centerY();
                    // The span check prevents division by zero: two fingers on the same spot skip
                    // scale and rotation but still drag.
                    if (touchPoint.getCount() == 2 && startPoint.getCount() == 2 && startPoint.span() > 0) {
                        // E.g. fingers 100 px apart at the anchor and 150 px now give 1.5, so a
                        // scale of 200 px becomes 300.
                        float ratio = touchPoint.span() / startPoint.span();
                        if (attributes.scaleEnabled) {
                            attributes.scale *= ratio;
                        }
                        if (attributes.axisScaleEnabled) {
                            attributes.scaleX *= ratio;
                            attributes.scaleY *= ratio;
                        }
                        if (attributes.rotationEnabled) {
                            // A raw atan2 difference: crossing the ±π line jumps by about 2π, a
                            // full turn that draws the same.
                            attributes.angle += touchPoint.angle() - startPoint.angle();
                        }
                    }
                    // Called on every move while an item is held, even when nothing changed.
                    listener.transformItem(item, attributes, touchPoint);
                }
                break;
            default:
                // Lifting ends the gesture and clears the guides.
                item = null;
                listener.bringToFront(null, touchPoint);
                break;
        }
        // Returning true for every event keeps the view receiving the rest of the gesture.
        return true;
    }

    /**
     * Starts the gesture from the current fingers and the item's current attributes.
     */
    private void anchor() {
        startPoint.copyFrom(touchPoint);
        // With no item there are no attributes to read; startAttributes keeps its old values,
        // which move ignores while item is null.
        if (item != null) {
            listener.getItemAttributes(item, startAttributes);
        }
    }
}
