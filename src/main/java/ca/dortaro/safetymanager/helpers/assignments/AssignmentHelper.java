/*
 * Stamps an assignment as completed by a user with the current time, or clears both completion
 * fields when the user is null, and returns the same assignment so calls can be chained; a null
 * assignment returns null.
 */
package ca.dortaro.safetymanager.helpers.assignments;

import ca.dortaro.safetymanager.db.Assignment;
import ca.dortaro.safetymanager.db.User;

import java.util.Date;

public abstract class AssignmentHelper
{
    public static Assignment setCompletedByUser(Assignment assignment, User byUser)
    {
        if (assignment == null)
        {
            return null;
        }

        if (byUser == null)
        {
            assignment.setCompletedByUserId(null);
            assignment.setCompletedOn(null);
        }
        else
        {
            assignment.setCompletedByUserId(byUser.getId());
            assignment.setCompletedOn(new Date());
        }

        return assignment;
    }
}
