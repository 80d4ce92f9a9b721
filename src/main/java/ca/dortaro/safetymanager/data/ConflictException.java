package ca.dortaro.safetymanager.data;

/**
 * Thrown when a save is refused because the server's record changed since it was loaded.
 */
public class ConflictException extends Exception {
    public ConflictException(String message) {
        super(message);
    }
}
