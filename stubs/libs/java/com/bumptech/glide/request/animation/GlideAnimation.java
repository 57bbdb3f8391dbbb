// Stand-in for Glide 3 (not served here): only the members this app calls.
package com.bumptech.glide.request.animation;

/**
 * Transition for a loaded resource. This stand-in passes none (null) to targets.
 */
public interface GlideAnimation<R> {
}
