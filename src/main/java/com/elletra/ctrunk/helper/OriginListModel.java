package com.elletra.ctrunk.helper;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_elletra_ctrunk_helper_OriginListModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model; originId is the primary key, so it must be unique among stored objects.
 */
public class OriginListModel extends RealmObject implements com_elletra_ctrunk_helper_OriginListModelRealmProxyInterface {
    @PrimaryKey
    private int originId;
    private String originName;

    public OriginListModel() {
        // When Realm creates a proxy subclass, this binds it to its Realm context before any field
        // is read.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Accessors go through realmGet$/realmSet$ so a managed proxy can override them to read and
     * write the database instead of these fields.
     */
    public int getOriginId() {
        return realmGet$originId();
    }

    public void setOriginId(int originId) {
        realmSet$originId(originId);
    }

    public String getOriginName() {
        return realmGet$originName();
    }

    public void setOriginName(String originName) {
        realmSet$originName(originName);
    }

    @Override
    public int realmGet$originId() {
        return originId;
    }

    @Override
    public String realmGet$originName() {
        return originName;
    }

    @Override
    public void realmSet$originId(int originId) {
        this.originId = originId;
    }

    @Override
    public void realmSet$originName(String originName) {
        this.originName = originName;
    }

}
