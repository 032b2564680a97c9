/*
 * Plays a decoded gif by keeping a playback position in milliseconds and advancing it on each
 * onDraw by the real time since the previous frame. While playing and visible, onDraw requests the
 * next frame itself, which forms the playback loop. setPaused and setMovieTime change the position
 * or the clock, then trigger a redraw.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a gif file, scaled to fit and centred. While paused it holds the current frame; unpaused
 * it runs on from there and loops.
 */
public class XGifView extends View {
    private Movie movie;
    /**
     * Playback position in milliseconds, kept below the gif's duration while playing.
     */
    private int movieTime;
    private long lastFrameTime;
    private boolean paused;

    public XGifView(Context context) {
        super(context);
        init();
    }

    public XGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Movie does not draw on hardware canvases.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieFile(String path) {
        movie = Movie.decodeFile(path);
        // A new file starts from its first frame. If decoding fails, movie is null and onDraw
        // draws nothing.
        movieTime = 0;
        invalidate();
    }

    public void setMovieTime(int time) {
        movieTime = time;
        invalidate();
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        // Resets the clock, so time spent paused is not added when playback resumes.
        lastFrameTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0)
            return;
        long now = SystemClock.uptimeMillis();
        if (!paused) {
            // A gif that reports no duration is looped as if it lasted 1000 ms, which also avoids
            // a modulo by zero.
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            movieTime = (int) ((movieTime + now - lastFrameTime) % duration);
        }
        lastFrameTime = now;
        movie.setTime(movieTime);
        // Uses the smaller scale, so the whole frame fits, and the translate below centres it.
        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // The next frame is only requested while playing and visible, so a hidden or paused view
        // stops redrawing.
        if (!paused && getVisibility() == VISIBLE)
            postInvalidateOnAnimation();
    }
}
