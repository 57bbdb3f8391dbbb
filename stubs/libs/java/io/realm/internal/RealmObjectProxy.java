// Stand-in for Realm (not served here): only the members this app calls.
package io.realm.internal;

/**
 * Implemented by managed proxy subclasses of a model. This stand-in creates none.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
