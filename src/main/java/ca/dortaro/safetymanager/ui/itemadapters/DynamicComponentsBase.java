/*
 * Contract for a form widget that reloads its shown value from saved data.
 */
package ca.dortaro.safetymanager.ui.itemadapters;

public interface DynamicComponentsBase {

    public void refresh();
}
