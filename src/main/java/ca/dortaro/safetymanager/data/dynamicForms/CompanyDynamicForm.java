package ca.dortaro.safetymanager.data.dynamicForms;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The company form a dynamic form response belongs to.
 */
public class CompanyDynamicForm {

	@JsonProperty("Name")
	private String name;

	@JsonProperty("Name")
	public String getName() {
		return name;
	}

}
