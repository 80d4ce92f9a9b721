package ca.dortaro.safetymanager.data.assignment;

/**
 * This is the interface which other requests should use to specify that they can be associated to
 * an assignment.
 */
public interface AssignmentType {

  /**
   * Gets the assignment specified for the request.
   *
   * @return The assignment
   */
  AssignmentObject getAssignment();

  /**
   * Sets the assignment for the appropriate request.
   *
   * @param assignment The assignment.
   */
  void setAssignment(AssignmentObject assignment);
}
