package ca.dortaro.safetymanager.helpers;

import ca.dortaro.safetymanager.SAFETYmanagerApp;

public class TypeHelper {


  // Walks up the class hierarchy to the first class declared in the app's own package.
  public static Class<?> getLocalClass(Class<?> sourceClass) {

    Class<?> intermediateClass = sourceClass;

    // Returns null when no class in the chain belongs to the app's package, for example a platform
    // class.
    while (intermediateClass != null && !intermediateClass.getPackage().getName().startsWith(SAFETYmanagerApp.getInstance().getPackageName())) {
      intermediateClass = intermediateClass.getSuperclass();
    }

    return intermediateClass;
  }
}
