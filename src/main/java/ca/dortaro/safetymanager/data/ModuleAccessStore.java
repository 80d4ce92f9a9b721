/*
 * Declares a single check that decides whether a given user may access a given module.
 */
package ca.dortaro.safetymanager.data;

import ca.dortaro.safetymanager.data.moduleaccess.Modules;
import ca.dortaro.safetymanager.db.User;

public interface ModuleAccessStore {
    boolean canUserAccess(User user, Modules module);
}
