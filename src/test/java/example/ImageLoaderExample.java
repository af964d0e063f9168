/*
 * Serves one generated PNG over local HTTP and feeds three urls through BitmapLoadTask, printing
 * each listener callback and what the target ImageView ends up showing. The load helper runs each
 * task on its own thread, waits for it to end, then drains the main looper, so every load finishes
 * before the next one starts. The single PRINTER listener is shared by all three loads.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.qq.e.comm.plugin.image.BitmapLoadTask;
import com.qq.e.comm.plugin.image.ImageListener;
import com.qq.e.comm.plugin.image.ImageRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

/**
 * The ad SDK's caller: serves a PNG from 127.0.0.1, loads it into an ImageView twice (a download,
 * then a cache hit) and once from a url the server doesn't have, and prints what it got. Run it
 * with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderExample {

    /**
     * Only prints and never asserts, so a failed load leaves the test passing and results are read
     * from the output.
     */
    private static final ImageListener PRINTER = new ImageListener() {
        @Override
        public void onSuccess(String url, ImageView imageView, ImageRequest request) {
            // The cache flag and file are printed so the two loads of the same url can be compared
            // in the output.
            System.out.println("onSuccess " + url + " fromCache=" + request.isFromCache()
                    + " file=" + request.getFile());
        }

        @Override
        public void onFailure(String url, int code, Exception e) {
            System.out.println("onFailure " + url + " code=" + code + " " + e.getMessage());
        }
    };

    private static void load(String url, ImageView view) throws InterruptedException {
        // Starting and then joining the worker makes each load finish its background work before
        // the next begins, so a later load of the same url runs after the earlier one has
        // completed.
        Thread worker = new Thread(new BitmapLoadTask(url, view, PRINTER, false, false, null));
        worker.start();
        worker.join();
        // Robolectric's main looper does not run posted work by itself; without idling, anything
        // the task posted to the main thread would not have run yet when the drawable is read
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        // A null drawable prints "nothing"; the cast assumes that any drawable that was set is a
        // BitmapDrawable.
        Bitmap shown = view.getDrawable() == null ? null
                : ((BitmapDrawable) view.getDrawable()).getBitmap();
        System.out.println("  view shows " + (shown == null ? "nothing"
                : shown.getWidth() + "x" + shown.getHeight()));
    }

    @Test
    public void loadAnAdImage() throws Exception {
        // A 320x100 solid image, so a full-size decode shows as 320x100; PNG is lossless and
        // ignores the quality argument of 100.
        Bitmap banner = Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888);
        banner.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        banner.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, which is read back below to build the urls.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context matches only paths starting with /banner.png, so /missing.png gets the
        // server's own 404 reply. Each request is sent the same bytes with an exact length.
        server.createContext("/banner.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // A fresh ImageView for each load keeps an earlier bitmap from being mistaken for a
            // later result.
            load(base + "/banner.png", new ImageView(RuntimeEnvironment.getApplication()));
            load(base + "/banner.png", new ImageView(RuntimeEnvironment.getApplication()));
            load(base + "/missing.png", new ImageView(RuntimeEnvironment.getApplication()));
        } finally {
            // Runs even if a load throws, releasing the port with no shutdown delay.
            server.stop(0);
        }
    }
}
