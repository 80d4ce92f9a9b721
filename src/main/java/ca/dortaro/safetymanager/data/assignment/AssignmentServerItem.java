package ca.dortaro.safetymanager.data.assignment;

import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.FormCompletion;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This will represent the assignment object which has been updated on the server and pushed down
 * to all clients.
 * <p/>
 * This will retrieve the FormCompletion object and the Template object.
 */
public class AssignmentServerItem {

  /**
   * Both stay null until set. Nothing checks them.
   */
  private FormCompletion formCompletion;
  private CompanyForm template;

  /**
   * These annotations come from the org.codehaus Jackson package. Only a mapper from that package
   * maps the capitalised keys, while the other classes here use com.fasterxml annotations.
   */
  @JsonProperty("FormCompletion")
  public void setFormCompletion(FormCompletion completion) {
    this.formCompletion = completion;
  }

  @JsonProperty("FormCompletion")
  public FormCompletion getFormCompletion() {
    return this.formCompletion;
  }

  @JsonProperty("Template")
  public void setTemplate(CompanyForm template) {
    this.template = template;
  }

  @JsonProperty("Template")
  public CompanyForm getTemplate() {
    return this.template;
  }
}
