package ca.dortaro.safetymanager.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter that returns the id of a linked entity; value() names the getter of that entity,
 * e.g. @ForeignKeyFor("getCompany") on getCompanyId. DataSource reads it by reflection at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ForeignKeyFor {
    String value();
}
