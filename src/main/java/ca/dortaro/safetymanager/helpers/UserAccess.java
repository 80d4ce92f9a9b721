package ca.dortaro.safetymanager.helpers;

import ca.dortaro.safetymanager.db.User;

// NOTE: full access is granted except for read-only cases (no current user, external auditor).

public class UserAccess {
  // Get the access level the application should permit for a given class for the current user.
  public static accessLevel getAccessLevel(Class<?> ce) {
    User currentUser = DataSource.getCurrentUser();
    if(currentUser == null) return accessLevel.readOnly;
    if(currentUser.isExternalAuditor()) {
      return accessLevel.readOnly;
    }

    return accessLevel.fullAccess;
  }



  /**
   * Only two levels exist. Any signed-in user who is not an external auditor gets fullAccess.
   */
  public enum accessLevel {readOnly, fullAccess};
}
