// Stand-in for Glide 3 (not served here): only the members this app calls.
package com.bumptech.glide;

import android.content.Context;
import android.net.Uri;

/**
 * Starts loads for one context.
 */
public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** An http(s) URL, or a content:// or file:// Uri as text. */
    public DrawableTypeRequest<String> load(String string) {
        return new DrawableTypeRequest<>(context, Uri.parse(string));
    }

    public DrawableTypeRequest<Uri> load(Uri uri) {
        return new DrawableTypeRequest<>(context, uri);
    }
}
