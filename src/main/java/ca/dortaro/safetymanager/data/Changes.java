package ca.dortaro.safetymanager.data;

/**
 * Receives the differences found between an old and a new list of items.
 */
public interface Changes<T> {
    void add(T newValue);

    void remove(T oldValue);

    void update(T oldValue, T newValue);
}
