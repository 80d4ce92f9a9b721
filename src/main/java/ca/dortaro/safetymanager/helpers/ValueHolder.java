package ca.dortaro.safetymanager.helpers;

/**
 * A mutable box for a value, so code inside an anonymous class can set it.
 */
public class ValueHolder<T> {
    private T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
