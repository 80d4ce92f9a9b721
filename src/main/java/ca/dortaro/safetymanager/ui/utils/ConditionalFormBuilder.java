/*
 * Drives show, hide, enable and disable rules on a dynamic form from each field's JSON conditional
 * flow and the current form values. The setters supply the field list, name and group lookups and
 * the value map, and createAllFieldsMap must run first: it parses each field's JSON into entries
 * and builds the name lookup that rule targets resolve against. ConditionalFormValidation then
 * runs every field's entries against formData, while StateFlowValidation runs one flow against a
 * single given value. Hiding a target also deletes its value from formData, so the caller's map is
 * changed in place.
 */
package ca.dortaro.safetymanager.ui.utils;

import ca.dortaro.safetymanager.data.dynamicForms.ConditionalFlow;
import ca.dortaro.safetymanager.data.dynamicForms.Entry;
import ca.dortaro.safetymanager.data.dynamicForms.Field;
import ca.dortaro.safetymanager.data.dynamicForms.ShowHide;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConditionalFormBuilder {
    ArrayList<Field> allLstFields;
    /**
     * Maps a group name to its member fields, so one rule target can change every field in the
     * group at once.
     */
    HashMap<String, List<Field>> GroupMApFields;
    /**
     * Name-to-field lookup that rule targets are checked against first; createAllFieldsMap
     * replaces it with a freshly built map.
     */
    HashMap<String,Field> allFieldsMap;
    /**
     * Current form values keyed by field name; it is both read to test conditions and changed when
     * fields are hidden.
     */
    HashMap<String,Object> formData;

    public void setAllFieldsMap(HashMap<String,Field> allFieldsMap) {
        this.allFieldsMap = allFieldsMap;
    }

    public void setFormData(HashMap<String,Object> formData) {
        this.formData = formData;
    }

    public void setGroupMapFields(HashMap<String, List<Field>> groupMapFields) { this.GroupMApFields =  groupMapFields; }

    public void setAllLstFields(ArrayList<Field> allLstFields) {
        this.allLstFields = allLstFields;
    }

    /**
     * Entries are applied in list order, and each one applies either its then or its else branch,
     * so a later entry can undo what an earlier one did to the same target.
     */
    public void HandleConditionalFlow(Field field) {
        ConditionalFlow conditionalFlowEntries = field.getConditionalFlowEntries();
        if(conditionalFlowEntries==null)
            return;
        String name = field.getName();
        for (Entry entry : conditionalFlowEntries.getEntries()) {
            // The match ignores case and compares the value's string form, so a stored "Yes"
            // matches an entry value of "yes"; a missing or null value always takes the else
            // branch.
            if(formData.containsKey(name) && formData.get(name)!=null && formData.get(name).toString().equalsIgnoreCase(entry.getValue()))
                handleShowHide(entry.getThen());
            else
                handleShowHide(entry.getElse());
        }

    }
    public boolean getBoolean(String val){
        return val.equalsIgnoreCase("true");
    }
    public HashMap<String,Field> createAllFieldsMap(){
        allFieldsMap = new HashMap<>();
        allLstFields.forEach(field -> {
            // Parsing the JSON here fills the conditional flow entries that HandleConditionalFlow
            // reads later, so skipping this call would leave every rule unapplied.
            getConditionalFlow(field);
            if(field.getName()!=null)
                allFieldsMap.put(field.getName(),field);
        });
        return allFieldsMap;
    }


    /**
     * Unlike HandleConditionalFlow, this compares with equals on the raw object, so the check is
     * case-sensitive and a non-String value never matches a String entry value.
     */
    public void StateFlowValidation(Object val, ConditionalFlow stateValues){
        if(stateValues==null)
            return;
        if(val==null)
            val = "__DEFAULT__";

        for (Entry entry : stateValues.getEntries()) {
            if (val.equals(entry.getValue()))
                handleShowHide(entry.getThen());
            else
                handleShowHide(entry.getElse());
        }
    }
    public void ConditionalFormValidation(){
        allLstFields.forEach(field -> HandleConditionalFlow(field));
    }

    /**
     * Disable, enable, show and hide are applied in that order, so a name listed in both show and
     * hide ends up hidden. Each name is looked up as a single field first and only then as a
     * group.
     */
    private void handleShowHide(ShowHide showHide) {
        if(showHide==null)
            return;
        if(showHide.getDisable()!=null){
            showHide.getDisable().forEach(str->{
                if(allFieldsMap.get(str)!=null)
                    allFieldsMap.get(str).setReadOnly(true);
                else if(GroupMApFields.get(str)!=null){
                    GroupMApFields.get(str).forEach(_field->{
                        _field.setReadOnly(true);
                    });
                }
            });
        }
        if(showHide.getEnable()!=null){
            showHide.getEnable().forEach(str->{
                if(allFieldsMap.get(str)!=null)
                    allFieldsMap.get(str).setReadOnly(false);
                else if(GroupMApFields.get(str)!=null){
                    GroupMApFields.get(str).forEach(_field->{
                        _field.setReadOnly(false);
                    });
                }
            });
        }
        if(showHide.getShow()!=null){
            showHide.getShow().forEach(str->{
                if(allFieldsMap.get(str)!=null)
                    allFieldsMap.get(str).setVisible(true);
                else if(GroupMApFields.get(str)!=null){
                    GroupMApFields.get(str).forEach(_field->{
                        _field.setVisible(true);
                    });
                }
            });
        }
        if(showHide.getHide()!=null){
            showHide.getHide().forEach(str->{
                if(allFieldsMap.get(str)!=null){
                    allFieldsMap.get(str).setVisible(false);
                            // Clearing the value keeps a hidden field's stale input from being
                            // saved or from triggering other rules.
                            formData.remove(str);
                }
                else if(GroupMApFields.get(str)!=null){
                    GroupMApFields.get(str).forEach(_field->{
                        _field.setVisible(false);
                        formData.remove(_field.getName());
                    });
                }
            });
        }

    }
    /**
     * Turns the field's raw JSON string into a ConditionalFlow object with Gson and stores it back
     * on the field; a field with no JSON is left as it is.
     */
    private void getConditionalFlow(Field field){
        if(field.getConditionalFlow()==null)
            return;
        ConditionalFlow conditionalFlow=null;
        Type enttitiesType = new TypeToken<ConditionalFlow>(){}.getType();
        Gson gson = new Gson();
        conditionalFlow = (ConditionalFlow) gson.fromJson(field.getConditionalFlow(), enttitiesType);
        field.setConditionalFlowEntries(conditionalFlow);
    }
}
