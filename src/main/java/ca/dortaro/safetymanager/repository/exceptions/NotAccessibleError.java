package ca.dortaro.safetymanager.repository.exceptions;

/**
 * Any error signifying we cannot download some data.
 */
public interface NotAccessibleError {

}
