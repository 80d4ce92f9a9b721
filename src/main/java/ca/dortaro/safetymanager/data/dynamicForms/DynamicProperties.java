package ca.dortaro.safetymanager.data.dynamicForms;

/**
 * Declares no fields, so any dynamic properties bound into it are not retained.
 */
public class DynamicProperties {

}
