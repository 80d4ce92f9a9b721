/*
 * Exposes a related user's id, boxed so it may be null.
 */
package ca.dortaro.safetymanager.data;

public interface UserRelated {

	Integer getRelatedUserId();
}
