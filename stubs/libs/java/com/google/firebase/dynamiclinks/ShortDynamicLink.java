// Stand-in for Firebase Dynamic Links (not served here): only the members this app calls.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    Uri getShortLink();

    /** Path length of the short link: UNGUESSABLE is long, SHORT as short as possible. */
    @interface Suffix {
        int UNGUESSABLE = 1;
        int SHORT = 2;
    }
}
