package com.zalrevex.street.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/** A View that plays an animated GIF resource as a Movie, centred; it draws nothing if the GIF cannot be decoded. */
public class GifView extends View {
	private Movie movie;
	private boolean paused;
	private long start, shown; // start: uptime of movie time 0; shown: movie time when paused

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null); // Movie draws on software canvases only
	}

	public void setMovieResource(int resId) {
		try (InputStream in = getResources().openRawResource(resId)) {
			movie = Movie.decodeStream(in);
		} catch (IOException e) {
			// the movie is already decoded; a failure to close the stream is ignored
		}
		start = SystemClock.uptimeMillis();
		shown = 0;
		requestLayout();
		invalidate();
	}

	public void setPaused(boolean paused) {
		if (this.paused == paused) {
			return;
		}
		this.paused = paused;
		if (!paused) {
			start = SystemClock.uptimeMillis() - shown;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = movie == null ? 0 : movie.width(), h = movie == null ? 0 : movie.height();
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		if (!paused) {
			shown = (SystemClock.uptimeMillis() - start) % duration;
		}
		movie.setTime((int) shown);
		movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
		if (!paused && getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
