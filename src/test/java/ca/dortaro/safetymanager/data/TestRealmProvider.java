package ca.dortaro.safetymanager.data;

import ca.dortaro.safetymanager.helpers.RealmProvider;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmModel;

import java.util.List;
import java.util.UUID;

/**
 * Test helper: a RealmProvider as DataSource.getRealmProvider() makes one (open, run, drop an unfinished
 * write, close), over a store of its own that delete() drops.
 */
public class TestRealmProvider implements RealmProvider {
    private final RealmConfiguration config = new RealmConfiguration.Builder().name("test_" + UUID.randomUUID()).build();

    @Override
    public void doOperation(Operation op) {
        Realm realm = Realm.getInstance(config);
        try {
            op.execute(realm);
        } finally {
            release(realm);
        }
    }

    @Override
    public <T> T doOperation(OperationWithResult<T> op) {
        Realm realm = Realm.getInstance(config);
        try {
            return op.execute(realm);
        } finally {
            release(realm);
        }
    }

    private static void release(Realm realm) {
        if (realm.isInTransaction()) realm.cancelTransaction();
        realm.close();
    }

    /** Stores objects directly, as test data. */
    public void insert(List<? extends RealmModel> objects) {
        doOperation((Realm realm) -> realm.executeTransaction(write -> write.insert(objects)));
    }

    public void delete() {
        Realm.deleteRealm(config);
    }
}
