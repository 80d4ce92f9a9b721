/*
 * Carries a stored form completion to the server as a JSON body. create copies each needed value
 * from the FormCompletion into the public fields, and their JsonProperty names are the keys sent
 * on the wire.
 */
package ca.dortaro.safetymanager.data;

import ca.dortaro.safetymanager.db.FormCompletion;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of SafetyManagerAPI.addFormCompletion: registers a completed PDF form whose file was
 * uploaded under URL. The form is then fetched back from the server by that URL.
 */
public class FormCompletionAdd {

	@JsonProperty("URL")
	public String URL;

	@JsonProperty("UniqueID")
	public String UniqueID;

	@JsonProperty("CompanyId")
	public Number CompanyId;

	@JsonProperty("CompanyFormId")
	public Integer CompanyFormId;

	@JsonProperty("CompletedByUserId")
	public Number CompletedByUserId;

	/**
	 * There is no format annotation here, so the date format configured on the Jackson mapper
	 * applies.
	 */
	@JsonProperty("Date")
	public java.util.Date Date;

	@JsonProperty("FormSubmissionSource")
	public Integer FormSubmissionSource;

	@JsonProperty("Latitude")
	public Double Latitude;

	@JsonProperty("Longitude")
	public Double Longitude;

	/**
	 * Copies the values at call time; there is no null check, so a null completion throws
	 * NullPointerException.
	 */
	public static FormCompletionAdd create(FormCompletion completion) {
		FormCompletionAdd add = new FormCompletionAdd();
		add.URL = completion.getURL();
		// UniqueID is filled from the completion's server unique key, not from any local id.
		add.UniqueID = completion.getServerUniqueKey();
		add.CompanyId = completion.getCompanyId();
		add.CompanyFormId = completion.getCompanyFormId();
		add.CompletedByUserId = completion.getCompletedByUserId();
		add.Date = completion.getDate();
		add.FormSubmissionSource = completion.getFormSubmissionSource();
		add.Latitude = completion.getLatitude();
		add.Longitude = completion.getLongitude();
		return add;
	}
}
