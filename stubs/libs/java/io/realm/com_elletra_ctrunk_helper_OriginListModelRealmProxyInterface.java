// Stand-in for Realm (not served here): only the members this app calls.
package io.realm;

/**
 * Accessors Realm's annotation processor would generate for com.elletra.ctrunk.helper.OriginListModel.
 */
public interface com_elletra_ctrunk_helper_OriginListModelRealmProxyInterface {
    int realmGet$originId();

    void realmSet$originId(int value);

    String realmGet$originName();

    void realmSet$originName(String value);
}
