/*
 * Stores one dated entry of a scheduled item in Realm and maps it to and from OData JSON, with
 * Jackson names such as "Date" and "IsCompleted" and the "@odata.etag" tag. Every setter for a
 * serialized value ends in setLocallyModified, which raises the local-edit flag and notifies the
 * weakly held listeners. Whether the entry counts as modified also depends on its attached
 * FormCompletion, so an edit inside the completion makes this entry look modified.
 * setFormCompletion keeps the object reference and formCompletionId in step.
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
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ScheduledItemDay extends RealmObject implements ODataEntity
{

    /**
     * Each constant carries the name of the stored Java field, "date" here, for use where a field
     * name string is needed rather than a getter.
     */
    public static enum Fields
    {
        getDate("date");

        private String fieldName;

        Fields(String field)
        {
            this.fieldName = field;
        }

        public String getFieldName()
        {
            return this.fieldName;
        }
    }

    /**
     * A random UUID set in the constructor serves as the Realm primary key and as the unique key
     * for sync. It is separate from the server id, which stays null until setId is called.
     */
    @PrimaryKeyMarker
    @PrimaryKey
    private String guidString;
    private Integer formCompletionId;
    /**
     * setFormCompletion updates this reference and formCompletionId together, but
     * setFormCompletionId on its own leaves this reference unchanged.
     */
    private FormCompletion formCompletion;
    @EntityIDMarker
    private Integer id;
    private Integer companyId;
    private Integer scheduledItemId;
    @Index
    private Date date;
    private boolean isCompleted;

    @JsonIgnore
    private Date creationTimestamp;
    private String entityTag;
    private boolean deletedFlag;
    private boolean locallyModifiedFlag;

    @JsonIgnore
    @Ignore
    private List<WeakReference<Listener>> listeners;

    public ScheduledItemDay()
    {
        listeners = new ArrayList<>();

        this.guidString = UUID.randomUUID().toString();
        setEntityTag("");
        this.deletedFlag = false;
        this.locallyModifiedFlag = false;
        this.creationTimestamp = new Date();
        this.formCompletion = null;
    }

    @Override
    public void addListener(Listener listener)
    {
        // A new entry is added only when findFirstEntry finds none for this listener, so
        // registering the same listener twice leaves a single entry.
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
     * Only raises the flag: unlike the setters, it neither marks the entry modified nor notifies
     * listeners.
     */
    @Override
    public void setLocallyDeleted()
    {
        this.deletedFlag = true;
    }

    @Override
    public void clearLocallyDeleted()
    {
        this.deletedFlag = false;
    }

    /**
     * ORs the entry's own flag with the completion's state. For example, own flag false with a
     * modified completion returns true, while isLocallyModified(false) on the same object returns
     * false.
     */
    @Override
    public boolean isLocallyModified()
    {
        boolean modified = locallyModifiedFlag;
        FormCompletion completion = getFormCompletion();
        if (completion != null) modified |= completion.isLocallyModified();
        return modified;
    }

    @Override
    public boolean isLocallyModified(boolean checkElements)
    {
        if (checkElements) return isLocallyModified();
        else return locallyModifiedFlag;
    }

    /**
     * Raises the flag, then calls onChanged with a null second argument on each listener still
     * reachable. Entries whose listener has been collected are skipped but stay in the list.
     */
    @Override
    public void setLocallyModified()
    {
        locallyModifiedFlag = true;
        ListHelper.applyToAll(listeners, new ListHelper.ApplyFunction<WeakReference<Listener>>() {
            @Override
            public void call(WeakReference<Listener> entry) {
                if (entry.get() != null) {
                    entry.get().onChanged(ScheduledItemDay.this, null);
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
     * Returns null while no server id is set, otherwise its decimal text, so an id of 42 gives
     * "42".
     */
    @Override
    public String getEntityId()
    {
        if (getId() == null) {
            return null;
        } else {
            return getId().toString();
        }
    }

    @JsonProperty("Id")
    public Integer getId()
    {
        return id;
    }

    @JsonProperty("Id")
    public void setId(Integer id)
    {
        this.id = id;
        setLocallyModified();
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
        setLocallyModified();
    }

    @JsonProperty("Date")
    public Date getDate()
    {
        return date;
    }

    @JsonProperty("Date")
    public void setDate(Date date)
    {
        this.date = date;
        setLocallyModified();
    }

    @JsonProperty("IsCompleted")
    public boolean isCompleted()
    {
        return isCompleted;
    }

    @JsonProperty("IsCompleted")
    public void setCompleted(boolean completed)
    {
        this.isCompleted = completed;
        setLocallyModified();
    }

    @JsonIgnore
    public FormCompletion getFormCompletion()
    {
        return formCompletion;
    }

    /**
     * Routes the id through setFormCompletionId, so this also marks the entry modified and
     * notifies listeners. A completion whose getId() is null leaves formCompletionId null.
     */
    @JsonIgnore
    public void setFormCompletion(FormCompletion completion)
    {
        this.formCompletion = completion;
        if (completion == null)
            setFormCompletionId(null);
        else
            setFormCompletionId(completion.getId());
    }

    @ForeignKeyFor("getFormCompletion")
    @JsonProperty("FormCompletionId")
    public Integer getFormCompletionId()
    {
        return formCompletionId;
    }

    @JsonProperty("FormCompletionId")
    public void setFormCompletionId(Integer formCompletionId)
    {
        this.formCompletionId = formCompletionId;
        setLocallyModified();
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
        setLocallyModified();
    }

    /**
     * Formats the date with the default-locale date style. With no date and not completed, the
     * result is "No date: not completed".
     */
    @Override
    public String toString() {
        String dateString = "No date";
        if (getDate() != null) dateString = SimpleDateFormat.getDateInstance().format(getDate());

        String completedString = "not completed";
        if (isCompleted()) completedString = "completed";

        return dateString + ": " + completedString;
    }
}
