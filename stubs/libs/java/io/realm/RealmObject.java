// Stand-in for Realm (not served here): only the members this app calls.
package io.realm;

/**
 * Base class of the app's Realm models.
 */
public abstract class RealmObject implements RealmModel {
}
