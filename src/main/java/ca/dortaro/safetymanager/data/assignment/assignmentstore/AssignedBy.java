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
public class AssignedBy implements AssignmentType, RealmModel {
    @PrimaryKey @PrimaryKeyMarker
    public String Id;

    public AssignmentObject assignment;

    public AssignedBy(){
        super();

        // If using Realm, this should be above all else.
        if (this instanceof RealmObjectProxy) ((RealmObjectProxy) this).realm$injectObjectContext();
        // This is used for Local primary key, this is important.
        this.Id = UUID.randomUUID().toString();
    }

    /**
     * Returns a fresh instance with its own random Id. Nothing from this one, including the
     * assignment, is carried over.
     */
    public AssignedBy newInstance() {
        return new AssignedBy();
    }

    /**
     * Delegates to the held assignment. With no assignment set, this reports false.
     */
    public boolean isLocallyModified(){
        if (this.getAssignment() != null) return this.getAssignment().isLocallyModified();
        return false;
    }

    @Override
    public AssignmentObject getAssignment() {
        return assignment;
    }

    /**
     * A non-null assignment replaces the random Id with its unique id. Null clears the assignment
     * but keeps the last Id.
     */
    @Override
    public void setAssignment(AssignmentObject assignment) {
        this.assignment = assignment;
        if (assignment != null) this.Id = assignment.getUniqueId();
    }
}
