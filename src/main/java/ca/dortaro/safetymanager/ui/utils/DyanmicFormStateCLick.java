/*
 * Callback for a click on a dynamic form's state control.
 */
package ca.dortaro.safetymanager.ui.utils;

public interface DyanmicFormStateCLick {
    void StateClick();
}
