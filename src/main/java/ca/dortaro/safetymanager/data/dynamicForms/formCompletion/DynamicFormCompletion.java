/*
 * Holds one completed dynamic form in a small Jackson-mapped shape with the JSON keys
 * CompanyFormId, FormCompletionId and FormData, filled either from JSON or from a stored
 * FormCompletion record. Keys in the input that the class does not declare are dropped on read.
 */
package ca.dortaro.safetymanager.data.dynamicForms.formCompletion;

import ca.dortaro.safetymanager.db.FormCompletion;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

// Deserialize will ignore any properties that are NOT in this class.
@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicFormCompletion {


	/**
	 * Starts at 0 rather than null, so input without a CompanyFormId key leaves 0 here.
	 */
	@JsonProperty("CompanyFormId")
	public Integer CompanyFormId = 0;

	@JsonProperty("FormCompletionId")
	public Integer FormCompletionId;

	@JsonProperty("FormData")
	public String FormData;
	
	/**
	 * Has no JSON annotation and no accessors, and the FormCompletion constructor leaves it null.
	 */
	public String LocalKey;
	

	public DynamicFormCompletion() {
	}

	/**
	 * Copies three values from the stored record; any later change to the record does not show
	 * here.
	 */
	public DynamicFormCompletion(FormCompletion formCompletion) {
		this.CompanyFormId = formCompletion.getCompanyFormId();
		this.FormCompletionId = formCompletion.getId();
		this.FormData = formCompletion.getFormData();
	}

	public Integer getCompanyFormId() {
		return this.CompanyFormId;
	}

	public void setCompanyFormId(Integer companyFormId) {
		this.CompanyFormId = companyFormId;
	}

	public String getFormData() {
		return this.FormData;
	}

	public void setFormData(String formdata) {
		this.FormData = formdata;
	}

	public Integer getFormCompletionId() {
		return this.FormCompletionId;
	}

	public void setFormCompletionId(Integer formCompletionId) {
		this.FormCompletionId = formCompletionId;
	}
}
