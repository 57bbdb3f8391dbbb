// Stand-in for Realm (not served here): only the members this app calls.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * The objects a query found.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Class<E> clazz;
    private final List<E> objects;

    RealmResults(Class<E> clazz, List<E> objects) {
        this.clazz = clazz;
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /**
     * Removes these objects from the store; the results are empty afterwards. Returns whether
     * anything was deleted.
     */
    public boolean deleteAllFromRealm() {
        synchronized (Realm.lock()) {
            List<RealmModel> stored = Realm.objectsOf(clazz);
            boolean deleted = false;
            for (E object : objects) {
                // by identity: the store holds these very instances
                for (int i = 0; i < stored.size(); i++) {
                    if (stored.get(i) == object) {
                        stored.remove(i);
                        deleted = true;
                        break;
                    }
                }
            }
            objects.clear();
            return deleted;
        }
    }
}
