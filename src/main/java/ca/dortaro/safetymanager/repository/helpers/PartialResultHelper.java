package ca.dortaro.safetymanager.repository.helpers;

import ca.dortaro.safetymanager.repository.exceptions.PartialResult;

/**
 * Provides tools for using @{@link PartialResult} objects.
 */
public abstract class PartialResultHelper
{
    /**
     * Attempts to retrieve a partial result of type T from a throwable, if the throwable
     * is a @{@link ca.dortaro.safetymanager.repository.exceptions.PartialResult} exception.
     *
     * If the result isn't a `PartialResult`, returns null.
     * @param fromThrowable Throwable to extract the result from.
     * @param <T> Partial result type.
     * @return The partial result, or null if no result is returned.
     */
    public static <T> T getPartialResultValue(Throwable fromThrowable)
    {
        // The instanceof check keeps other throwables from failing here; any of them yields null,
        // the same as a partial result that holds no value.
        if (fromThrowable instanceof PartialResult)
        {
            // The cast to T is unchecked: the caller picks T, so a wrong type fails only later,
            // where the returned value is used.
            return ((PartialResult<T>) fromThrowable).getPartialResult();
        }
        return null;
    }
}
