/*
 * Runs caller-supplied work against a Realm instance, with or without returning a result.
 */
package ca.dortaro.safetymanager.helpers;

import io.realm.Realm;

public interface RealmProvider {
    interface Operation {
        void execute(Realm r);
    }

    interface OperationWithResult<T> {
        T execute(Realm r);
    }

    void doOperation(Operation op);

    <T> T doOperation(OperationWithResult<T> op);

}
