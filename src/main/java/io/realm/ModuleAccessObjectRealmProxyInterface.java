/*
 * Declares accessors for one module's access rules. moduleId names the module, and four booleans
 * each say whether one role (user, auditor, manager, senior manager) may access it.
 */
package io.realm;

public interface ModuleAccessObjectRealmProxyInterface {
    public int realmGet$moduleId();
    public void realmSet$moduleId(int value);
    public boolean realmGet$canUserAccess();
    public void realmSet$canUserAccess(boolean value);
    public boolean realmGet$canAuditorAccess();
    public void realmSet$canAuditorAccess(boolean value);
    public boolean realmGet$canManagerAccess();
    public void realmSet$canManagerAccess(boolean value);
    public boolean realmGet$canSeniorManagerAccess();
    public void realmSet$canSeniorManagerAccess(boolean value);
}
