/*
 * Kinds of form field a default can target, stored with each default.
 */
package ca.dortaro.safetymanager.data.formfields;

public enum  FormFieldType
{
    Text,
    Date,
    Time,
    DateTime,
    Barcode,
}
