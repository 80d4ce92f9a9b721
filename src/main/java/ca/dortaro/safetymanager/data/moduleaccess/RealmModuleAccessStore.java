package ca.dortaro.safetymanager.data.moduleaccess;

import ca.dortaro.safetymanager.data.ModuleAccessStore;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.RealmProvider;

import io.realm.Realm;

import java.util.List;

/**
 * A {@link ModuleAccessStore} implementation that uses Realm for storage.
 */
public class RealmModuleAccessStore implements ModuleAccessStore {

    protected final RealmProvider _provider;

    /***
     * Constructor.
     *
     * @param withProvider Cannot be null.
     */
    public RealmModuleAccessStore(RealmProvider withProvider) {
        if (withProvider == null) throw new IllegalArgumentException("usingRealm cannot be null");

        _provider = withProvider;
    }

    /**
     * Sets the module access stored in Realm.
     *
     * @param objects A list of module access objects to enforce.
     */
    public void setModuleAccess(final List<ModuleAccessObject> objects) {
        _provider.doOperation(new RealmProvider.Operation() {
            @Override
            public void execute(Realm onRealm) {
                //delete all existing values and update with the new set
                onRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The delete and the insert run in one transaction, so readers never see
                        // an empty table. Any module missing from the new list is denied
                        // afterwards.
                        realm.delete(ModuleAccessObject.class);
                        realm.insert(objects);
                    }
                });
            }
        });
    }

    /**
     * Checks if the user has permission to access the function.
     *
     * @param user The specified user. Can't be null.
     * @param module The function module. Can't be null.
     * @return true if the current Realm object details permission for the specified User security level and Module function.
     */
    @Override
    public boolean canUserAccess(User user, final Modules module) {
        if (user == null || module == null) throw new IllegalArgumentException("Parameters cannot be null");

        //get it from realm
        ModuleAccessObject object = _provider.doOperation(new RealmProvider.OperationWithResult<ModuleAccessObject>() {
            @Override
            public ModuleAccessObject execute(Realm onRealm) {
                ModuleAccessObject found = onRealm.where(ModuleAccessObject.class).equalTo(ModuleAccessObject.FIELDS.moduleId.name(), module.getValue()).findFirst();
                // An unmanaged copy is returned so the caller can read its fields without relying
                // on the Realm used inside the operation.
                return (found != null) ? onRealm.copyFromRealm(found) : found;
            }
        });

        // No rules stored for the module therefore don't allow access.
        if (object == null) {
            // This check runs before the Administrator check, so even an administrator is denied a
            // module that has no stored rule.
            return false;
        }

        // Default to using basic access if the user security level is null.
        if (user.getSecurityLevel() == null) {
            // A null security level is treated the same as the basic User level.
            return object.isCanUserAccess();
        }

        // Administrator always has access.
        if (user.getSecurityLevel() == SecurityLevels.Administrator.getValue()) {
            return true;
        }
        // External Auditor, if module can be accessed by external auditors, allow access.
        else if (user.getSecurityLevel() == SecurityLevels.ExternalAuditor.getValue()) {
            return object.isCanAuditorAccess();
        }
        // Manager, if module can be accessed by management allow access.
        else if (user.getSecurityLevel() == SecurityLevels.Management.getValue()) {
            return object.isCanManagerAccess();
        }
        // Senior Management, if module can be accessed by senior management allow access.
        else if (user.getSecurityLevel() == SecurityLevels.SeniorManagement.getValue()) {
            return object.isCanSeniorManagerAccess();
        }
        else if (user.getSecurityLevel() == SecurityLevels.User.getValue()) {
            return object.isCanUserAccess();
        }

        // User security level not supported or known therefore don't allow access.
        return false;
    }

}
