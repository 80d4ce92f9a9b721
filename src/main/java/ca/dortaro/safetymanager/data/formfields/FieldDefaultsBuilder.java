/*
 * Fluent builder interface: add single field defaults or whole existing sets, clear, then build.
 */
package ca.dortaro.safetymanager.data.formfields;

public interface FieldDefaultsBuilder
{
    FieldDefaultsBuilder addField(String fieldName, String value, Object rawValue, FormFieldType type);
    FieldDefaultsBuilder addExisting(FieldDefaults defaults);
    FieldDefaultsBuilder clear();
    FieldDefaults build();
}
