/*
 * Loads an image for an ImageView from a url, trying a small in-memory bitmap cache first, then a
 * file in the app cache directory, then a download into that file. run() blocks, so it belongs on
 * a worker thread, while the constructor shows the placeholder at once. Tasks for the same url
 * share one lock object in LOCKS: the downloading task holds it and notifies waiters when done, so
 * they can reuse the file it wrote. Results and failures reach the ImageListener either directly
 * on the running thread or through ThreadUtil.execute, which also updates the view.
 */
package com.qq.e.comm.plugin.image;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.util.LruCache;
import android.widget.ImageView;

import com.hlys.wwqzl.mi.R;
import com.qq.e.comm.plugin.stat.ReportParams;
import com.qq.e.comm.plugin.stat.StatReporter;
import com.qq.e.comm.plugin.widget.GifView;
import com.qq.e.comm.plugin.net.DownloadException;
import com.qq.e.comm.plugin.net.TaskConfig;
import com.qq.e.comm.plugin.net.download.Downloader;
import com.qq.e.comm.plugin.util.FileUtils;
import com.qq.e.comm.plugin.util.ImageUtils;
import com.qq.e.comm.plugin.util.ThreadUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public final class BitmapLoadTask implements Runnable {
    /**
     * Shared by every download: response caching is off, and both connect and read time out after
     * 10000 ms.
     */
    public static final TaskConfig requestConfig = new TaskConfig.Builder()
        .setUseCache(false)
        .setConnectTimeout(10000)
        .setReadTimeout(10000)
        .build();

    public final String url;
    public final WeakReference<ImageView> imageViewRef;
    public final ImageListener listener;
    public final boolean directCallback;
    public final File cacheFile;
    public final boolean skipDecode;
    // One lock object per url while it is being downloaded
    public static final ConcurrentHashMap<String, Object> LOCKS = new ConcurrentHashMap<String, Object>();

    public BitmapLoadTask(String url, ImageView imageView, ImageListener listener, boolean skipDecode,
                          boolean directCallback, Bitmap placeHolder) {
        this.url = url;
        // Runs on the caller's thread before the view reference is stored, so the placeholder
        // appears before run() starts.
        applyBitmap(imageView, placeHolder);
        imageViewRef = new WeakReference<ImageView>(imageView);
        this.listener = listener;
        cacheFile = new File(FileUtils.getAppCacheDir(), FileUtils.toCacheFileName(url));
        this.skipDecode = skipDecode;
        this.directCallback = directCallback;
    }

    /**
     * Max size 5 with LruCache's default entry size of 1, so at most five bitmaps; soft references
     * let the collector reclaim them, which getCachedBitmap detects.
     */
    public static final LruCache<String, SoftReference<Bitmap>> bitmapCache = new LruCache<String, SoftReference<Bitmap>>(5);

    @Override
    public void run() {
        // Waiting first means a concurrent download of this url has usually finished, so the cache
        // and file checks below can succeed instead of downloading again.
        waitForLock();
        if (!skipDecode) {
            Bitmap bitmap = getCachedBitmap();

            if (bitmap != null) {
                deliverResult(new BitmapResult(bitmap), true);
                return;
            }
        }

        // decodeFromFile(true) returns false only after deleting an undecodable file, in which
        // case control falls through to a fresh download.
        if (cacheFile.exists()) {
            if (decodeFromFile(true)) {
                return;
            }
        }

        // putIfAbsent followed by get makes every racing task use the same lock object for the
        // url.
        LOCKS.putIfAbsent(url, new Object());
        final Object lock = LOCKS.get(url);
        synchronized (lock) {
            try {
                // A task that waited here behind another download uses the file it wrote.
                if (!cacheFile.exists()) {
                    download();
                }
                decodeFromFile(false);
            } catch (DownloadException e) {
                notifyFailure(e.getCode(), e);
            } finally {
                // The entry is removed before notifyAll, so woken waiters and later tasks see no
                // download in progress.
                LOCKS.remove(url);
                lock.notifyAll();
            }
        }
    }

    // Waits up to 5 seconds while another task downloads the same url
    private void waitForLock() {
        Object lock = LOCKS.get(url);
        if (lock != null) {
            synchronized (lock) {
                // Read again under the monitor because the downloader may have removed the entry,
                // or a later task put a new one, after the first get; only a lock still in place is
                // waited on. An interrupt just ends the wait early.
                if (LOCKS.get(url) == lock) {
                    try {
                        lock.wait(5000);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    }

    private String buildCacheKey() {
        ImageUtils.ViewSize viewSize = ImageUtils.getViewSize(imageViewRef.get(), 0, 0);
        // The key includes the view's size, e.g. url u in a view 300 wide and 200 high gives
        // u_200_300, so the same url at another size is a separate entry.
        return url + "_" + viewSize.getHeight() + "_" + viewSize.getWidth();
    }

    private Bitmap getCachedBitmap() {
        Bitmap bitmap;
        String key = buildCacheKey();
        SoftReference<Bitmap> bitmapRef = bitmapCache.get(key);
        if (bitmapRef != null) {
            bitmap = bitmapRef.get();
        } else {
            bitmap = null;
        }

        // A cleared soft reference or a recycled bitmap counts as a miss, and its entry is
        // dropped.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmapCache.remove(key);
            return null;
        }
        return bitmap;
    }

    private void download() throws DownloadException {
        Downloader downloader = new Downloader(url, cacheFile, 1, requestConfig);
        // No start call follows construction; the result is read at once. The attempt is reported
        // with 1 when decoding is skipped, else 0; a failure adds a report with the error code and
        // the url under rs, then throws for run() to handle.
        StatReporter.report(1402201, null, skipDecode ? 1 : 0);

        if (!downloader.isSuccess()) {
            ReportParams params = new ReportParams();
            params.put("rs", url);
            StatReporter.reportWithParams(1402202, null, downloader.getErrorCode(),
                                          params);
            throw new DownloadException(downloader.getErrorCode(), downloader.getErrorMessage());
        }
    }

    private BitmapResult decodeImage() {
        // An animated Movie is tried first; only plain bitmaps, decoded for the view's size, go
        // into the memory cache.
        Movie movie = ImageUtils.decodeMovie(cacheFile);
        if (movie != null) {
            return new BitmapResult(movie);
        }
        Bitmap bitmap = ImageUtils.decodeBitmap(cacheFile, imageViewRef.get());
        if (bitmap != null) {
            String key = buildCacheKey();
            bitmapCache.put(key, new SoftReference<Bitmap>(bitmap));
            return new BitmapResult(bitmap);
        }
        return null;
    }

    private ImageRequest buildResult(BitmapResult result, boolean cache) {
        return new ImageRequest.Builder()
            .setMovie(result.getMovie())
            .setBitmap(result.getBitmap())
            .setFromCache(cache)
            .setFile(cacheFile)
            .build();
    }

    private void applyBitmap(final ImageView imageView, Bitmap bitmap) {
        if (imageView != null) {
            // The tag records which url the view is bound to; if it already holds this url, the
            // current image is kept instead of being replaced by the placeholder.
            Object bindUrl = imageView.getTag(R.xml.file_paths);
            if (bindUrl == null || !bindUrl.equals(url)) {
                imageView.setImageBitmap(bitmap);
                imageView.setTag(R.xml.file_paths, url);
            }
        }
    }

    private void showResult(final ImageView imageView, BitmapResult result) {
        if (imageView != null) {
            // A GIF shows only in a GifView; a bitmap is set only while the view is still tagged
            // with this url, so a view rebound to another url keeps its newer image.
            if (result.isGif() && imageView instanceof GifView) {
                GifView gifView = (GifView) imageView;
                gifView.setMovie(result.getMovie());
            } else if (result.getBitmap() != null) {
                Object bindUrl = imageView.getTag(R.xml.file_paths);
                if (bindUrl != null && bindUrl.equals(url)) {
                    imageView.setImageBitmap(result.getBitmap());
                }
            }
        }
    }

    // Returns false only when a cached file could not be decoded and was deleted
    private boolean decodeFromFile(boolean delete) {
        // The delete flag is true for a file that existed before this task ran and doubles as the
        // fromCache flag; with skipDecode an empty result is delivered without reading the file.
        if (skipDecode) {
            deliverResult(new BitmapResult(), delete);
        } else {
            try {
                BitmapResult result = decodeImage();
                if (result != null) {
                    deliverResult(result, delete);
                } else {
                    if (delete) {
                        cacheFile.delete();
                        return false;
                    } else {
                        // A freshly downloaded file that fails to decode is reported as 102 and
                        // kept; an out-of-memory error is reported as 101.
                        notifyFailure(102, new Exception("DecodeFailed"));
                    }
                }
            } catch (OutOfMemoryError error) {
                notifyFailure(101, new Exception(error));
            } catch (Exception e) {
                notifyFailure(102, new Exception("DecodeFailed"));
            }
        }
        return true;
    }

    private void notifyFailure(final int code, final Exception exception) {
        // Direct mode calls the listener on the thread running the task; when there is no listener
        // it takes the posted path, which then calls nothing.
        if (directCallback && listener != null) {
            listener.onFailure(url, code, exception);
        } else {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure(url, code, exception);
                    }
                }
            });
        }
    }

    private void deliverResult(final BitmapResult result, final boolean cache) {
        // In direct mode the view is not touched here and the listener gets it with the request;
        // the posted path first applies the result through showResult.
        if (directCallback && listener != null) {
            ImageRequest request = buildResult(result, cache);
            ImageView imageView = imageViewRef.get();
            listener.onSuccess(url, imageView, request);
        } else {
            ThreadUtil.execute(new Runnable() {

                @Override
                public void run() {
                    ImageView imageView = imageViewRef.get();
                    showResult(imageView, result);

                    if (listener != null) {
                        ImageRequest request = buildResult(result, cache);
                        listener.onSuccess(url, imageView, request);
                    }
                }
            });
        }
    }
}
