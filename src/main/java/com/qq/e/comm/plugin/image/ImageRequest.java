/*
 * Carries the outcome of one image load to its listener as an immutable value built through the
 * nested Builder. Setters may be chained in any order, and build copies their current values into
 * a new request. A field never set stays null or false, so a load that skipped decoding yields
 * neither movie nor bitmap but still its file.
 */
package com.qq.e.comm.plugin.image;

import android.graphics.Bitmap;
import android.graphics.Movie;

import java.io.File;

/**
 * What a load delivered: a movie or a bitmap (neither when decoding was skipped), whether it came
 * from a cache, and the cache file.
 */
public class ImageRequest {
    private final Movie movie;
    private final Bitmap bitmap;
    private final boolean fromCache;
    private final File file;

    /**
     * Each field is copied once here, so later setter calls on the same builder leave this request
     * unchanged, and one builder can build several requests.
     */
    private ImageRequest(Builder builder) {
        movie = builder.movie;
        bitmap = builder.bitmap;
        fromCache = builder.fromCache;
        file = builder.file;
    }

    public Movie getMovie() {
        return movie;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public File getFile() {
        return file;
    }

    public static class Builder {
        private Movie movie;
        private Bitmap bitmap;
        private boolean fromCache;
        private File file;

        public Builder setMovie(Movie movie) {
            this.movie = movie;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setFromCache(boolean fromCache) {
            this.fromCache = fromCache;
            return this;
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        /**
         * Nothing is checked, so a request with every field unset is allowed.
         */
        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
