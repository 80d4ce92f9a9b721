package ca.dortaro.safetymanager.data.dynamicForms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A dynamic form template: the root group, with its top-level fields and nested field groups, and
 * the state flow that applies to the form's state value.
 */
public class Template extends FieldGroup {

    @SerializedName("stateFlow")
    @Expose
    private ConditionalFlow stateFlow;

    public ConditionalFlow getStateFlow() {
        return stateFlow;
    }

}
