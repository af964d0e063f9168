package com.qq.e.comm.plugin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ImageUtils {

    public static class ViewSize {
        private final int width;
        private final int height;

        ViewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Each side is the view's laid-out size, else its layout params', else the default; a null
     * view gets the defaults.
     */
    public static ViewSize getViewSize(ImageView view, int defaultWidth, int defaultHeight) {
        if (view == null) {
            return new ViewSize(defaultWidth, defaultHeight);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = view.getWidth();
        if (width <= 0 && params != null) {
            width = params.width;
        }
        int height = view.getHeight();
        if (height <= 0 && params != null) {
            height = params.height;
        }
        return new ViewSize(width > 0 ? width : defaultWidth, height > 0 ? height : defaultHeight);
    }

    /**
     * A Movie for a GIF file, null for any other.
     */
    public static Movie decodeMovie(File file) {
        byte[] header = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(header) != header.length
                    || !"GIF8".equals(new String(header, StandardCharsets.US_ASCII))) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return Movie.decodeFile(file.getPath());
    }

    /**
     * The file decoded at the largest power-of-two reduction that still covers the view's size
     * where it has one; null where the file is no image.
     */
    public static Bitmap decodeBitmap(File file, ImageView view) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        ViewSize size = getViewSize(view, 0, 0);
        int sampleSize = 1;
        if (size.getWidth() > 0 && size.getHeight() > 0) {
            while (options.outWidth / (sampleSize * 2) >= size.getWidth()
                    && options.outHeight / (sampleSize * 2) >= size.getHeight()) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
