// Stand-in for Realm (not served here): only the members this app calls.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Equality conditions on fields of one model class, evaluated against the shared store when a
 * find method runs.
 */
public class RealmQuery<E extends RealmModel> {

    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        fields.add(Realm.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    /** The first stored object that matches, or null. */
    public E findFirst() {
        synchronized (Realm.lock()) {
            for (RealmModel object : Realm.objectsOf(clazz)) {
                if (matches(object)) {
                    return clazz.cast(object);
                }
            }
            return null;
        }
    }

    /** The stored objects that match, in insertion order. */
    public RealmResults<E> findAll() {
        synchronized (Realm.lock()) {
            List<E> found = new ArrayList<>();
            for (RealmModel object : Realm.objectsOf(clazz)) {
                if (matches(object)) {
                    found.add(clazz.cast(object));
                }
            }
            return new RealmResults<>(clazz, found);
        }
    }

    private boolean matches(RealmModel object) {
        for (int i = 0; i < fields.size(); i++) {
            if (!Realm.equal(values.get(i), Realm.read(fields.get(i), object))) {
                return false;
            }
        }
        return true;
    }
}
