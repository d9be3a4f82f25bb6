package com.km.blurbackground.help;

// Advances the demo selection one step every 100 ms.
class PreviewStepper implements Runnable {

    final HelpSmartBlurView view;

    PreviewStepper(HelpSmartBlurView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.step = view.step + 1;
        view.playPreviewStep();
        // Reposts on every run, so step keeps increasing past the script's end until cancelStepper
        // is called.
        view.handler.postDelayed(view.stepper, 100);
    }
}
