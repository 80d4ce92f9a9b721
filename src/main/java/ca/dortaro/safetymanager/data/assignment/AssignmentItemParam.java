package ca.dortaro.safetymanager.data.assignment;

import ca.dortaro.safetymanager.db.FormCompletion;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This is the JSON param created when creating or modifying an assignment on the server.
 */
public class AssignmentItemParam {

  /**
   * This contains the form completion when the param is serialized to JSON.
   */
  protected final FormCompletion param;

  /**
   * This will create the param to be serialized to JSON.
   *
   * @param param The form completion param.
   */
  public AssignmentItemParam(FormCompletion param) {

    // Verify that the param is not null.
    if (param == null) {
      // Rejected here so the serialized param never carries a null form completion.
      throw new IllegalArgumentException("param cannot be null");
    }

    this.param = param;
  }

  /**
   * Get the form completion for the assignment param.
   *
   * @return The form completion.
   */
  @JsonProperty("formCompletion")
  public FormCompletion getFormCompletion() {
    // Serialized under the lowercase key formCompletion, unlike the capitalised keys used by
    // AssignmentObject.
    return param;
  }
}
