/*
 * One-shot global-layout callback that unregisters itself while its observer is still alive and
 * then loads the blur view's resources. Loading therefore waits until the activity's view has been
 * laid out.
 */
package com.km.blurbackground.help;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ViewTreeObserver observer;

    final HelpSmartBlurActivity activityRef;

    LayoutReadyListener(HelpSmartBlurActivity activity, ViewTreeObserver observer) {
        activityRef = activity;
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
        }

        activityRef.blurView.initResources();

    }
}
