/*
 * Generic test that answers true or false for one value.
 */
package ca.dortaro.safetymanager.helpers;

public interface Predicate<T> {
    boolean apply(T type);
}
