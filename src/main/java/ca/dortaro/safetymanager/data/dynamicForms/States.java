/*
 * Declares an empty class with no fields or methods of its own.
 */
package ca.dortaro.safetymanager.data.dynamicForms;

public class States{

}
