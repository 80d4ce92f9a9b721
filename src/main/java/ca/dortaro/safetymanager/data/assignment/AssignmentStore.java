package ca.dortaro.safetymanager.data.assignment;

import ca.dortaro.safetymanager.db.Assignment;
import ca.dortaro.safetymanager.db.FormCompletion;

import io.reactivex.Observable;

import java.util.List;

/**
 * This interface represents all of the core operations that must be performed
 * by the data store to manipulate assignments and assignment completions.
 */
public interface AssignmentStore {

  /**
   * Loads all incomplete assignments which can be found within the local data store.
   *
   * @return List of all incomplete assignments within the local store.
   */
  List<Assignment> getIncompleteAssignmentsLocally();

  /**
   * This will request the incomplete assignments for the current logged in user.
   *
   * @return List of assignment entities.
   */
  Observable<List<Assignment>> getIncompleteAssignmentsForCurrentUser();

  /**
   * Gets incomplete assignments by the current user.
   *
   * @return List of assignment entities.
   */
  Observable<List<Assignment>> getIncompleteAssignmentsByCurrentUser();


  /**
   * Gets incomplete assignments by the current user
   * from local storage
   *
   * @return List of assignment entities.
   */
  public List<Assignment> getIncompleteAssignmentsByCurrentUserLocally();


  /**
   * Get incomplete assignments for the current user from the local store and return the list.
   *
   * @return List of assignment entities.
   */
	List<Assignment> getIncompleteAssignmentsForCurrentUserLocally();


	/**
   * Saves an assignment.
   *
   * @param assignment The assignment to save.
   */
  Observable<Assignment> saveAssignment(Assignment assignment);

  /**
   * This will update all pending assignments.
   */
  Observable<Boolean> updatePendingAssignments();

  /**
   * Tries to mark an assignment entity as completed.
   *
   * @param entity The assignment.
   */
  Observable<Boolean> completeAssignment(Assignment entity);

  /**
   * Sets the assignment item information from the form completion.
   *
   * @param assignment The assignment.
   * @param completion The form completion object.
   * @return The assignment.
   */
  Assignment setAssignmentItem(Assignment assignment, FormCompletion completion);

  /**
   * Get the assignment item information.
   *
   * @param assignment The assignment.
   * @return The assignment item.
   */
  Object getAssignmentItem(Assignment assignment);

  /**
   * This will get the total number of assignments which require completion.
   *
   * @return The assignment count.
   */
  int getIncompleteAssignmentCount();

  /**
   * This will try to resolve all incomplete assignments which are related to the form completion
   * object.
   *
   * @param form The form completion.
   * @return The related assignments.
   */
  List<Assignment> getIncompleteAssignments(FormCompletion form);

  /**
   * An assignment has two keys: the string uniqueID, which AssignmentObject uses as its Realm
   * primary key and AssignmentFormCompletion stores as assignmentID, and the integer id.
   */
  Assignment getAssignmentFromUniqueId(String assignmentId);
  /**
   * Takes the integer id, the value getEntityId renders as text. A new AssignmentObject carries 0
   * here until a real id is set.
   */
  Assignment getAssignmentFromEntityId(int assignmentId);
}
