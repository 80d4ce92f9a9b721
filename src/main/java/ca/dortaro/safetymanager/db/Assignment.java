package ca.dortaro.safetymanager.db;

import java.util.Date;

/**
 * Provides a base interface for providing common access to the
 * diverse object types associated with form inspections.
 */
public interface Assignment {

	/**
	 * Ids and user ids are boxed Integers, so implementations may return null. Unboxing one
	 * without a null check throws NullPointerException.
	 */
	Integer getId();

	Integer getFormID();

	String getUniqueId();

	String getItemId();

	String getFormName();

	Date getAssignedOn();

	Integer getAssignedByUserId();

	User getAssignedByUser();

	Integer getAssignedToUserId();

	User getAssignedToUser();

	String getDescription();

	Date getDueDate();

	Integer getCompletedByUserId();

	Date getCompletedOn();

	Integer getCompanyFormId();

	void setAssignedToUser(User user);

	void setAssignedByUser(User user);

	void setCompletedByUserId(Integer completedByUserId);

	void setCompletedOn(Date completedOn);

	void setDueDate(Date dueDate);

	void setDescription(String description);
}
