// Stand-in for Glide 3 (not served here): only the members this app calls.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the model's bytes on a background thread, decodes them and hands the bitmap to the target
 * on the main thread. A failed load is only logged.
 */
public class BitmapTypeRequest<ModelType> {

    private static final String TAG = "Glide";

    private final Context context;
    private final Uri uri;

    BitmapTypeRequest(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /**
     * This stub runs into() from any thread with no check, unlike Glide 3, which requires the main
     * thread.
     */
    public <Y extends SimpleTarget<Bitmap>> Y into(final Y target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = decode();
                    if (bitmap == null) {
                        Log.w(TAG, "Load failed for " + uri + ": not a decodable image");
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            target.onResourceReady(bitmap, null);
                        }
                    });
                } catch (IOException e) {
                    // Failures are only logged in this stub; Glide 3 reports them to the target's
                    // onLoadFailed.
                    Log.w(TAG, "Load failed for " + uri, e);
                }
            }
        }, "glide-load").start();
        return target;
    }

    private Bitmap decode() throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            try {
                InputStream in = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
