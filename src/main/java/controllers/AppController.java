/*
 * Makes the one Application object reachable statically and builds a single Volley queue and image
 * loader on first use, so all requests share one queue. onCreate stores the instance and starts
 * Firebase and the Facebook SDK. The image loader keeps decoded bitmaps in memory, keyed by URL.
 * addToRequestQueue tags each request, falling back to TAG; the overload with a time-out replaces
 * the retry policy first.
 */
package controllers;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

/**
 * The application class: owns the Volley request queue and image loader that every screen uses.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController instance;

    private RequestQueue requestQueue;

    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored first, so getInstance works from here on; it returns null before
        // onCreate runs.
        instance = this;
        // Both SDKs read their settings from the manifest and resources (google_app_id,
        // facebook_app_id); each call does nothing where the SDK's own provider already ran.
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
                    (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    /**
     * Same as above, with a time-out in milliseconds and no retry.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag, int timeOut) {
        // Example: a timeOut of 15000 gives one attempt that fails after 15 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(timeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addToRequestQueue(request, tag);
    }
}
