package com.elletra.ctrunk.realm;

import android.app.Activity;
import android.support.v4.app.Fragment;

import io.realm.Realm;

/**
 * Gives screens the default Realm, where the origins saved at login are kept.
 */
public class RealmController {

    private final Realm realm;

    private RealmController() {
        realm = Realm.getDefaultInstance();
    }

    public static RealmController with(Activity activity) {
        return new RealmController();
    }

    public static RealmController with(Fragment fragment) {
        return new RealmController();
    }

    public Realm getRealm() {
        return realm;
    }
}
