// Stand-in for Realm Java's io.realm.Realm: realm-android's native library does not load on a desktop JVM,
// so this is an in-memory object store. Member names are the ones RealmHelper calls
// (i0 getDefaultInstance, t0 where, e commitTransaction, W copyToRealm, X copyToRealmOrUpdate,
// R copyFromRealm, g0 executeTransaction, A close). Realm.init starts a fresh, empty store.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm {
    private static Realm defaultInstance;
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    /** Run on the main looper after each committed transaction (RealmRecyclerViewAdapter's auto-update). */
    final List<Runnable> commitListeners = new CopyOnWriteArrayList<>();
    boolean inTransaction;
    long version;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        defaultInstance = new Realm();
    }

    /** getDefaultInstance() */
    public static synchronized Realm i0() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Every thread gets this same instance, with no thread checks, whereas Realm gives each
        // thread its own instance and throws when one is used from another thread.
        return defaultInstance;
    }

    /** where(Class) */
    public <E extends RealmObject> RealmQuery<E> t0(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction.");
        inTransaction = true;
        version++;
    }

    /** commitTransaction() */
    public void e() {
        checkInTransaction();
        inTransaction = false;
        version++;
        if (commitListeners.isEmpty()) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Runnable r : commitListeners) r.run();
        });
    }

    /** executeTransaction(Transaction): a failing transaction is cancelled and its error rethrown. */
    public void g0(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException ex) {
            // Changes the transaction already made stay in the store, whereas Realm's cancel
            // discards them.
            inTransaction = false;
            version++;
            throw ex;
        }
        e();
    }

    /** close(): nothing is held open by the in-memory store. */
    public void A() {
    }

    /** copyToRealm(object): fails when an object with the same primary key is stored. */
    public <E extends RealmObject> E W(E object) {
        checkInTransaction();
        return copyIn(object, false, new IdentityHashMap<>());
    }

    /** copyToRealmOrUpdate(object): an object with the same primary key is updated in place. */
    public <E extends RealmObject> E X(E object) {
        // A class with no primary key is simply added here; Realm's copyToRealmOrUpdate throws
        // IllegalArgumentException for such a class.
        checkInTransaction();
        return copyIn(object, true, new IdentityHashMap<>());
    }

    /** copyFromRealm(object): a detached deep copy. */
    public <E extends RealmObject> E R(E object) {
        // Unmanaged objects are copied too, whereas Realm's copyFromRealm throws
        // IllegalArgumentException for an object that is not managed and valid.
        return copyOut(object, new IdentityHashMap<>());
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    List<RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    void delete(RealmObject object) {
        checkInTransaction();
        List<RealmObject> table = table(object.getClass());
        table.removeIf(o -> o == object);
        object.realm = null;
        // links to the deleted object become null and lists drop it, as in Realm
        for (List<RealmObject> t : tables.values()) {
            for (RealmObject o : t) {
                for (Field f : fields(o.getClass())) {
                    Object v = get(f, o);
                    if (v == object) set(f, o, null);
                    else if (v instanceof RealmList) ((RealmList<?>) v).removeIf(x -> x == object);
                }
            }
        }
        version++;
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copyIn(E object, boolean update, Map<Object, Object> done) {
        if (object.realm == this) return object;
        if (done.containsKey(object)) return (E) done.get(object);
        Class<?> clazz = object.getClass();
        RealmObject target = null;
        for (Field f : fields(clazz)) {
            if (!f.isAnnotationPresent(PrimaryKey.class)) continue;
            Object key = get(f, object);
            for (RealmObject o : table(clazz)) {
                if (Objects.equals(get(f, o), key)) target = o;
            }
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
        }
        if (target == null) {
            target = newInstance(clazz);
            target.realm = this;
            table(clazz).add(target);
        }
        done.put(object, target);
        for (Field f : fields(clazz)) {
            Object v = get(f, object);
            if (v instanceof RealmObject) {
                v = copyIn((RealmObject) v, true, done);
            } else if (v instanceof RealmList || (v == null && f.getType() == RealmList.class)) {
                RealmList<Object> list = new RealmList<>();
                if (v != null) {
                    for (Object x : (RealmList<?>) v) {
                        list.add(x instanceof RealmObject ? copyIn((RealmObject) x, true, done) : x);
                    }
                }
                list.realm = this;
                v = list;
            }
            set(f, target, v);
        }
        version++;
        return (E) target;
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copyOut(E object, Map<Object, Object> done) {
        if (done.containsKey(object)) return (E) done.get(object);
        RealmObject copy = newInstance(object.getClass());
        done.put(object, copy);
        for (Field f : fields(object.getClass())) {
            Object v = get(f, object);
            if (v instanceof RealmObject) {
                v = copyOut((RealmObject) v, done);
            } else if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object x : (RealmList<?>) v) {
                    list.add(x instanceof RealmObject ? copyOut((RealmObject) x, done) : x);
                }
                v = list;
            }
            set(f, copy, v);
        }
        return (E) copy;
    }

    private static RealmObject newInstance(Class<?> clazz) {
        try {
            return (RealmObject) clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(clazz.getName() + " needs a public no-argument constructor", ex);
        }
    }

    /** The persisted fields of a model class: its own and its superclasses' below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> list = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    // Fields marked @Ignore are still stored and copied here; Realm leaves them
                    // out.
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            return list;
        });
    }

    private static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    /** Checks that a (dotted) field path names fields of the model classes it passes. */
    static void checkPath(Class<?> clazz, String path) {
        for (String name : path.split("\\.")) {
            clazz = field(clazz, name).getType();
        }
    }

    /** The value at a (dotted) field path; null when a link on the way is null. */
    static Object value(Object o, String path) {
        for (String name : path.split("\\.")) {
            if (o == null) return null;
            o = get(field(o.getClass(), name), o);
        }
        return o;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        return ((Comparable) a).compareTo(b);
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
