/*
 * Maps a company form response from JSON with Jackson: the "Template" key is held as a raw string,
 * and "TemplateOptions", "StateTransitions" and "CompanyForm" are bound to typed fields. A
 * Template object is kept apart in the public template field.
 */
package ca.dortaro.safetymanager.data.dynamicForms;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;


public class CompanyDynamicFormResponse{

	@JsonProperty("Template")
	private String templateString;
	/**
	 * The "Template" key goes to templateString through the annotated setTemplate(String)
	 * overload, not here; this field holds whatever Template object is passed to
	 * setTemplate(Template).
	 */
	public Template template;

	@JsonProperty("TemplateOptions")
	private TemplateOptions templateOptions;
	@JsonProperty("StateTransitions")
	private List<StateTransition> stateTransitions = null;
	@JsonProperty("CompanyForm")
	private CompanyDynamicForm companyDynamicForm;


	public Template getTemplate() {
		return template;
	}
	public void setTemplate(Template template) {
		this.template = template;
	}

	@JsonProperty("CompanyForm")
	public CompanyDynamicForm getCompanyForm() {
		return companyDynamicForm;
	}

	@JsonProperty("CompanyForm")
	public void setCompanyForm(CompanyDynamicForm companyDynamicForm) {
		this.companyDynamicForm = companyDynamicForm;
	}

	@JsonProperty("StateTransitions")
	public List<StateTransition> getStateTransitions() {
		return stateTransitions;
	}

	@JsonProperty("StateTransitions")
	public void setStateTransitions(List<StateTransition> stateTransitions) {
		this.stateTransitions = stateTransitions;
	}

	@JsonProperty("Template")
	public String getTemplateString() {
		return templateString;
	}

	@JsonProperty("Template")
	public void setTemplate(String templateString) {
		this.templateString = templateString;
	}

	@JsonProperty("TemplateOptions")
	public TemplateOptions getTemplateOptions() {
		return templateOptions;
	}

	@JsonProperty("TemplateOptions")
	public void setTemplateOptions(TemplateOptions templateOptions) {
		this.templateOptions = templateOptions;
	}

}
