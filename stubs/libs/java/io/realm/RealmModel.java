// Stand-in for Realm (not served here): only the members this app calls.
package io.realm;

/**
 * Marker for classes that can be stored in a Realm.
 */
public interface RealmModel {
}
