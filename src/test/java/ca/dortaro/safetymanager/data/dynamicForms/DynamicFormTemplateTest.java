/*
 * Reads a company form response with the API's Jackson mapper. It then copies the response through
 * Gson, as a local cache would, and rebuilds the Template from the template text held inside it.
 * The first test checks that the copy keeps the form, its state transitions, option lists and
 * nested template. The second flattens the template's fields and nested groups into rows and a
 * group map. It feeds them, with a form data map, to ConditionalFormBuilder, then checks
 * visibility and read-only flags twice: after the state flow and field flows first run, and after
 * one field's value changes.
 */
package ca.dortaro.safetymanager.data.dynamicForms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.dortaro.safetymanager.helpers.JsonHelper;
import ca.dortaro.safetymanager.ui.utils.ConditionalFormBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A company form as the server sends it, cached and read back the way Repository does, then its
 * template's conditional flow applied by ConditionalFormBuilder.
 */
public class DynamicFormTemplateTest {

    /**
     * The hazard field's conditionalFlow is itself a JSON string inside this JSON text, hence the
     * doubled escaping, while stateFlow is a plain object. Hazard's flow shows details and enables
     * severity on "true", and otherwise hides and disables them.
     */
    private static final String TEMPLATE = "{"
            + "\"name\":\"inspection\",\"label\":\"Site inspection\","
            + "\"stateFlow\":{\"entries\":[{\"value\":\"__DEFAULT__\",\"then\":{\"hide\":[\"signoff\"]},\"else\":{\"show\":[\"signoff\"]}}]},"
            + "\"fields\":["
            + "{\"name\":\"hazard\",\"label\":\"Hazard found\",\"type\":6,\"mandatory\":true,"
            + "\"conditionalFlow\":\"{\\\"entries\\\":[{\\\"value\\\":\\\"true\\\","
            + "\\\"then\\\":{\\\"show\\\":[\\\"details\\\"],\\\"enable\\\":[\\\"severity\\\"]},"
            + "\\\"else\\\":{\\\"hide\\\":[\\\"details\\\"],\\\"disable\\\":[\\\"severity\\\"]}}]}\"},"
            + "{\"name\":\"severity\",\"label\":\"Severity\",\"type\":5,\"typeDetail\":\"severities\"},"
            + "{\"name\":\"signoff\",\"label\":\"Sign-off\",\"type\":14,\"visible\":true}],"
            + "\"fieldGroups\":[{\"name\":\"details\","
            + "\"fields\":[{\"name\":\"description\",\"label\":\"Description\",\"type\":1,\"defaultValue\":\"none\"}],"
            + "\"fieldGroups\":[{\"name\":\"photos\",\"label\":\"Photos\",\"fields\":[{\"name\":\"photo\",\"type\":1}]}]}]"
            + "}";

    /**
     * Gson's toJson on a String yields a quoted, escaped JSON literal, so "Template" arrives as a
     * string field, not an object. "severities" in TemplateOptions matches the severity field's
     * typeDetail.
     */
    private static final String SERVER_RESPONSE = "{"
            + "\"Template\":" + new Gson().toJson(TEMPLATE) + ","
            + "\"TemplateOptions\":{\"severities\":{\"1\":\"Low\",\"2\":\"High\"}},"
            + "\"StateTransitions\":[{\"Name\":\"Submitted\",\"Label\":\"Submit\",\"Color\":\"#00AA00\",\"Order\":1}],"
            + "\"CompanyForm\":{\"Id\":7,\"Name\":\"Site inspection form\",\"IsActive\":true}"
            + "}";

    /** The server's response through the API mapper, then the local cache's Gson round trip. */
    private static CompanyDynamicFormResponse readAndCache() throws Exception {
        CompanyDynamicFormResponse fromServer = JsonHelper.getDefaultMapper()
                .readValue(SERVER_RESPONSE, CompanyDynamicFormResponse.class);
        // The Gson copy is what the tests read. Any field Gson cannot write and read back would
        // fail the first test.
        CompanyDynamicFormResponse cached = new Gson().fromJson(new Gson().toJson(fromServer),
                new TypeToken<CompanyDynamicFormResponse>() {}.getType());
        // The Template is rebuilt from the cached text, so the assertions on it exercise Gson's
        // reading of the template JSON.
        cached.setTemplate((Template) new Gson().fromJson(cached.getTemplateString(),
                new TypeToken<Template>() {}.getType()));
        return cached;
    }

