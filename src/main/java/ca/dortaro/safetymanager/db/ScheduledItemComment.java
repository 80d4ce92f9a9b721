/*
 * Stores one comment on a scheduled item as a Realm object mapped to OData JSON. It is keyed
 * locally by a random UUID string, while the server Id is a separate, indexed, nullable field.
 * Each public data setter stores its value and then calls setLocallyModified, which raises the
 * modified flag and calls onChanged on every listener still reachable through its weak reference.
 * The creator is held twice: as a User link kept out of JSON, and as the CreatedByUserId number
 * that JSON carries. setCreatedByUser keeps the two in step.
 */
package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ForeignKeyFor;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;
import ca.dortaro.safetymanager.helpers.ListHelper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.ScheduledItemCommentRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ScheduledItemComment extends RealmObject implements ODataEntity, ScheduledItemCommentRealmProxyInterface
{
    /**
     * Weak listener references, neither stored by Realm nor written to JSON; setLocallyModified is
     * what notifies them.
     */
    @JsonIgnore
    @Ignore
    private List<WeakReference<Listener>> listeners;

    private String entityTag;
    private boolean deletedFlag;
    private boolean locallyModifiedFlag;
    @JsonIgnore
    private Date creationTimestamp;

    /**
     * Set to a random UUID string in the constructor, so a new comment has a unique key before the
     * server assigns an Id.
     */
    @PrimaryKeyMarker
    @PrimaryKey
    private String guidString;

    /**
     * Server id, indexed for queries but not the primary key, and null until set.
     */
    @EntityIDMarker
    @Index
    private Integer id;
    private Integer scheduledItemId;
    private String comment;
    private Integer createdByUserId;
    private Date createdOn;
    private Integer statusId;
    private Integer companyId;
    private User mUser;

    public ScheduledItemComment()
    {
        super();
        if (this instanceof RealmObjectProxy)
        {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        // The list must exist before any public setter runs, since each one ends in
        // setLocallyModified, which walks it.
        this.listeners = new ArrayList<>();
        // Writes through realmSet$ rather than the public setters, so construction neither flags
        // the object as modified nor notifies listeners.
        this.realmSet$guidString(UUID.randomUUID().toString());
        this.realmSet$entityTag("");
        this.realmSet$deletedFlag(false);
        this.realmSet$locallyModifiedFlag(false);
        this.realmSet$creationTimestamp(new Date());
        this.realmSet$mUser(null);
    }

    @Override
    public void addListener(Listener listener)
    {
        // Appends a weak entry only when findFirstEntry returns null, so one listener is not added
        // twice.
        WeakReference<Listener> entry = ListHelper.findFirstEntry(listener, this.listeners);
        if (entry == null)
        {
            this.listeners.add(new WeakReference<>(listener));
        }
    }


    @Override
    public void removeListener(Listener listener)
    {
        // A listener that is not found leaves the list unchanged.
        WeakReference<Listener> entry = ListHelper.findFirstEntry(listener, this.listeners);

        if (entry != null)
        {
            this.listeners.remove(entry);
        }
    }

    /**
     * Gives the comment text, which is null until set.
     */
    public String toString()
    {
        return this.getComment();
    }

    @Override
    public String getUniqueKey()
    {
        // Returns the UUID string rather than the server Id, so a comment that has not been sent
        // still has a key.
        return this.realmGet$guidString();
    }

    @Override
    public void copyUniqueKey(ODataEntity src)
    {
        if (src != null) {
            // Copies the other entity's key as text with no parsing; a null src leaves the current
            // UUID in place.
            this.realmSet$guidString(src.getUniqueKey());
        }
    }

    @JsonProperty("@odata.etag")
    private void setEntityTag(String tag) {
        this.realmSet$entityTag(tag);
    }

    @JsonProperty("@odata.etag")
    public String getEntityTag()
    {
        return this.realmGet$entityTag();
    }

    @Override
    public Boolean isLocallyDeleted()
    {
        return this.realmGet$deletedFlag();
    }

    @Override
    public void setLocallyDeleted()
    {
        this.realmSet$deletedFlag(true);
    }

    @Override
    public void clearLocallyDeleted()
    {
        this.realmSet$deletedFlag(false);
    }

    @Override
    public boolean isLocallyModified()
    {
        return this.realmGet$locallyModifiedFlag();
    }

    /**
     * Returns only this object's own flag whatever subObjects is; the linked User is not checked.
     */
    @Override
    public boolean isLocallyModified(boolean subObjects)
    {
        return this.isLocallyModified();
    }

    @Override
    public void setLocallyModified() {
        this.realmSet$locallyModifiedFlag(true);
        // Notifies after the flag is set, so a listener that reads isLocallyModified sees true.
        ListHelper.applyToAll(this.listeners, new ListHelper.ApplyFunction<WeakReference<Listener>>() {
            @Override
            public void call(WeakReference<Listener> entry)
            {
                // Skips entries whose listener has already been cleared; each live listener gets
                // onChanged with this comment and null.
                if(entry.get() != null)
                {
                    entry.get().onChanged(ScheduledItemComment.this, null);
                }
            }
        });
    }

    @Override
    public void clearLocallyModified() {
        this.realmSet$locallyModifiedFlag(false);
    }

    @Override
    public String getEntityId()
    {
        // A null Id gives null; otherwise the decimal text is returned, e.g. 42 gives "42".
        if(this.getId() == null)
        {
            return null;
        }
        else
        {
            return this.getId().toString();
        }
    }

    @JsonProperty("Id")
    public Integer getId() {
        return this.realmGet$id();
    }

    /**
     * Jackson calls this and the other annotated setters when reading JSON, so each property
     * parsed from JSON also flags the object as modified and fires listeners.
     */
    @JsonProperty("Id")
    public void setId(Integer mid) {
        this.realmSet$id(mid);
        this.setLocallyModified();
    }

    @JsonProperty("ScheduledItemId")
    public Integer getScheduledItemId() {
        return this.realmGet$scheduledItemId();
    }

    @JsonProperty("ScheduledItemId")
    public void setScheduledItemId(Integer scheduledID) {
        this.realmSet$scheduledItemId(scheduledID);
        this.setLocallyModified();
    }

    @JsonProperty("Comment")
    public String getComment() {
        return this.realmGet$comment();
    }

    @JsonProperty("Comment")
    public void setComment(String comment) {
        this.realmSet$comment(comment);
        this.setLocallyModified();
    }

    @JsonIgnore
    public User getCreatedByUser() {
        return this.realmGet$mUser();
    }

    @JsonIgnore
    public void setCreatedByUser(User usr) {
        this.realmSet$mUser(usr);
        // Keeps the id in step with the link: a user whose id is 5 sets CreatedByUserId to 5, and
        // null clears it. The change is flagged through setCreatedByUserId.
        if(usr == null)
        {
            this.setCreatedByUserId(null);
        }
        else {
            this.setCreatedByUserId(usr.getId());
        }
    }


    @ForeignKeyFor("getCreatedByUser")
    @JsonProperty("CreatedByUserId")
    public Integer getCreatedByUserId() {
        return this.realmGet$createdByUserId();
    }

    @JsonProperty("CreatedByUserId")
    public void setCreatedByUserId(Integer userId) {
        this.realmSet$createdByUserId(userId);
        this.setLocallyModified();
    }

    @JsonProperty("CreatedOn")
    public Date getCreatedOn() {
        return this.realmGet$createdOn();
    }

    @JsonProperty("CreatedOn")
    public void setCreatedOn(Date dt) {
        this.realmSet$createdOn(dt);
        this.setLocallyModified();
    }

    @JsonProperty("StatusId")
    public Integer getStatusId() {
        return this.realmGet$statusId();
    }

    @JsonProperty("StatusId")
    public void setStatusId(Integer statusId) {
        this.realmSet$statusId(statusId);
        this.setLocallyModified();
    }

    @JsonProperty("CompanyId")
    public Integer getCompanyId() {
        return this.realmGet$companyId();
    }

    @JsonProperty("CompanyId")
    public void setCompanyId(Integer companyId) {
        this.realmSet$companyId(companyId);
        this.setLocallyModified();
    }


    /**
     * Backing accessors that a Realm proxy overrides to reach the stored row; the constructor
     * calls them directly to avoid change notification.
     */
    public String realmGet$comment() {
        return this.comment;
    }

    public void realmSet$comment(String param) {
        this.comment = param;
    }

    public Integer realmGet$companyId() {
        return this.companyId;
    }

    public void realmSet$companyId(Integer param) {
        this.companyId = param;
    }

    public Integer realmGet$createdByUserId() {
        return this.createdByUserId;
    }

    public void realmSet$createdByUserId(Integer param) {
        this.createdByUserId = param;
    }

    public Date realmGet$createdOn() {
        return this.createdOn;
    }

    public void realmSet$createdOn(Date param) {
        this.createdOn = param;
    }

    public Date realmGet$creationTimestamp() {
        return this.creationTimestamp;
    }

    public void realmSet$creationTimestamp(Date param) {
        this.creationTimestamp = param;
    }

    public boolean realmGet$deletedFlag() {
        return this.deletedFlag;
    }

    public void realmSet$deletedFlag(boolean param) {
        this.deletedFlag = param;
    }

    public String realmGet$entityTag() {
        return this.entityTag;
    }

    public void realmSet$entityTag(String param) {
        this.entityTag = param;
    }

    public String realmGet$guidString() {
        return this.guidString;
    }

    public void realmSet$guidString(String param) {
        this.guidString = param;
    }

    public Integer realmGet$id() {
        return this.id;
    }

    public void realmSet$id(Integer param) {
        this.id = param;
    }

    public boolean realmGet$locallyModifiedFlag() {
        return this.locallyModifiedFlag;
    }

    public void realmSet$locallyModifiedFlag(boolean param) {
        this.locallyModifiedFlag = param;
    }

    public User realmGet$mUser() {
        return this.mUser;
    }

    public void realmSet$mUser(User param) {
        this.mUser = param;
    }

    public Integer realmGet$scheduledItemId() {
        return this.scheduledItemId;
    }

    public void realmSet$scheduledItemId(Integer param) {
        this.scheduledItemId = param;
    }

    public Integer realmGet$statusId() {
        return this.statusId;
    }

    public void realmSet$statusId(Integer param) {
        this.statusId = param;
    }
}
