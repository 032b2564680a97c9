/*
 * One frame of a ColorFader animation. It turns the time elapsed since startTime into a 0 to 1
 * fraction, blends the two colours by it, and either reposts itself or ends the fade.
 */
package com.lormevio.accounting.util;

class FadeStep implements Runnable {
    final ColorFader fader;
    final long startTime;

    FadeStep(ColorFader fader, long startTime) {
        this.fader = fader;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        long current = System.currentTimeMillis();
        long elapse = current - startTime;
        if (elapse >= ColorFader.DURATION_MS) {
            fader.finish();
        } else {
            // The 1.0f forces float division. For example, 50 ms into a 200 ms fade gives r =
            // 0.25; integer division would give 0.
            float r = elapse * 1.0f / ColorFader.DURATION_MS;
            float p = fader.interpolator.getInterpolation(r);
            int blendColor = AppUtils.blendColor(fader.fromColor, fader.toColor, p);
            fader.view.setBackgroundColor(blendColor);
            // If the view is not shown, the chain stops here without reaching finish, so toColor
            // is never applied.
            if (fader.view.isShown() && fader.running) {
                fader.view.post(this);
            }
        }
    }
}
