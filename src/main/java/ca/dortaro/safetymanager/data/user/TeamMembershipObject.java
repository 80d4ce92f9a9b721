/*
 * Maps one user's membership in a team both as JSON, through the UserId and
 * OrganizationTeamHierarchyId properties, and as a Realm object. No JSON property maps the id, so
 * the constructor assigns a random UUID as the Realm primary key. The indexed user and team ids
 * serve lookups by user and joins to teams.
 */
package ca.dortaro.safetymanager.data.user;

import ca.dortaro.safetymanager.db.TeamMembership;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmModel;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.UUID;

@RealmClass
public class TeamMembershipObject implements TeamMembership, RealmModel {
    // RealmObject id
    @PrimaryKey
    protected String id;

    @Index
    protected int teamId;

    @Index
    protected int userId;

    public TeamMembershipObject() {
        id = UUID.randomUUID().toString();
    }

    @JsonProperty("UserId")
    @Override
    public int getUserId() {
        return userId;
    }

    @JsonProperty("UserId")
    public void setUserId(int userId) {
        this.userId = userId;
    }

    @JsonProperty("OrganizationTeamHierarchyId")
    @Override
    public int getTeamId() { return teamId; }

    @JsonProperty("OrganizationTeamHierarchyId")
    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    /**
     * Constant names match the field names and are used with name() in Realm queries.
     */
    public enum FIELDS {
        id,
        userId,
        teamId;
    };
}
