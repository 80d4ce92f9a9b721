package ca.dortaro.safetymanager.data;

/**
 * Simple interface for accessing integer ID fields in entities.
 */
public interface NumericEntityID {
    /**
     * Gives integer-keyed entities a common way to read and assign the ID.
     */
    int getId();
    void setId(int id);
}
