/*
 * Fades a view's background from one colour to another over DURATION_MS by posting a FadeStep to
 * the view. Each step recomputes the blend from wall-clock time and reposts itself, and the last
 * step calls finish to apply the end colour. FadeStep reads the package-private fields directly.
 * It shares the running flag: start sets it, cancel and finish clear it, and a step reposts only
 * while it is true.
 */
package com.lormevio.accounting.util;

import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ColorFader {
    int fromColor, toColor;
    Interpolator interpolator;

    boolean running = false;
    View view;
    final static int DURATION_MS = 200;

    public ColorFader(View view, int fromColor, int toColor) {
        this.fromColor = fromColor;
        this.toColor = toColor;
        this.view = view;
        interpolator = new LinearInterpolator();
    }

    public ColorFader start() {
        running = true;
        final long start = System.currentTimeMillis();
        view.post(new FadeStep(ColorFader.this, start));
        return this;
    }

    public void finish() {
        view.setBackgroundColor(toColor);
        running = false;
    }

    /**
     * Stops further frames, leaving the colour where it is.
     */
    public void cancel() {
        // A step that is already posted still runs once and applies one more blended colour before
        // it sees running is false.
        running = false;
    }
}
