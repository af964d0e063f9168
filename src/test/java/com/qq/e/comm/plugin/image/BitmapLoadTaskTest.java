/*
 * Drives BitmapLoadTask against a local HTTP server that serves a 40 by 30 PNG for paths ending in
 * .png and a 404 for any other path, counting every request. Each load runs on the test thread.
 * The main looper is then idled, so answers posted there reach the listener before the asserts.
 * The listener records answer kinds, delivered requests and threads in order, and the tests read
 * these together with the view's drawable and the task's cache file.
 */
package com.qq.e.comm.plugin.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoadTaskTest {
    private HttpServer server;
    /**
     * Counts every request the server answers, so a test can prove that a load was served from a
     * cache.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private byte[] png;
    private String url;
    private ImageView view;
    private final List<String> answers = new ArrayList<>();
    private final List<ImageRequest> delivered = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    private final ImageListener listener = new ImageListener() {
        @Override
        public void onSuccess(String url, ImageView imageView, ImageRequest request) {
            answers.add("success");
            delivered.add(request);
            threads.add(Thread.currentThread());
        }

        @Override
        public void onFailure(String url, int code, Exception e) {
            answers.add("failure " + code);
            threads.add(Thread.currentThread());
        }
    };

    @Before
    public void setUp() throws Exception {
        // Robolectric's default graphics decode any bytes; Android's give null for no image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        // Port 0 lets the system pick a free port, which is read back when the url is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().endsWith(".png");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) {
                exchange.getResponseBody().write(png);
            }
            exchange.close();
        });
        server.start();
        // nanoTime makes the url new for each test, so a cache file left by an earlier test is not
        // picked up.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad" + System.nanoTime() + ".png";
        view = new ImageView(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Runs the task on the test thread, then idles the main looper so that answers and view
     * updates posted there happen before returning.
     */
    private BitmapLoadTask load(String url, boolean skipDecode, boolean directCallback) {
        BitmapLoadTask task = new BitmapLoadTask(url, view, listener, skipDecode, directCallback, null);
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    private Bitmap shown() {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * This task is built only to learn the cache file path for the current url and is never run.
     */
    private void writeCacheFile(byte[] content) throws Exception {
        BitmapLoadTask task = new BitmapLoadTask(url, null, null, false, false, null);
        try (OutputStream out = new FileOutputStream(task.cacheFile)) {
            out.write(content);
        }
    }

    @Test
    public void downloadShowsTheImageThenTheMemoryCacheServesIt() {
        BitmapLoadTask task = load(url, false, false);
        assertEquals("[success]", answers.toString());
        assertEquals(40, shown().getWidth());
        assertFalse(delivered.get(0).isFromCache());
        assertTrue(task.cacheFile.exists());

        // With the file deleted and the view cleared, only memory can serve the second load. One
        // request in all proves it was not downloaded again.
        task.cacheFile.delete();
        view.setImageBitmap(null);
        load(url, false, false);
        assertEquals(1, requests.get());
        assertTrue(delivered.get(1).isFromCache());
        // The very same Bitmap object is shown again, not a new decode.
        assertSame(delivered.get(0).getBitmap(), shown());
    }

    @Test
    public void cacheFileIsUsedWithoutADownloadUnlessItIsNoImage() throws Exception {
        // A valid PNG already in the cache file is used with no request at all.
        writeCacheFile(png);
        load(url, false, false);
        assertEquals(0, requests.get());
        assertTrue(delivered.get(0).isFromCache());
        assertNotNull(shown());

        // A new url gets its own cache file. When that file holds bytes that are no image, the
        // load downloads again and reports it as not from cache.
        url = url + "?again";
        writeCacheFile("not an image".getBytes("UTF-8"));
        load(url, false, false);
        assertEquals(1, requests.get());
        assertFalse(delivered.get(1).isFromCache());
        assertEquals(40, delivered.get(1).getBitmap().getWidth());
    }

    @Test
    public void failuresReachTheListenerWithTheirCode() throws Exception {
        // The .gone path meets the server's 404, the listener gets that status, and no cache file
        // is left behind.
        BitmapLoadTask task = load(url.replace(".png", ".gone"), false, false);
        assertEquals("[failure 404]", answers.toString());
        assertFalse(task.cacheFile.exists());

        server.removeContext("/");
        // Now every path answers 200 with five bytes that are no image. The test expects code 102
        // for this download that does not decode.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("bytes".getBytes("UTF-8"));
            exchange.close();
        });
        load(url, false, false);
        assertEquals("[failure 404, failure 102]", answers.toString());
    }

    @Test
    public void directCallbackAnswersOnTheRunningThread() throws Exception {
        // With directCallback true, the listener is called on the worker thread itself, and no
        // image is put on the view.
        Thread worker = new Thread(new BitmapLoadTask(url, view, listener, false, true, null));
        worker.start();
        worker.join();
        assertEquals("[success]", answers.toString());
        assertSame(worker, threads.get(0));
        assertNull(shown());
    }

    @Test
    public void aWaiterWhoseLockWasReplacedGoesOnWithoutWaiting() throws Exception {
        // Puts a lock object in LOCKS for the url and holds it, so the worker blocks on it.
        // Swapping in a new object while the worker waits must let it finish after release,
        // without throwing.
        Object old = new Object();
        BitmapLoadTask.LOCKS.put(url, old);
        List<Throwable> thrown = new ArrayList<>();
        Thread worker = new Thread(new BitmapLoadTask(url, view, listener, false, true, null));
        worker.setUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        synchronized (old) {
            worker.start();
            // Polls until the worker is blocked entering the monitor, so the swap happens while it
            // waits.
            while (worker.getState() != Thread.State.BLOCKED) {
                Thread.sleep(1);
            }
            BitmapLoadTask.LOCKS.put(url, new Object());
        }
        worker.join();
        assertEquals("[]", thrown.toString());
        assertEquals("[success]", answers.toString());
    }

    @Test
    public void skipDecodeDeliversTheFileUndecoded() {
        // With skipDecode, success carries no bitmap but the downloaded file, which still exists.
        load(url, true, false);
        assertEquals("[success]", answers.toString());
        assertNull(delivered.get(0).getBitmap());
        assertTrue(delivered.get(0).getFile().exists());
    }

    @Test
    public void aViewBoundMeanwhileToAnotherUrlKeepsItsImage() {
        // Only constructed, the second task binds the view to another url and its given bitmap.
        // The first task's result must then leave that bitmap on the view, though its listener
        // still hears success.
        BitmapLoadTask task = new BitmapLoadTask(url, view, listener, false, false, null);
        Bitmap other = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        new BitmapLoadTask(url + "?other", view, null, false, false, other);
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[success]", answers.toString());
        assertSame(other, shown());
    }
}
