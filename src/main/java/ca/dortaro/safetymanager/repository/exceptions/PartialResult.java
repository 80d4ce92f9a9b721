package ca.dortaro.safetymanager.repository.exceptions;

/**
 * Indicates that although result is partial, we still have a significant amount of data that fulfills request.
 * @param <T> Result type
 */
public interface PartialResult<T> {
    /**
     * Partial result
     */
    T getPartialResult();
}
