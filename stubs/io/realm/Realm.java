// Stand-in for Realm 4.3's API (io.realm), written from the app's calls; Realm's native store does not load here.
package io.realm;

import io.realm.exceptions.RealmException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * An open store (see Store): one instance per thread and configuration name, counted by getInstance and close.
 * Writes happen between beginTransaction and commitTransaction; one write at a time runs on a store.
 */
public class Realm {
    private static final ThreadLocal<Map<String, Realm>> OPEN = ThreadLocal.withInitial(HashMap::new);
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final Store store;
    private int references;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        store = Store.open(configuration);
    }

    /** Readies the library: the default configuration (default.realm) serves until another is set. */
    public static synchronized void init(android.content.Context context) {
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) throw new IllegalStateException("No default RealmConfiguration was set.");
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        Realm realm = OPEN.get().get(configuration.getName());
        if (realm == null) {
            realm = new Realm(configuration);
            OPEN.get().put(configuration.getName(), realm);
        } else {
            Store.open(configuration);
        }
        realm.references++;
        return realm;
    }

    /** Open instances of the configuration's store, on all threads. */
    public static int getGlobalInstanceCount(RealmConfiguration configuration) {
        return Store.openCount(configuration);
    }

    /** Drops the configuration's store and all its objects; refused while an instance is open. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return Store.delete(configuration);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public RealmSchema getSchema() {
        return store.schema;
    }

    public boolean isClosed() {
        return references == 0;
    }

    public void close() {
        if (references == 0) return;
        store.close();
        if (--references == 0) {
            if (inTransaction) cancelTransaction();
            OPEN.get().remove(configuration.getName());
        }
    }

    // ---- writes

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction.");
        store.begin();
        inTransaction = true;
    }

    /** Ends the write; listeners of the objects it changed or deleted are then called. */
    public void commitTransaction() {
        checkWrite();
        inTransaction = false;
        store.commit();
    }

    /** Ends the write and undoes it. */
    public void cancelTransaction() {
        checkWrite();
        inTransaction = false;
        store.cancel();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
    }

    // ---- reading

    public <E extends RealmModel> RealmQuery<E> where(Class<E> type) {
        checkOpen();
        return new RealmQuery<>(store, type);
    }

    /** A detached copy of a stored object and the objects it links to (also of one that another thread has deleted meanwhile). */
    public <E extends RealmModel> E copyFromRealm(E object) {
        checkOpen();
        if (!RealmObject.isManaged(object) || !RealmObject.isValid(object) && !Store.of(object).deletedElsewhere(object)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return Store.detach(object, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        if (objects == null) return result;
        for (E object : objects) result.add(copyFromRealm(object));
        return result;
    }

    // ---- storing

    /** Stores a copy of the object (and of the objects it links to) and returns the stored copy. */
    public <E extends RealmModel> E copyToRealm(E object) {
        return store(object, false);
    }

    /** As copyToRealm, but an object whose primary key is stored already replaces the stored values. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return store(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        for (E object : objects) result.add(copyToRealmOrUpdate(object));
        return result;
    }

    public void insert(RealmModel object) {
        store(object, false);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) insert(object);
    }

    public void insertOrUpdate(RealmModel object) {
        store(object, true);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) insertOrUpdate(object);
    }

    private <E extends RealmModel> E store(E object, boolean update) {
        checkWrite();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        return store.copy(object, update);
    }

    public void delete(Class<? extends RealmModel> type) {
        checkWrite();
        store.removeAll(type);
    }

    public void deleteAll() {
        checkWrite();
        store.removeAll();
    }

    /** Realm writes a compacted copy of its file; this store has no file, so the copy made is empty. */
    public void writeCopyTo(File destination) {
        checkOpen();
        if (destination.exists()) throw new RealmException("The destination file already exists: " + destination);
        try {
            if (!destination.createNewFile()) throw new RealmException("Can't create " + destination);
        } catch (IOException e) {
            throw new RealmException("Can't create " + destination, e);
        }
    }

    private void checkOpen() {
        if (isClosed()) throw new IllegalStateException("This Realm instance has already been closed.");
    }

    private void checkWrite() {
        checkOpen();
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }
}
