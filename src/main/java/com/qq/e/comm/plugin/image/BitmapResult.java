package com.qq.e.comm.plugin.image;

import android.graphics.Bitmap;
import android.graphics.Movie;

/**
 * A decoded image: a bitmap, a GIF's movie, or nothing when decoding was skipped.
 */
public class BitmapResult {
    private Bitmap bitmap;
    private Movie movie;

    public BitmapResult() {
    }

    public BitmapResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public BitmapResult(Movie movie) {
        this.movie = movie;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Movie getMovie() {
        return movie;
    }

    public boolean isGif() {
        return movie != null;
    }
}
