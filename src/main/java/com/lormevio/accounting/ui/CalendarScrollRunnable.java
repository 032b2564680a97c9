package com.lormevio.accounting.ui;

/**
 * One frame of the month slide: moves the drag offset toward the animator's end offset and posts
 * itself again until the duration has passed, then lets the picker settle on the month.
 */
class CalendarScrollRunnable implements Runnable {
    final CalendarPicker.ScrollAnimator animator;

    CalendarScrollRunnable(CalendarPicker.ScrollAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        // Once the animator is stopped, a frame already posted does nothing and is not posted
        // again.
        if (!animator.running)
            return;
        CalendarPicker picker = animator.picker;
        long elapsed = System.currentTimeMillis() - animator.startTime;
        // A zero or negative duration jumps straight to the end offset and skips the fraction.
        if (animator.duration <= 0 || elapsed >= animator.duration) {
            picker.dragOffset = animator.endOffset;
            animator.running = false;
            picker.settleScroll();
        } else {
            float fraction = animator.interpolator.getInterpolation(elapsed / (float) animator.duration);
            // Example: start 0, end -300 and fraction 0.5 give offset -150.
            picker.dragOffset = animator.startOffset + (int) ((animator.endOffset - animator.startOffset) * fraction);
            picker.invalidate();
            picker.post(this);
        }
    }
}
