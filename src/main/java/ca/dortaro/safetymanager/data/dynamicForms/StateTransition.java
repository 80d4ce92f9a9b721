package ca.dortaro.safetymanager.data.dynamicForms;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A state the form can be saved in; each one gets its own save button.
 */
public class StateTransition {

	@JsonProperty("Name")
	private String name;
	@JsonProperty("Label")
	private String label;
	/**
	 * Text colour of the button, such as "#FF0000".
	 */
	@JsonProperty("Color")
	private String color;

	@JsonProperty("Name")
	public String getName() {
		return name;
	}

	@JsonProperty("Label")
	public String getLabel() {
		return label;
	}

	@JsonProperty("Color")
	public String getColor() {
		return color;
	}

}
