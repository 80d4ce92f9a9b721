/*
 * Holds one module's access rules as a Realm row keyed by module id, filled from the server's JSON
 * and read back by the module access store. Each public getter and setter carries the server's
 * property name for Jackson and forwards to a realmGet$/realmSet$ method, so a Realm-managed proxy
 * can override those to read and write the database while an unmanaged copy uses the plain fields.
 * The flags are per role: user, manager, senior manager and external auditor.
 */
package ca.dortaro.safetymanager.data.moduleaccess;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.ModuleAccessObjectRealmProxyInterface;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

/**
 * Privately used by {@link RealmModuleAccessStore} and {@link ServerModuleAccess} to store the module access rules from the server.
 */
@RealmClass
public class ModuleAccessObject implements RealmModel, ModuleAccessObjectRealmProxyInterface {

    /**
     * The fields contained in the realm db object.
     */
    public enum FIELDS {
        /**
         * Constant names must match the field names exactly, since queries use name(), as in
         * equalTo(FIELDS.moduleId.name(), ...).
         */
        moduleId,
        canUserAccess,
        canManagerAccess,
        canSeniorManagerAccess,
        canAuditorAccess
    }

    /**
     * Primary key, so the table holds at most one row per module id; the value matches
     * Modules.getValue().
     */
    @PrimaryKey
    protected int moduleId;

    protected boolean canUserAccess;

    protected boolean canManagerAccess;

    protected boolean canSeniorManagerAccess;

    protected boolean canAuditorAccess;

    public ModuleAccessObject() {
        // Only a Realm-generated proxy subclass passes this check; a plain new instance, such as
        // one Jackson builds, keeps its own fields.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @JsonProperty(value = "ModuleId")
    public int getModuleId() {
        return realmGet$moduleId();
    }

    @JsonProperty(value = "ModuleId")
    public void setModuleId(int value) {
        realmSet$moduleId(value);
    }

    @JsonProperty(value = "CanUserAccess")
    public boolean isCanUserAccess() {
        return realmGet$canUserAccess();
    }

    @JsonProperty(value = "CanUserAccess")
    public void setCanUserAccess(boolean value) {
        realmSet$canUserAccess(value);
    }

    @JsonProperty(value = "CanManagerAccess")
    public boolean isCanManagerAccess() {
        return realmGet$canManagerAccess();
    }

    @JsonProperty(value = "CanManagerAccess")
    public void setCanManagerAccess(boolean value) {
        realmSet$canManagerAccess(value);
    }

    @JsonProperty(value = "CanSeniorManagerAccess")
    public boolean isCanSeniorManagerAccess() {
        return realmGet$canSeniorManagerAccess();
    }

    @JsonProperty(value = "CanSeniorManagerAccess")
    public void setCanSeniorManagerAccess(boolean value) {
        realmSet$canSeniorManagerAccess(value);
    }

    /**
     * The server sends this flag as CanExternalAuditorAccess, not CanAuditorAccess; the annotation
     * on both accessors maps it onto canAuditorAccess.
     */
    @JsonProperty(value = "CanExternalAuditorAccess")
    public boolean isCanAuditorAccess() {
        return realmGet$canAuditorAccess();
    }

    @JsonProperty(value = "CanExternalAuditorAccess")
    public void setCanAuditorAccess(boolean value) {
        realmSet$canAuditorAccess(value);
    }

    /**
     * These bodies touch only the fields; the public accessors go through them so a managed proxy
     * can swap in database access.
     */
    @Override
    public int realmGet$moduleId() {
        return moduleId;
    }

    @Override
    public void realmSet$moduleId(int value) {
        moduleId = value;
    }

    @Override
    public boolean realmGet$canUserAccess() {
        return canUserAccess;
    }

    @Override
    public void realmSet$canUserAccess(boolean value) {
        canUserAccess = value;
    }

    @Override
    public boolean realmGet$canManagerAccess() {
        return canManagerAccess;
    }

    @Override
    public void realmSet$canManagerAccess(boolean value) {
        canManagerAccess = value;
    }

    @Override
    public boolean realmGet$canSeniorManagerAccess() {
        return canSeniorManagerAccess;
    }

    @Override
    public void realmSet$canSeniorManagerAccess(boolean value) {
        canSeniorManagerAccess = value;
    }

    @Override
    public boolean realmGet$canAuditorAccess() {
        return canAuditorAccess;
    }

    @Override
    public void realmSet$canAuditorAccess(boolean value) {
        canAuditorAccess = value;
    }
}
