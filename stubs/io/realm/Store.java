/* Part of the Realm stand-in (not the library): the one in-memory store shared by every Realm handle. */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The process-wide in-memory database: one table (a list of stored objects) per model class, a
 * primary key index per keyed class, a change counter, and the registered change listeners.
 * Every access to the tables happens while holding {@link #LOCK}, which is re-entrant, so a
 * transaction may query and write freely.
 */
final class Store {

    /** Guards all store state; held for the whole body of a transaction. */
    static final Object LOCK = new Object();

    private static final Map<Class<?>, List<RealmObject>> TABLES = new HashMap<>();
    private static final Map<Class<?>, Map<Object, RealmObject>> KEYS = new HashMap<>();
    private static final Set<RealmObject> MANAGED = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final List<Registration> REGISTRATIONS = new ArrayList<>();

    /** Moves on every structural change (add, delete, bulk set) and on every commit. */
    private static volatile long version;

    /** Nesting depth of transactions on the thread holding the lock. */
    private static int depth;

    private Store() {
    }

    /** A change listener together with the looper of the thread that registered it. */
    private record Registration(Object owner, Object listener, RealmObject watched, Handler handler,
                                Looper looper, Runnable call) {
    }

    /** Empties the store, as a new process starts with no data; registered listeners are dropped. */
    static void clear() {
        synchronized (LOCK) {
            TABLES.clear();
            KEYS.clear();
            MANAGED.clear();
            REGISTRATIONS.clear();
            version++;
        }
    }

    /** Returns the current change counter. */
    static long version() {
        return version;
    }

    /** Records a change made outside of add/remove, such as a bulk field update. */
    static void touch() {
        synchronized (LOCK) {
            version++;
        }
    }

    /** Returns the live table of a class; call while holding the lock. */
    static List<RealmObject> table(Class<?> type) {
        return TABLES.computeIfAbsent(type, k -> new ArrayList<>());
    }

    // ---------------------------------------------------------------- transactions

    /** Opens a (possibly nested) transaction; call while holding the lock. */
    static void begin() {
        depth++;
    }

    /**
     * Closes a transaction; call while holding the lock. Returns true when the outermost one
     * ended, in which case the change counter has moved and listeners should be notified.
     */
    static boolean end() {
        depth--;
        if (depth > 0) {
            return false;
        }
        version++;
        return true;
    }

    // ---------------------------------------------------------------- writing

    /**
     * Stores {@code obj} (and the objects it links to) by primary key, returning the stored
     * instance. A stored object with the same key receives all field values of {@code obj};
     * otherwise a copy of {@code obj} is stored. Classes without a key are always added as copies.
     * Objects that are already stored are returned as they are.
     */
    static RealmObject upsert(RealmObject obj) {
        synchronized (LOCK) {
            return upsert(obj, new IdentityHashMap<>());
        }
    }

    private static RealmObject upsert(RealmObject obj, Map<RealmObject, RealmObject> done) {
        if (obj == null || MANAGED.contains(obj)) {
            return obj;
        }
        RealmObject target = done.get(obj);
        if (target != null) {
            return target;
        }
        ModelInfo info = ModelInfo.of(obj.getClass());
        RealmObject existing = null;
        if (info.primaryKey != null) {
            existing = KEYS.computeIfAbsent(obj.getClass(), k -> new HashMap<>()).get(info.keyOf(obj));
        }
        if (existing != null) {
            target = existing;
        } else {
            // Stored (and indexed by key) before its fields are copied, so links back to it
            // during the copy resolve to this instance.
            target = info.newInstance();
            if (info.primaryKey != null) {
                ModelInfo.write(info.primaryKey, target, info.keyOf(obj));
            }
            add(target, info);
        }
        done.put(obj, target);
        for (Field f : info.fields) {
            Object value = ModelInfo.read(f, obj);
            ModelInfo.write(f, target, storedValue(value, ModelInfo.read(f, target), done));
        }
        return target;
    }

    /** Maps a field value to what the stored object holds: stored objects, refilled lists. */
    @SuppressWarnings("unchecked")
    private static Object storedValue(Object value, Object current, Map<RealmObject, RealmObject> done) {
        if (value instanceof RealmObject linked) {
            return upsert(linked, done);
        }
        if (value instanceof RealmList<?> list) {
            List<Object> items = new ArrayList<>(list.size());
            for (Object item : list) {
                items.add(item instanceof RealmObject linked ? upsert(linked, done) : item);
            }
            RealmList<Object> target = current instanceof RealmList<?> old && old != value
                    ? (RealmList<Object>) old : new RealmList<>();
            target.clear();
            target.addAll(items);
            return target;
        }
        return value;
    }

    private static void add(RealmObject obj, ModelInfo info) {
        table(obj.getClass()).add(obj);
        MANAGED.add(obj);
        if (info.primaryKey != null) {
            KEYS.computeIfAbsent(obj.getClass(), k -> new HashMap<>()).put(info.keyOf(obj), obj);
        }
        version++;
    }

    /** Removes a stored object from its table; does nothing for an object that is not stored. */
    static void remove(RealmObject obj) {
        synchronized (LOCK) {
            if (!MANAGED.remove(obj)) {
                return;
            }
            List<RealmObject> table = table(obj.getClass());
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == obj) {
                    table.remove(i);
                    break;
                }
            }
            ModelInfo info = ModelInfo.of(obj.getClass());
            if (info.primaryKey != null) {
                Map<Object, RealmObject> keys = KEYS.get(obj.getClass());
                Object key = info.keyOf(obj);
                if (keys != null && keys.get(key) == obj) {
                    keys.remove(key);
                }
            }
            version++;
        }
    }

    // ---------------------------------------------------------------- reading

    /**
     * Returns a deep, detached copy of {@code value}: model objects become new unmanaged
     * instances, lists become new lists, other values are kept.
     */
    static Object detach(Object value) {
        synchronized (LOCK) {
            return detach(value, new IdentityHashMap<>());
        }
    }

    private static Object detach(Object value, Map<RealmObject, RealmObject> done) {
        if (value instanceof RealmObject obj) {
            RealmObject copy = done.get(obj);
            if (copy == null) {
                ModelInfo info = ModelInfo.of(obj.getClass());
                copy = info.newInstance();
                done.put(obj, copy);
                for (Field f : info.fields) {
                    ModelInfo.write(f, copy, detach(ModelInfo.read(f, obj), done));
                }
            }
            return copy;
        }
        if (value instanceof RealmList<?> list) {
            RealmList<Object> copy = new RealmList<>();
            for (Object item : list) {
                copy.add(detach(item, done));
            }
            return copy;
        }
        return value;
    }

    // ---------------------------------------------------------------- listeners

    /**
     * Registers a listener call for after each commit, delivered on the looper of the calling
     * thread (directly when the thread has none). {@code watched} is the stored object the call
     * belongs to, or null for results listeners; {@code owner} and {@code listener} identify the
     * registration for removal.
     */
    static void addListener(Object owner, Object listener, RealmObject watched, Runnable call) {
        Looper looper = Looper.myLooper();
        Handler handler = looper != null ? new Handler(looper) : null;
        synchronized (LOCK) {
            REGISTRATIONS.add(new Registration(owner, listener, watched, handler, looper, call));
        }
    }

    /** Removes the registrations of {@code listener} on {@code owner}, or all of them for null. */
    static void removeListener(Object owner, Object listener) {
        synchronized (LOCK) {
            REGISTRATIONS.removeIf(r -> r.owner() == owner && (listener == null || r.listener() == listener));
        }
    }

    /**
     * Notifies the listeners after a commit: results listeners always, object listeners while
     * their object is stored (registrations of objects no longer stored are dropped). A listener
     * registered on the current thread's looper, or on a thread without a looper, is called
     * directly; others are posted to their looper. Call without holding the lock.
     */
    static void notifyListeners() {
        List<Registration> due;
        synchronized (LOCK) {
            REGISTRATIONS.removeIf(r -> r.watched() != null && !MANAGED.contains(r.watched()));
            due = new ArrayList<>(REGISTRATIONS);
        }
        Looper current = Looper.myLooper();
        for (Registration r : due) {
            if (r.looper() == null || r.looper() == current) {
                r.call().run();
            } else {
                r.handler().post(r.call());
            }
        }
    }
}
