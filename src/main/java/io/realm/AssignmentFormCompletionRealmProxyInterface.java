/*
 * Declares get and set pairs for two string fields: an assignment ID and a form completion ID.
 */
package io.realm;

public interface AssignmentFormCompletionRealmProxyInterface {
    public String realmGet$assignmentID();
    public String realmGet$formCompletionID();
    public void realmSet$assignmentID(String value);
    public void realmSet$formCompletionID(String value);
}
