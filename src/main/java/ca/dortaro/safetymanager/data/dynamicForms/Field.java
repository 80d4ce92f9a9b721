package ca.dortaro.safetymanager.data.dynamicForms;

import android.graphics.Color;

import ca.dortaro.safetymanager.ui.utils.DynamicComponentMandatoryCheck;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One field of a dynamic form template. The type is a DynamicComponentsEnum code. The
 * conditional flow arrives as JSON text and is parsed into conditionalFlowEntries by the form
 * builder. Colours, parsed entries and the value-set listener are screen state, never JSON.
 */
public class Field {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("type")
    @Expose
    private Integer type;
    /**
     * A date pattern, a text format such as "md", or the options of a choice field.
     */
    @SerializedName("typeDetail")
    @Expose
    private Object typeDetail;
    @SerializedName("defaultValue")
    @Expose
    private String defaultValue;
    /**
     * A template that leaves a flag out means shown, editable and optional.
     */
    @SerializedName("visible")
    @Expose
    private Boolean visible = true;
    @SerializedName("readOnly")
    @Expose
    private Boolean readOnly = false;
    @SerializedName("mandatory")
    @Expose
    private Boolean mandatory = false;
    @SerializedName("conditionalFlow")
    @Expose
    private String conditionalFlow;

    private transient ConditionalFlow conditionalFlowEntries;
    private transient int backgroundColor = Color.WHITE;
    private transient int textColor = Color.BLACK;
    private transient DynamicComponentMandatoryCheck dynamicComponentMandatoryCheck;

    public Field() {
    }

    public Field(String label, int type, String name) {
        this.label = label;
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public Integer getType() {
        return type;
    }

    public Object getTypeDetail() {
        return typeDetail;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public Boolean getMandatory() {
        return mandatory;
    }

    public String getConditionalFlow() {
        return conditionalFlow;
    }

    public ConditionalFlow getConditionalFlowEntries() {
        return conditionalFlowEntries;
    }

    public void setConditionalFlowEntries(ConditionalFlow conditionalFlowEntries) {
        this.conditionalFlowEntries = conditionalFlowEntries;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setDynamicComponentMandatoryCheck(DynamicComponentMandatoryCheck dynamicComponentMandatoryCheck) {
        this.dynamicComponentMandatoryCheck = dynamicComponentMandatoryCheck;
    }

    /**
     * Called by a component once it has stored a new value for this field.
     */
    public void callbackFieldValueSet() {
        if (dynamicComponentMandatoryCheck != null) {
            dynamicComponentMandatoryCheck.fieldValueSet(this);
        }
    }

}
