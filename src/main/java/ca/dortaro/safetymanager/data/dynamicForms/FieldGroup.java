/*
 * Holds one level of a template tree: its own fields and its child groups, each built the same
 * way, so walking a template means recursing through getFieldGroups. Gson fills the four exposed
 * fields, and a list missing from the JSON stays null.
 */
package ca.dortaro.safetymanager.data.dynamicForms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A named group of fields in a template. Groups may nest.
 */
public class FieldGroup {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("fields")
    @Expose
    private List<Field> fields;
    @SerializedName("fieldGroups")
    @Expose
    private List<FieldGroup> fieldGroups;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public List<Field> getFields() {
        return fields;
    }

    public List<FieldGroup> getFieldGroups() {
        return fieldGroups;
    }

}
