// Stand-in for Glide 3 (not served here): only the members this app calls.
package com.bumptech.glide.request.target;

import com.bumptech.glide.request.animation.GlideAnimation;

/**
 * Receives a loaded resource on the main thread.
 */
public abstract class SimpleTarget<Z> {

    public abstract void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation);
}
