// Stand-in for Realm (not served here): only the members this app calls.
package io.realm;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An in-memory database. Every instance in the process works on the same store, one list of
 * objects per model class, so what one thread writes every other thread reads.
 */
public class Realm implements Closeable {

    /** Guarded by itself; transactions hold it for their whole run. */
    private static final Map<Class<?>, List<RealmModel>> STORE = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /**
     * Runs the transaction on the calling thread; transactions from different threads run one
     * after another.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (STORE) {
            transaction.execute(this);
        }
    }

    /**
     * Stores a copy of each object. An object whose @PrimaryKey value matches a stored one
     * replaces it; any other is added.
     */
    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        synchronized (STORE) {
            for (RealmModel object : objects) {
                List<RealmModel> stored = objectsOf(object.getClass());
                Field key = primaryKeyField(object.getClass());
                RealmModel copy = copyOf(object);
                int index = -1;
                if (key != null) {
                    Object keyValue = read(key, object);
                    for (int i = 0; i < stored.size(); i++) {
                        if (equal(keyValue, read(key, stored.get(i)))) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index >= 0) {
                    stored.set(index, copy);
                } else {
                    stored.add(copy);
                }
            }
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * The data lives in the process-wide store, so an instance holds nothing to release.
     */
    @Override
    public void close() {
    }

    // ---- store access for RealmQuery and RealmResults (callers hold STORE) ----

    static Object lock() {
        return STORE;
    }

    static List<RealmModel> objectsOf(Class<?> clazz) {
        List<RealmModel> stored = STORE.get(clazz);
        if (stored == null) {
            stored = new ArrayList<>();
            STORE.put(clazz, stored);
        }
        return stored;
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    /** A field-by-field copy made through the model's no-argument constructor. */
    private static RealmModel copyOf(RealmModel object) {
        try {
            Constructor<? extends RealmModel> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            RealmModel copy = constructor.newInstance();
            for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    f.setAccessible(true);
                    f.set(copy, f.get(object));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
