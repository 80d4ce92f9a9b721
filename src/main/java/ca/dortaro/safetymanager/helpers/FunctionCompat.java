package ca.dortaro.safetymanager.helpers;

/**
 * Interface that simulates `java.util.function.Function`.
 */
public interface FunctionCompat<T, R> {
    /**
     * Maps arg to a result, like Function.apply.
     */
    R apply(T arg);
}
