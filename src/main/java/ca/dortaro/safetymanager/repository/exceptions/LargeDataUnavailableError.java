package ca.dortaro.safetymanager.repository.exceptions;

/**
 * Any error signifying large data is unavailable.
 */
public interface LargeDataUnavailableError {
}
