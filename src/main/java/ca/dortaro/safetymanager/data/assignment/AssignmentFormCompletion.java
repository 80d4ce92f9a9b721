package ca.dortaro.safetymanager.data.assignment;

import ca.dortaro.safetymanager.db.Assignment;
import ca.dortaro.safetymanager.db.FormCompletion;

import io.realm.AssignmentFormCompletionRealmProxyInterface;
import io.realm.RealmModel;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

/**
 * This creates the mapping between the AssignmentObject and the FormCompletion object.
 */
@RealmClass
public class AssignmentFormCompletion implements RealmModel, AssignmentFormCompletionRealmProxyInterface {

  /**
   * Primary key, so each assignment maps to at most one form completion. formCompletionID is only
   * indexed, so one completion can be linked to several assignments.
   */
  @PrimaryKey
  protected String assignmentID;

  @Index
  protected String formCompletionID;

  /**
   * Creates the mapping between an assignment and a form completion.
   *
   * @param assignment The assignment.
   * @param form       The form completion.
   */
  public AssignmentFormCompletion(Assignment assignment, FormCompletion form) {
    // Realm's generated proxy subclasses need their object context injected before any realmSet$
    // call. Plain instances skip this.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }

    // Verify that objects are not null.
    if (assignment == null) {
      throw new IllegalArgumentException("assignment cannot be null");
    }

    if (form == null) {
      throw new IllegalArgumentException("form cannot be null");
    }

    // Set the local database parameters.
    realmSet$assignmentID(assignment.getUniqueId());
    // The completion is linked by its server unique key, so lookups by formCompletionID must use
    // that key.
    realmSet$formCompletionID(form.getServerUniqueKey());
  }

  /**
   * No-argument constructor for Realm to instantiate the class. Both IDs stay null.
   */
  public AssignmentFormCompletion() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  /**
   * Get assignment ID.
   *
   * @return Assignment ID.
   */
  public String getAssignmentID() {
    return realmGet$assignmentID();
  }

  /**
   * Get form completion ID.
   *
   * @return Form completion ID.
   */
  public String getFormCompletionID() {
    return realmGet$formCompletionID();
  }

  @Override
  public String realmGet$assignmentID() {
    return assignmentID;
  }

  @Override
  public String realmGet$formCompletionID() {
    return formCompletionID;
  }

  @Override
  public void realmSet$assignmentID(String assignmentID) {
    this.assignmentID = assignmentID;
  }

  @Override
  public void realmSet$formCompletionID(String formCompletionID) {
    this.formCompletionID = formCompletionID;
  }

  /**
   * Field names of this object.
   */
  public enum FIELDS {
    assignmentID,
    formCompletionID
  }
}
