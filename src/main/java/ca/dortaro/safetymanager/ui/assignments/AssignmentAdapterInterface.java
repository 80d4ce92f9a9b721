/*
 * Callback pair an assignment row uses to report a tapped assignment and a boolean response.
 */
package ca.dortaro.safetymanager.ui.assignments;

import ca.dortaro.safetymanager.db.Assignment;

public interface AssignmentAdapterInterface {
    void onClick(Assignment assignment);

    void onResponse(boolean hasCompletionTask);
}
