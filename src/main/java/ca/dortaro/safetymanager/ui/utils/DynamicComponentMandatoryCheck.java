/*
 * Callback fired when a dynamic form field gets a value.
 */
package ca.dortaro.safetymanager.ui.utils;

import ca.dortaro.safetymanager.data.dynamicForms.Field;

public interface DynamicComponentMandatoryCheck {
    void fieldValueSet(Field field);
}
