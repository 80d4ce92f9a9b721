/*
 * Realm-persisted record storing one default value for a named field, tied to a user and
 * optionally to a team. Each new instance gets a random UUID string as its primary key, so every
 * constructed entry is a distinct row.
 */
package ca.dortaro.safetymanager.data.user;

import io.realm.RealmModel;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.UUID;

@RealmClass
public class UserDefaultEntry implements RealmModel {

	@PrimaryKey
	protected String id;

	/**
	 * Boxed so an entry can have no team (null); userId below is primitive and reads 0 when unset.
	 */
	@Index
	protected Integer teamId;

	@Index
	protected int userId;

	protected String fieldName;

	protected String defaultValue;

	public enum FIELDS {
		id,
		userId,
		teamId,
		fieldName,
		defaultValue,
	}

	public UserDefaultEntry() {
		super();
		this.id = UUID.randomUUID().toString();
	}

	public Integer getTeamId() {
		return this.teamId;
	}

	public void setTeamId(Integer teamId) {
		this.teamId = teamId;
	}

	public int getUserId() {
		return this.userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getFieldName() {
		return this.fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getDefaultValue() {
		return this.defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