    /** Flattens the template into rows and group lists as DynamicFormActivity does. */
    private static void addFields(List<Field> rows, HashMap<String, List<Field>> groups, List<FieldGroup> fieldGroups) {
        // The recursion ends at a group without nested groups.
        if (fieldGroups == null) return;
        for (FieldGroup group : fieldGroups) {
            // A group adds a row of its own only when it has both a name and a label. Here
            // "details" has no label and adds none, while "photos" adds one.
            if (group.getName() != null && group.getLabel() != null) {
                rows.add(new Field(group.getLabel(), 20, group.getName()));
            }
            if (group.getFields() != null) {
                // Each group's fields are mapped by group name, for example "details" to
                // [description] and "photos" to [photo].
                groups.put(group.getName(), group.getFields());
                rows.addAll(group.getFields());
            }
            // Nested groups follow their parent's fields. The rows here end up as hazard,
            // severity, signoff, description, the Photos row, then photo.
            addFields(rows, groups, group.getFieldGroups());
        }
    }

    @Test
    public void cachedCompanyFormKeepsTemplateTransitionsAndForm() throws Exception {
        CompanyDynamicFormResponse form = readAndCache();

        assertEquals("Site inspection form", form.getCompanyForm().getName());
        StateTransition submit = form.getStateTransitions().get(0);
        assertEquals("Submitted", submit.getName());
        assertEquals("Submit", submit.getLabel());
        assertEquals("#00AA00", submit.getColor());
        // Option values are looked up by their string keys, so "2" maps to "High".
        assertEquals("High", form.getTemplateOptions().getAdditionalProperties("severities").get("2"));

        Template template = form.getTemplate();
        assertEquals("Site inspection", template.getLabel());
        // Only the three top-level fields. Group fields sit under getFieldGroups, as the next
        // assertions show.
        assertEquals(3, template.getFields().size());
        Field hazard = template.getFields().get(0);
        assertEquals(6, hazard.getType().intValue());
        assertTrue(hazard.getMandatory());
        assertEquals("severities", template.getFields().get(1).getTypeDetail());
        assertEquals("photo", template.getFieldGroups().get(0).getFieldGroups().get(0).getFields().get(0).getName());
    }

    @Test
    public void conditionalFlowFollowsTheFormDataAndValueChanges() throws Exception {
        Template template = readAndCache().getTemplate();
        // Copied, so addFields extends this list and not the template's own field list.
        ArrayList<Field> rows = new ArrayList<>(template.getFields());
        HashMap<String, List<Field>> groups = new HashMap<>();
        addFields(rows, groups, template.getFieldGroups());
        HashMap<String, Object> formData = new HashMap<>();
        // The description field's default value is preset, so the test can see hiding the details
        // group remove it.
        formData.put("description", "none");

        final ConditionalFormBuilder builder = new ConditionalFormBuilder();
        builder.setAllLstFields(rows);
        builder.setFormData(formData);
        // The map is taken before the validations run. The assertions read flags through it
        // afterwards, so they rely on it holding the same Field objects the builder changes.
        HashMap<String, Field> byName = builder.createAllFieldsMap();
        builder.setGroupMapFields(groups);
        // formData has no "__STATE__" entry, so null is passed as the current state.
        builder.StateFlowValidation(formData.get("__STATE__"), template.getStateFlow());
        builder.ConditionalFormValidation();

        // No state yet: the default state hides the sign-off. Hazard unset: its else branch hides
        // the details group, dropping its value, and disables severity.
        assertFalse(byName.get("signoff").getVisible());
        assertFalse(byName.get("description").getVisible());
        assertFalse(formData.containsKey("description"));
        assertTrue(byName.get("severity").getReadOnly());

        // A component stores a value and reports it; the registered check reruns the field's flow.
        Field hazard = byName.get("hazard");
        // Registers the builder's HandleConditionalFlow as hazard's check, so
        // callbackFieldValueSet reruns hazard's flow.
        hazard.setDynamicComponentMandatoryCheck(builder::HandleConditionalFlow);
        // A Boolean true, which the flow entry's "true" value is expected to match.
        formData.put("hazard", true);
        hazard.callbackFieldValueSet();

        assertTrue(byName.get("description").getVisible());
        assertFalse(byName.get("severity").getReadOnly());
        // A field value change leaves the state flow's result alone, so the sign-off stays hidden.
        assertFalse(byName.get("signoff").getVisible());
    }
}
