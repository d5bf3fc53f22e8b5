package app.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * Loads an image address into an ImageView off the main thread, through the shared cache.
 * A failed load leaves the view as it is.
 */
public class BitmapLoaderTask {
    public final ImageView view;
    public final Map<String, Bitmap> cache;

    public BitmapLoaderTask(ImageView view, Map<String, Bitmap> cache) {
        this.view = view;
        this.cache = cache;
    }

    public void execute(final String url) {
        Bitmap cached;
        synchronized (cache) {
            cached = cache.get(url);
        }
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        return;
                    }
                    synchronized (cache) {
                        cache.put(url, bitmap);
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    ThreeDsServiceImpl.INSTANCE2.logDebug("Image not loaded: " + url);
                }
            }
        }).start();
    }
}
