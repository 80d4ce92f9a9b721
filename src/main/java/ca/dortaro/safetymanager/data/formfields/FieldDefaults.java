/*
 * Lookup of default text, raw value, type and matched entry name by field name.
 */
package ca.dortaro.safetymanager.data.formfields;

public interface FieldDefaults
{
    String getDefaultValue(String forFieldName);
    Object getDefaultRawValue(String forFieldName);
    FormFieldType getFieldType(String forFieldName);
    String getMatchingEntryName(String forFieldName);
}
