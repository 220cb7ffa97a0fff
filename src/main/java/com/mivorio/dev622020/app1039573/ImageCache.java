/*
 * Decoded photos are kept in memory under their asset path. getDrawable returns a cached photo at
 * once. On a miss it returns null and queues a decode from the app's assets on a background
 * thread. The decoded photo is then put in the cache and handed to the callback on the main
 * thread, in that order. getInstance keeps one instance per application context.
 */
package com.mivorio.dev622020.app1039573;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one cache of decoded photos, keyed by asset path. Photos are decoded off the main
 * thread and handed to their callback on it.
 */
public final class ImageCache {
    /**
     * Shared by every instance: decodes run one at a time, in the order getDrawable queued them.
     */
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor();
    private static ImageCache instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The budget is an eighth of the heap limit in bytes, because sizeOf counts bitmap bytes: with
     * 256 MiB it is 32 MiB, room for eight 1000x1000 ARGB_8888 photos of 4,000,000 bytes each.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * The cache of the running application.
     */
    public static synchronized ImageCache getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context gets a new, empty cache in place of the old one.
        if (instance == null || instance.appContext != appContext) {
            instance = new ImageCache(appContext);
        }
        return instance;
    }

    /**
     * Returns the cached photo, or null after starting to decode it for the callback.
     */
    public BitmapDrawable getDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Each miss queues its own decode, so two requests for one path before it arrives decode
        // it twice, and the later put replaces the earlier.
        DECODER.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                // A photo that fails to decode is neither cached nor reported, so its callback
                // never runs.
                if (drawable != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Caching before the callback makes any getDrawable call from then on
                            // a hit.
                            cache.put(assetPath, drawable);
                            callback.onImageLoaded(drawable);
                        }
                    });
                }
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        try {
            InputStream stream = appContext.getAssets().open(assetPath);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                return bitmap != null ? new BitmapDrawable(appContext.getResources(), bitmap) : null;
            } finally {
                // Closes the stream whether decoding returned or threw; an IOException from open
                // or close is caught below and yields null.
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
