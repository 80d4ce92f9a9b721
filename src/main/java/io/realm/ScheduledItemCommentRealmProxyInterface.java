/*
 * Declares get and set pairs for a scheduled item comment's fields. These are the comment text,
 * the company, creator, item and status IDs, two creation dates, a GUID string, an entity tag, the
 * deleted and locally modified flags, and a linked User.
 */
package io.realm;

import ca.dortaro.safetymanager.db.User;

import java.util.Date;

public interface ScheduledItemCommentRealmProxyInterface {
    public String realmGet$comment();
    public void realmSet$comment(String value);
    /**
     * The IDs use boxed Integer and so can hold null, while the two flags are primitive booleans
     * and always hold a value.
     */
    public Integer realmGet$companyId();
    public void realmSet$companyId(Integer value);
    public Integer realmGet$createdByUserId();
    public void realmSet$createdByUserId(Integer value);
    public Date realmGet$createdOn();
    public void realmSet$createdOn(Date value);
    public Date realmGet$creationTimestamp();
    public void realmSet$creationTimestamp(Date value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    public String realmGet$guidString();
    public void realmSet$guidString(String value);
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
    public User realmGet$mUser();
    public void realmSet$mUser(User value);
    public Integer realmGet$scheduledItemId();
    public void realmSet$scheduledItemId(Integer value);
    public Integer realmGet$statusId();
    public void realmSet$statusId(Integer value);
}
