// Stand-in for Firebase Dynamic Links (not served here): only the members this app calls.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DynamicLink {

    private DynamicLink() {
    }

    /**
     * Builds a short link locally: the domain prefix, "/", and a code taken from the SHA-1 of the
     * long link, so the same long link always gives the same short link.
     */
    public static class Builder {

        private Uri link;
        private String domainUriPrefix;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            byte[] digest;
            try {
                digest = MessageDigest.getInstance("SHA-1").digest(link.toString().getBytes(Charset.forName("UTF-8")));
            } catch (NoSuchAlgorithmException e) {
                return Tasks.forException(e);
            }
            String code = Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            int length = suffix == ShortDynamicLink.Suffix.UNGUESSABLE ? 17 : 6;
            final Uri shortLink = Uri.parse(domainUriPrefix + "/" + code.substring(0, length));
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }
            });
        }
    }
}
