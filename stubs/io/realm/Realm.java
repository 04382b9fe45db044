// Stand-in for Realm (io.realm.Realm): an in-memory object store, one per configuration name, kept
// for the life of the process. The served Realm needs Android native libraries (librealm-jni, loaded
// through ReLinker), a bytecode transformer and annotation-processor proxies, none of which run here.
//
// How it works:
// - The store keeps its own field-by-field copies of the objects written to it (copyToRealmOrUpdate
//   copies the given object in; static and transient fields are not stored). The object replaces
//   the stored object with the same @PrimaryKey value; as in Realm, a class without a @PrimaryKey field
//   is refused (IllegalArgumentException).
// - Queries (where / RealmQuery) return the stored objects themselves (they play the part of Realm's
//   managed objects); copyFromRealm returns new shallow copies of them, detached from the store.
// - A write transaction works on a copy of the store that commitTransaction publishes; one write
//   transaction at a time per store (a lock), readers outside it see the last committed state.
//   close() inside a write transaction drops the transaction's changes, as Realm does.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

    static volatile Context applicationContext;

    private static final Map<String, Store> stores = new HashMap<>();

    private final Store store;
    private Map<Class<?>, List<Object>> transaction;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (stores) {
            Store store = stores.get(configuration.getRealmFileName());
            if (store == null) {
                store = new Store();
                stores.put(configuration.getRealmFileName(), store);
            }
            return new Realm(store);
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (transaction != null) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.writeLock.lock();
        final Map<Class<?>, List<Object>> working = new HashMap<>();
        for (Map.Entry<Class<?>, List<Object>> entry : store.committed.entrySet()) {
            working.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        transaction = working;
    }

    public void commitTransaction() {
        checkOpen();
        if (transaction == null) {
            throw new IllegalStateException("Changes cannot be committed outside a write transaction");
        }
        store.committed = transaction;
        transaction = null;
        store.writeLock.unlock();
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        final Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return put(object, key);
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkOpen();
        if (realmObject == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        return copy(realmObject, false);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        if (realmObjects == null) {
            return new ArrayList<>(0);
        }
        final List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (transaction != null) {
            transaction = null;
            store.writeLock.unlock();
        }
        closed = true;
    }

    // The stored objects of a class, as this instance sees them (its transaction, or the last commit).
    @SuppressWarnings("unchecked")
    <E> List<E> objects(Class<E> clazz) {
        checkOpen();
        final List<Object> objects = (transaction != null ? transaction : store.committed).get(clazz);
        return objects == null ? Collections.<E>emptyList() : (List<E>) Collections.unmodifiableList(new ArrayList<>(objects));
    }

    static Field field(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(fieldName) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in class " + clazz.getSimpleName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // Stores a copy of the object in the transaction, in place of the object with the same key if there is one.
    private <E> E put(E object, Field key) {
        final E stored = copy(object, true);
        List<Object> objects = transaction.get(object.getClass());
        if (objects == null) {
            objects = new ArrayList<>();
            transaction.put(object.getClass(), objects);
        }
        final Object keyValue = read(key, stored);
        for (int i = 0; i < objects.size(); i++) {
            if (Objects.equals(read(key, objects.get(i)), keyValue)) {
                objects.set(i, stored);
                return stored;
            }
        }
        objects.add(stored);
        return stored;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E source, boolean storing) {
        try {
            final Constructor<?> constructor = source.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            final E copy = (E) constructor.newInstance();
            for (Class<?> c = source.getClass(); c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    final int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers)
                        || storing && Modifier.isTransient(modifiers)) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(copy, field.get(source));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + source.getClass().getName(), e);
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (transaction == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private static final class Store {
        final ReentrantLock writeLock = new ReentrantLock();
        volatile Map<Class<?>, List<Object>> committed = new HashMap<>();
    }
}
