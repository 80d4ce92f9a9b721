/*
 * A checked exception with a fixed message that also counts as a NetworkUnavailableError and a
 * LargeDataUnavailableError.
 */
package ca.dortaro.safetymanager.repository.exceptions;

public class NetworkUnavailableException extends Exception implements NetworkUnavailableError {
    public NetworkUnavailableException() {
        super("No network accessible");
    }
}
