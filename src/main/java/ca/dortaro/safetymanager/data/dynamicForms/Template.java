package ca.dortaro.safetymanager.data.dynamicForms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A dynamic form template: its top-level fields, nested field groups and the state flow that
 * applies to the form's state value.
 */
public class Template {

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
    @SerializedName("stateFlow")
    @Expose
    private ConditionalFlow stateFlow;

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

    public ConditionalFlow getStateFlow() {
        return stateFlow;
    }

}
