package ca.dortaro.safetymanager.repository.exceptions;

/**
 * Any error signifying lack of a network.
 */
public interface NetworkUnavailableError extends LargeDataUnavailableError {
}
