/*
 * Holds one origin as an id and a name, stored by Realm with originId as the primary key, so each
 * stored origin needs a distinct id.
 */
package com.elletra.ctrunk.helper;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class OriginListModel extends RealmObject {
    @PrimaryKey
    private int originId;
    private String originName;

    public int getOriginId() {
        return originId;
    }

    public void setOriginId(int originId) {
        this.originId = originId;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

}
