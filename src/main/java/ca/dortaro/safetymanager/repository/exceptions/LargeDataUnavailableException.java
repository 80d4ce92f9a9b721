package ca.dortaro.safetymanager.repository.exceptions;

/**
 * Any error signifying large data is unavailable.
 **/
public class LargeDataUnavailableException extends Exception implements LargeDataUnavailableError {
}
