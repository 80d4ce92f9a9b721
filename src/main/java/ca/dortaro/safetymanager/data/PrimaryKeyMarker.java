package ca.dortaro.safetymanager.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention keeps the mark visible to reflection while the app runs.
 */
@Retention(RetentionPolicy.RUNTIME)

/**
 * Marks a field as a primary key
 */
public @interface PrimaryKeyMarker {
}
