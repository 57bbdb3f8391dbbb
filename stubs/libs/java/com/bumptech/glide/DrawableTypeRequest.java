// Stand-in for Glide 3 (not served here): only the members this app calls.
package com.bumptech.glide;

import android.content.Context;
import android.net.Uri;

/**
 * A load of one model; this app only ever asks for it as a bitmap.
 */
public class DrawableTypeRequest<ModelType> {

    private final Context context;
    private final Uri uri;

    DrawableTypeRequest(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public BitmapTypeRequest<ModelType> asBitmap() {
        return new BitmapTypeRequest<>(context, uri);
    }
}
