/*
 * Stores in Realm, and exchanges as OData JSON, an entry that ties a user or an organization team
 * to company records such as a form, a reminder, a template, a scheduled item, a course or a
 * journey. The plain setters only store their value. The local-edit flag is raised only through
 * setLocallyDeleted or a direct setLocallyModified call, and either way all live listeners are
 * notified. setUser, setOrgTeam and setJourney keep their id fields in step with the object or key
 * they take, while the numeric getters report a missing id or journey id as 0.
 */
package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ForeignKeyFor;
import ca.dortaro.safetymanager.data.JourneyItemRelated;
import ca.dortaro.safetymanager.data.NumericEntityID;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;
import ca.dortaro.safetymanager.data.UserRelated;
import ca.dortaro.safetymanager.data.VisiblyCloneable;
import ca.dortaro.safetymanager.helpers.ListHelper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SecurityItem extends RealmObject implements ODataEntity, JourneyItemRelated, VisiblyCloneable, UserRelated, NumericEntityID
{
    /**
     * A random UUID from the constructor serves as the Realm primary key and the sync unique key;
     * copyUniqueKey can overwrite it with another entity's key.
     */
    @PrimaryKeyMarker
    @PrimaryKey private String guidString;
    @EntityIDMarker private Integer id;

    @Index
    private Integer userId;

    private User user;

    @Index
    private Integer orgTeamId;
    private OrganizationTeamHierarchy orgTeam;

    private Integer companyId;
    private int type;
    private Integer companyFormId;
    private Integer formReminderId;
    private Integer companyFormTemplateId;
    private Integer scheduledItemId;
    private Integer courseId;
    private String entityTag;
    private boolean deletedFlag;
    @Ignore private boolean deletedFromServer;
    private boolean locallyModifiedFlag;

    private Integer journeyId;
    /**
     * Holds the unique key of a related entity; setJourney fills it from the journey, or nulls it
     * when given null.
     */
    private String relatedGuid;

    @JsonIgnore
    private Date creationTimestamp;

    @JsonIgnore
    @Ignore
    private List<WeakReference<Listener>> listeners;

    /**
     * Reports the stored userId, which is null when no user is assigned.
     */
    @Override
    public Integer getRelatedUserId() {
        return getUserId();
    }

    /**
     * Copies the related entity's GUID rather than its numeric id, so the link holds even before
     * the server has assigned an id.
     */
    @JsonIgnore
    public void setRelatedGuid(ODataEntity relatedEntity)
    {
        if (relatedEntity != null) {
            this.relatedGuid = relatedEntity.getUniqueKey();
        } else {
            this.relatedGuid = null;
        }
    }

    /**
     * Sets both relatedGuid and journeyId from the journey. Passing null clears both, so
     * getJourneyId then returns 0.
     */
    @Override
    @JsonIgnore
    public void setJourney(Journey journey) {

        setRelatedGuid(journey);
        if (journey != null) {
            setJourneyId(journey.getId());
        } else {
            setJourneyId(null);
        }
    }

    public SecurityItem()
    {
        listeners = new ArrayList<>();

        this.guidString = UUID.randomUUID().toString();
        setEntityTag("");
        this.deletedFlag = false;
        this.deletedFromServer = false;
        this.locallyModifiedFlag = false;
        this.creationTimestamp = new Date();
        this.user = null;
        this.orgTeam = null;
    }

    @Override
    public void addListener(Listener listener)
    {
        // Adds only when no existing entry is found for this listener, so repeat registrations
        // leave one weak entry.
        WeakReference<Listener> target = ListHelper.findFirstEntry(listener, listeners);
        if (target == null)
            listeners.add(new WeakReference<>(listener));
    }

    @Override
    public void removeListener(Listener listener)
    {
        WeakReference<Listener> target = ListHelper.findFirstEntry(listener, listeners);
        if (target != null)
            listeners.remove(target);
    }

    /**
     * Prefers the team name, then the user's full name. With neither attached, it falls back to
     * the id, and an unset id shows as "SecurityItem: 0".
     */
    @Override
    public String toString()
    {
         if (getOrgTeam() != null) {
             return getOrgTeam().getName();
         }
        if (getUser() != null) {
            return getUser().getFullName();
        }
        return "SecurityItem: " + getId();
    }

    @Override
    public String getUniqueKey()
    {
        return guidString;
    }

    @Override
    public void copyUniqueKey(ODataEntity other)
    {
        if (other != null) {
            this.guidString = other.getUniqueKey();
        }
    }

    public Boolean isDeletedFromServer()
    {
        return deletedFromServer;
    }

    public void setDeletedFromServer(boolean deleted)
    {
        this.deletedFromServer = deleted;
    }

    public void clearDeletedFromServer()
    {
        this.deletedFromServer = false;
    }

    @JsonProperty("@odata.etag")
    private void setEntityTag(String etag)
    {
        this.entityTag = etag;
    }

    @Override
    @JsonProperty("@odata.etag")
    public String getEntityTag()
    {
        return entityTag;
    }

    @Override
    public Boolean isLocallyDeleted()
    {
        return deletedFlag;
    }

    /**
     * Raises the delete flag and then setLocallyModified, so a deletion both counts as a local
     * change and notifies listeners. clearLocallyDeleted clears only the delete flag.
     */
    @Override
    public void setLocallyDeleted()
    {
        this.deletedFlag = true;
        setLocallyModified();
    }

    @Override
    public void clearLocallyDeleted()
    {
        this.deletedFlag = false;
    }

    @Override
    public boolean isLocallyModified()
    {
        return locallyModifiedFlag;
    }

    /**
     * Checking elements makes no difference here, because no child entity is consulted; both
     * overloads return the same flag.
     */
    @Override
    public boolean isLocallyModified(boolean checkElements)
    {
        return isLocallyModified();
    }

    /**
     * After raising the flag, calls onChanged with a null second argument on each listener whose
     * weak reference still resolves. Cleared entries are skipped but not removed.
     */
    @Override
    public void setLocallyModified()
    {
        locallyModifiedFlag = true;

        ListHelper.applyToAll(listeners, new ListHelper.ApplyFunction<WeakReference<Listener>>() {
            @Override
            public void call(WeakReference<Listener> entry) {
                if (entry.get() != null) {
                    entry.get().onChanged(SecurityItem.this, null);
                }
            }
        });
    }

    @Override
    public void clearLocallyModified()
    {
        locallyModifiedFlag = false;
    }

    /**
     * Built from getId(), so an entry with no server id yields "0" rather than null.
     */
    @Override
    public String getEntityId()
    {
        return Integer.toString(getId());
    }

    // setters/getters

    @Override
    @JsonProperty("Id")
    public int getId()
    {
        // A null id is reported as 0, which callers cannot tell apart from a real id of 0.
        return id == null ? 0 : id;
    }

    @JsonProperty("Id")
    public void setId(Integer id)
    {
        this.id = id;
    }

    /**
     * The int overload from NumericEntityID; like the Integer one, it stores the id without
     * marking the entry modified.
     */
    @Override
    public void setId(int id)
    {
        this.id = id;
    }

    @ForeignKeyFor("getUser")
    @JsonProperty("UserId")
    public Integer getUserId()
    {
        return userId;
    }

    @JsonProperty("UserId")
    public void setUserId(Integer userId)
    {
        this.userId = userId;
    }

    @JsonIgnore
    public User getUser()
    {
        return user;
    }

    /**
     * Stores the reference and copies user.getId() into userId; passing null clears both. The id
     * is read once, so a later change to the user's id is not reflected.
     */
    @JsonIgnore
    public void setUser(User user)
    {
        this.user = user;
        if (user == null)
            setUserId(null);
        else
            setUserId(user.getId());
    }

    @ForeignKeyFor("getOrgTeam")
    @JsonProperty("OrgTeamId")
    public Integer getOrgTeamId()
    {
        return orgTeamId;
    }

    @JsonProperty("OrgTeamId")
    public void setOrgTeamId(Integer orgTeamId)
    {
        this.orgTeamId = orgTeamId;
    }

    @JsonIgnore
    public OrganizationTeamHierarchy getOrgTeam()
    {
        return orgTeam;
    }

    /**
     * Keeps orgTeamId in step with the team object in the same way setUser does for the user. Null
     * clears both.
     */
    @JsonIgnore
    public void setOrgTeam(OrganizationTeamHierarchy orgTeam)
    {
        this.orgTeam = orgTeam;
        if (orgTeam == null)
            setOrgTeamId(null);
        else
            setOrgTeamId(orgTeam.getId());
    }

    @JsonProperty("CompanyId")
    public Integer getCompanyId()
    {
        return companyId;
    }

    @JsonProperty("CompanyId")
    public void setCompanyId(Integer companyId)
    {
        this.companyId = companyId;
    }

    @JsonProperty("Type")
    public int getType()
    {
        return type;
    }

    @JsonProperty("Type")
    public void setType(int type)
    {
        this.type = type;
    }

    @JsonProperty("CompanyFormId")
    public Integer getCompanyFormId()
    {
        return companyFormId;
    }

    @JsonProperty("CompanyFormId")
    public void setCompanyFormId(Integer formId)
    {
        this.companyFormId = formId;
    }

    @JsonProperty("FormReminderId")
    public Integer getFormReminderId()
    {
        return formReminderId;
    }

    @JsonProperty("FormReminderId")
    public void setFormReminderId(Integer formReminderId)
    {
        this.formReminderId = formReminderId;
    }

    @JsonProperty("CompanyFormTemplateId")
    public Integer getCompanyFormTemplateId()
    {
        return companyFormTemplateId;
    }

    @JsonProperty("CompanyFormTemplateId")
    public void setCompanyFormTemplateId(Integer formTemplateId)
    {
        this.companyFormTemplateId = formTemplateId;
    }

    @JsonProperty("ScheduledItemId")
    public Integer getScheduledItemId()
    {
        return scheduledItemId;
    }

    @JsonProperty("ScheduledItemId")
    public void setScheduledItemId(Integer scheduledItemId)
    {
        this.scheduledItemId = scheduledItemId;
    }

    @JsonProperty("CourseId")
    public Integer getCourseId()
    {
        return courseId;
    }

    @JsonProperty("CourseId")
    public void setCourseId(Integer courseId)
    {
        this.courseId = courseId;
    }

    /**
     * An unset journey id is reported as 0.
     */
    @Override
    @JsonProperty("JourneyId")
    public int getJourneyId() {
        return journeyId == null ? 0 : journeyId.intValue();
    }

    @JsonProperty("JourneyId")
    public void setJourneyId(Integer journeyId) {
        this.journeyId = journeyId;
    }

    /**
     * Returns Object.clone's shallow copy, so the clone shares the same user, team and listener
     * list references. If cloning is unsupported, the CloneNotSupportedException passes to the
     * caller.
     */
    @Override
    public Object getClone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * toString gives the stored Java field name rather than the constant name. For example,
     * getUserId.toString() is "userId", one of the two indexed lookup fields, for use where a
     * field name string is needed.
     */
    public static enum Fields
    {
        RelatedGuid("relatedGuid"),
        getUserId("userId"),
        getOrgTeamId("orgTeamId");

        private String fieldName;

        Fields(String field)
        {
            this.fieldName = field;
        }

        @Override
        public String toString()
        {
            return this.fieldName;
        }
    }
}
