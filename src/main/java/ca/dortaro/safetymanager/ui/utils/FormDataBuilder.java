/*
 * Builds the starting value map for a form by working out a default for each field. Field defaults
 * take precedence over the field's own default, and date, time and spinner fields convert the
 * chosen value into the form the form expects. Fields with no usable default get no entry in the
 * map.
 */
package ca.dortaro.safetymanager.ui.utils;

import ca.dortaro.safetymanager.data.dynamicForms.Field;
import ca.dortaro.safetymanager.data.dynamicForms.TemplateOptions;
import ca.dortaro.safetymanager.data.formfields.FieldDefaults;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormDataBuilder {
    public HashMap<String, Object> build(FieldDefaults defaultField, List<Field> forFields, TemplateOptions formTemplateOption){
        HashMap<String, Object> defaults = new HashMap<>();

        forFields.forEach(obj -> {
            addDefaultToMap(defaultField, obj, defaults, formTemplateOption);
        });

        return defaults;
    }

    // Add a default value to the map
    private void addDefaultToMap(FieldDefaults defaultField, Field obj, Map<String, Object> list, TemplateOptions formTemplateOption) {
        // A default from FieldDefaults wins; the field's own default is used only when
        // FieldDefaults gives null, and an empty result means no entry.
        String defaultValue = defaultField.getDefaultValue( obj.getName());
        if(defaultValue==null)
            defaultValue = obj.getDefaultValue();
        if(defaultValue==null || defaultValue.length()==0)
            return;
        else if(obj.getType()== DynamicComponentsEnum.Date_Picker.getCode() ||
                obj.getType()== DynamicComponentsEnum.TIME_PICKER.getCode() ||
                obj.getType()== DynamicComponentsEnum.DateTimePicker.getCode()){
            DateFieldFormatter dateFieldFormatter = new DateFieldFormatter(obj);
            // A raw Date default is formatted with the field's display format; "now" or "utcnow"
            // is formatted from the current time, and any other text is stored as given.
            Object valObj = defaultField.getDefaultRawValue(obj.getName());
            if(valObj instanceof Date)
                list.put(obj.getName(), dateFieldFormatter.getString((Date) valObj));
            else if("now".equalsIgnoreCase(defaultValue) || "utcnow".equalsIgnoreCase(defaultValue))
                list.put(obj.getName(),dateFieldFormatter.getString(new Date()));
            else
                list.put(obj.getName(), defaultValue);
        }
        else if(obj.getType()== DynamicComponentsEnum.SPINNER.getCode()){

            // Spinner options are key-to-label pairs. A default that matches a label is stored as
            // that label's key: with options {"a":"Apple"}, default "Apple" finds index 0 among
            // the values and stores "a". This pairing relies on values() and keySet() iterating in
            // the same order, and a duplicate label resolves to its first key.
            Map<String,String>spinnerValues = formTemplateOption.getAdditionalProperties(obj.getTypeDetail().toString());
            //handle key and value
            if(spinnerValues.containsValue(defaultValue)){
                int index = new ArrayList(spinnerValues.values()).indexOf(defaultValue);
                list.put(obj.getName(), new ArrayList(spinnerValues.keySet()).get(index));
            }
            else if(spinnerValues.containsKey(defaultValue))
                list.put(obj.getName(), defaultValue);
        }
        else if(
                obj.getType()== DynamicComponentsEnum.STATIC_TEXT.getCode()){
            //do nothing for now!
        }
        else if(defaultValue!=null && !defaultValue.isEmpty())
            list.put(obj.getName(), defaultValue);
    }
}
