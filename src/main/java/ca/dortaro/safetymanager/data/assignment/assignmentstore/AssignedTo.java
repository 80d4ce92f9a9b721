package ca.dortaro.safetymanager.data.assignment.assignmentstore;

import ca.dortaro.safetymanager.data.PrimaryKeyMarker;
import ca.dortaro.safetymanager.data.assignment.AssignmentObject;
import ca.dortaro.safetymanager.data.assignment.AssignmentType;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import java.util.UUID;

/**
 * Realm model holding an assignment; its primary key follows
 * the assignment's unique id once one is set.
 *
 */
@RealmClass
public class AssignedTo implements RealmModel, AssignmentType {
    @PrimaryKey @PrimaryKeyMarker
    public String Id;

    public AssignmentObject assignment;

    public AssignedTo() {
        super();

        // If using Realm, this should be above all else.
        if (this instanceof RealmObjectProxy) ((RealmObjectProxy) this).realm$injectObjectContext();
        // This is used for Local primary key, this is important.
        this.Id = UUID.randomUUID().toString();
    }

    @Override
    public AssignmentObject getAssignment() {
        return this.assignment;
    }

    /**
     * A non-null assignment replaces the random Id with its unique id, so an AssignedTo and an
     * AssignedBy holding the same assignment get the same key value. Null clears the assignment
     * but keeps the last Id.
     */
    @Override
    public void setAssignment(AssignmentObject assignment) {
        this.assignment = assignment;
        if (assignment != null) this.Id = assignment.getUniqueId();
    }
}
