/*
 * Declares user lookup and listing, two ways to save a user, team listings for one user or for
 * all, and lookup of field defaults for a user within a team; every method may fail with
 * IOException.
 */
package ca.dortaro.safetymanager.data.user;

import ca.dortaro.safetymanager.data.ConflictException;
import ca.dortaro.safetymanager.data.formfields.FieldDefaults;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.db.User;

import java.io.IOException;
import java.util.List;

/**
 * <p>
 * Provides a base interface for abstracting the lowest
 * level access to user records.
 * </p>
 */
public interface UserStore {

	User getUser(int userId) throws IOException;

	/**
	 * Only this save declares ConflictException, so callers needing conflict detection use it.
	 */
	User saveUser(User user) throws IOException, ConflictException;

	User saveUserNoConflictCheck(User user) throws IOException;

	List<User> getUsers() throws IOException;

	List<User> getAllUsers() throws IOException;

	List<OrganizationTeamHierarchy> getUserTeams(User user) throws IOException;

	List<OrganizationTeamHierarchy> getAllTeams() throws IOException;

	FieldDefaults getUserDefaults(User user, OrganizationTeamHierarchy team) throws IOException;
}
