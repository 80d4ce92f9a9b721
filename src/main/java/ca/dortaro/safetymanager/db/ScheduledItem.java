/*
 * Holds one scheduled item as a Realm-stored record that Jackson reads from and writes to OData
 * JSON: its subject, numeric status, priority and assignment codes, recurrence settings, and four
 * child lists (comments, days, user bindings and team bindings). Most setters raise the
 * locally-modified flag, which also calls onChanged on every listener that is still alive. Each
 * day gets this item as its listener, so a change to a day recomputes nextDueDate and marks the
 * item modified. The sorted TreeSet views of days, users and teams sit beside the persisted
 * RealmLists and are rebuilt whenever their sizes differ.
 */
package ca.dortaro.safetymanager.db;

import android.os.Build;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;
import ca.dortaro.safetymanager.helpers.ListHelper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * A Scheduled Item is an object that has a set of scheduled days on which
 * a form must be completed.
 */
public class ScheduledItem extends RealmObject implements ODataEntity, ODataEntity.Listener {
    /**
     * Maps numeric status ids to display names; only 1 and 2 are known.
     */
    public enum Status {
        Open(Constants.OPEN, "Open"),
        Closed(Constants.CLOSED, "Closed");

        private static class Constants {
            private static final int OPEN = 1;
            private static final int CLOSED = 2;
        }

        /**
         * Reverse lookup of a stored id: 1 gives Open, 2 gives Closed, and any other value, such
         * as 0 or 3, gives null, so getStatus() can return null even when statusId is set.
         */
        public static Status getStatus(int id) {
            switch (id) {
                case Constants.OPEN:
                    return Open;
                case Constants.CLOSED:
                    return Closed;
                default:
                    return null;
            }
        }

        private int value;
        private String desc;

        Status(int value, String description) {
            this.value = value;
            desc = description;
        }

        public int getValue() {
            return value;
        }

        /**
         * The description is what ScheduledItem.toString shows, for example "Closed".
         */
        public String toString() {return desc;}
    }

    public enum Priority {
        High(Constants.HIGH, "High"),
        Normal(Constants.NORMAL, "Normal"),
        Low(Constants.LOW, "Low");

        private static class Constants {
            private static final int HIGH = 1;
            private static final int NORMAL = 2;
            private static final int LOW = 3;
        }

        /**
         * Reverse lookup for priority ids: 1 is High, 2 is Normal, 3 is Low, so a smaller id means
         * a higher priority; any other id gives null.
         */
        public static Priority getPriority(int id) {
            switch(id) {
                case Constants.HIGH:
                    return High;
                case Constants.NORMAL:
                    return Normal;
                case Constants.LOW:
                    return Low;
                default:
                    return null;
            }
        }

        private int value;
        private String desc;

        Priority(int value, String description) {
            this.value = value;
            desc = description;
        }

        public int getValue() {
            return value;
        }
        public String toString() {return desc;}
    }

    public enum AssignedToType {
        Anyone(Constants.ANYONE, "Anyone"),
        Custom(Constants.CUSTOM, "Custom list");

        private static class Constants {
            private static final int ANYONE = 0;
            private static final int CUSTOM = 1;
        }

        /**
         * Unlike Status and Priority, the ids here start at 0: 0 gives Anyone, 1 gives Custom, and
         * anything else gives null.
         */
        public static AssignedToType getAssignedToType(int id) {
            switch (id) {
                case Constants.ANYONE:
                    return Anyone;
                case Constants.CUSTOM:
                    return Custom;
                default:
                    return null;
            }
        }

        private int value;
        private String desc;

        AssignedToType(int value, String description) {
            this.value = value;
            desc = description;
        }

        public int getValue() {
            return value;
        }
        public String toString() {return desc;}
    }

    /**
     * Links each constant to the name of a stored field; for example, getNextDueDate.getName()
     * returns "nextDueDate".
     */
    public enum Fields {
        getDays("days"),
        getPriorityId("priorityId"),
        getNextDueDate("nextDueDate");

        private String fieldName;
        Fields(String fieldName) { this.fieldName = fieldName; }
        public String getName() { return fieldName; }
    }

    @Override
    public String toString() {
        // Builds a two-line summary; with subject "Ladder check", priority 1, status 1 and no
        // pending day, the result is "Ladder check, High priority, Open" followed by a newline and
        // "No pending due dates".
        String retVal = "";
        if (getSubject() != null && !getSubject().isEmpty()) {
            retVal += getSubject();
        } else {
            retVal += "No subject";
        }
        if (getPriority() != null) {
            retVal += ", " + getPriority().toString() + " priority";
        }
        if (getStatus() != null) {
            retVal += ", " + getStatus().toString();
        }
        if (getNextDueDate() != null) {
            // Formats the date in the default locale's medium style.
            retVal += "\n" +  "Next due on " + DateFormat.getDateInstance(DateFormat.MEDIUM)
                .format(getNextDueDate());
        } else {
            retVal += "\n" + "No pending due dates";
        }
        return retVal;
    }

    /** The guid is the Realm primary key of this entity. */
    @PrimaryKeyMarker
    @PrimaryKey private String guidString;
    /**
     * Server-side entity id; it is null until assigned, and getEntityId then returns null.
     */
    @EntityIDMarker
    @Index private Integer id;
    /**
     * Sync markers stored with the record; clearLocallyModified resets only the second one.
     */
    private boolean deletedFlag;
    private boolean locallyModifiedFlag;
    /**
     * Neither stored nor serialized. Weak references let a registered listener be collected while
     * it is still in this list.
     */
    @JsonIgnore
    @Ignore private List<WeakReference<Listener>> listeners;
    /**
     * True once trackDays has registered this item on the elements of days; it is set only inside
     * trackDays and starts false in the constructor.
     */
    @JsonIgnore
    @Ignore private boolean daysTracked;

    /**
     * OData entity tag written by the JSON reader through the private setEntityTag.
     */
    private String entityTag;
    /**
     * Excluded from JSON, but still a stored Realm field set at construction.
     */
    @JsonIgnore
    private Date creationTimestamp;

    private String subject;
    private Integer assignedToType;
    private Integer statusId;
    private Integer priorityId;

    private Date startDate;
    private Date endDate;

    private Date createdOn;
    private Integer createdByUserId;
    private Integer companyId;

    private Integer requiredCompanyFormId;
    private Integer requiredOnType;
    /**
     * setRequiredCompanyForm keeps this object and requiredCompanyFormId in step; setting only the
     * id leaves this reference untouched.
     */
    private CompanyForm requiredCompanyForm;

    private Integer dailyInterval;

    private Integer weeklyInterval;
    private Integer weeklyDays;

    private Integer monthlyInterval;

    private Integer reminderDateType;
    private Date lastReminderEmailSentOn;

    private boolean isActive;
    private boolean onOverdueNotifyManager;
    private boolean onOverdueNotifySafetyAdmins;

    private Integer tagId;

    /**
     * In-memory sorted views of the RealmLists below, not stored; the getters rebuild them when
     * their counts differ from the lists.
     */
    @Ignore private TreeSet<ScheduledItemDay> sortedDays;
    @Ignore private TreeSet<SecurityItem> sortedUsers;
    @Ignore private TreeSet<SecurityItem> sortedTeams;

    /**
     * Cached result of calcNextDueDate; null when no day is left incomplete.
     */
    private Date nextDueDate;

    /**
     * Stored child lists. users and orgteams both hold SecurityItem objects, split by whether a
     * user id or a team id is set.
     */
    private RealmList<ScheduledItemComment> comments;
    private RealmList<ScheduledItemDay> days;
    private RealmList<SecurityItem> users;
    private RealmList<SecurityItem> orgteams;

    // region CONSTRUCTOR
    public ScheduledItem() {
        // A Realm-generated proxy subclass gets its object context injected before any field below
        // is assigned.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
        // Assigned directly, so building a new item never notifies listeners or raises the
        // modified flag.
        listeners = new ArrayList<>();

        // Each new item starts with a random UUID as its primary key; copyUniqueKey can overwrite
        // it.
        guidString = UUID.randomUUID().toString();
        setEntityTag("");
        deletedFlag = false;
        locallyModifiedFlag = false;
        comments = new RealmList<ScheduledItemComment>();
        days = new RealmList<ScheduledItemDay>();
        users = new RealmList<SecurityItem>();
        orgteams = new RealmList<SecurityItem>();
        // Orders days newest first, with dateless days at the end. Two days with the same date
        // compare as 0, so the set keeps only one of them.
        sortedDays = new TreeSet<>(new Comparator<ScheduledItemDay>() {
            @Override
            public int compare(ScheduledItemDay lhs, ScheduledItemDay rhs) {
                if (lhs.getDate() == null && rhs.getDate() == null) { return 0; }
                if (rhs.getDate() == null) { return 1; }
                if (lhs.getDate() == null) { return -1; }
                // Newest items at the BEGINNING of the set
                return rhs.getDate().compareTo(lhs.getDate());
            }
        });
        // User and team views use the name-based ordering defined in SecurityItemTreeSet.
        sortedUsers = new SecurityItemTreeSet();
        sortedTeams = new SecurityItemTreeSet();
        daysTracked = false;
        creationTimestamp = new Date();
        isActive = true;
        subject = "";
        // Defaults are Anyone (0), Open (1) and Normal (2).
        assignedToType = AssignedToType.Anyone.getValue();
        statusId = Status.Open.getValue();
        priorityId = Priority.Normal.getValue();
        createdOn = new Date();
        nextDueDate = null;
    }
    // endregion

    // region LISTENER
    @Override
    public void addListener(Listener listener) {
        // A listener is added only when ListHelper.findFirstEntry finds no existing entry for it,
        // so registering twice keeps one reference.
        WeakReference<Listener> ref = ListHelper.findFirstEntry(listener, listeners);
        if (ref == null) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    @Override
    public void removeListener(Listener listener) {
        WeakReference<Listener> ref = ListHelper.findFirstEntry(listener, listeners);
        if (ref != null) {
            listeners.remove(ref);
        }
    }

    /**
     * Only changes from a ScheduledItemDay trigger work here. setLocallyModified then notifies
     * this item's own listeners, so a day change travels one level further up.
     */
    @Override
    public void onChanged(ODataEntity src, Object details) {
        if (src instanceof ScheduledItemDay) {
            calcNextDueDate();
            setLocallyModified();
        }
    }
    // endregion

    // region ODATAENTITY
    @Override
    public String getUniqueKey() {
        return guidString;
    }

    @Override
    public void copyUniqueKey(ODataEntity src) {
        // A null source leaves the current key unchanged.
        if (src != null) {
            guidString = src.getUniqueKey();
        }
    }

    @JsonProperty("@odata.etag")
    private void setEntityTag(String entityTag) {
        this.entityTag = entityTag;
    }

    @Override
    @JsonProperty("@odata.etag")
    public String getEntityTag() {
        return entityTag;
    }

    @Override
    public Boolean isLocallyDeleted() {
        return deletedFlag;
    }

    @Override
    public void setLocallyDeleted() {
        deletedFlag = true;
    }

    @Override
    public void clearLocallyDeleted() {
        deletedFlag = false;
    }

    @Override
    public boolean isLocallyModified() {
        return isLocallyModified(true);
    }

    /**
     * Checks the item's own flag first, then days, users, orgteams and comments in that order.
     * Once any is true, the check at the top of each later loop exits at once. With subObjects
     * false, only the item's own flag counts.
     */
    @Override
    public boolean isLocallyModified(boolean subObjects) {
        boolean bModified = locallyModifiedFlag;

        if (subObjects) {
            for (ScheduledItemDay entity : days) {
                if (bModified) {
                    break;
                }
                bModified |= entity.isLocallyModified();
            }
            for (SecurityItem entity : users) {
                if (bModified) {
                    break;
                }
                bModified |= entity.isLocallyModified();
            }
            for (SecurityItem entity : orgteams) {
                if (bModified) {
                    break;
                }
                bModified |= entity.isLocallyModified();
            }
            for (ScheduledItemComment entity : comments) {
                if (bModified) {
                    break;
                }
                bModified |= entity.isLocallyModified();
            }
        }
        return bModified;
    }

    /**
     * Sets the flag, then calls onChanged(this, null) on each listener still reachable; cleared
     * references are skipped but stay in the list.
     */
    @Override
    public void setLocallyModified() {
        locallyModifiedFlag = true;
        ListHelper.applyToAll(listeners, new ListHelper.ApplyFunction<WeakReference<Listener>>() {
            @Override
            public void call(WeakReference<Listener> entry) {
                if (entry.get() != null) {
                    entry.get().onChanged(ScheduledItem.this, null);
                }
            }
        });
    }

    /**
     * Clears only this item's flag, so isLocallyModified() still returns true while any child
     * reports modified.
     */
    @Override
    public void clearLocallyModified() {
        locallyModifiedFlag = false;
    }

    @Override
    public String getEntityId() {
        // Returns the numeric id as text, for example 42 becomes "42".
        if (getId() == null) {
            return null;
        }
        return getId().toString();
    }
    //endregion

    //region COMMENTS

    /**
     * <p>
     *     Add a comment to the start of this scheduled item's comment log.
     * </p>
     *
     * @param comment a new {@link ScheduledItemComment} to add
     */
    public void addComment(ScheduledItemComment comment) {
        // Points the comment at this item's id before storing it at index 0, which keeps the log
        // newest first. The modified flag is raised even when comment is null.
        if (comment != null) {
            if (comment.getScheduledItemId() == null ||
                !comment.getScheduledItemId().equals(getId())) {
                comment.setScheduledItemId(getId());
            }
            comments.add(0, comment);
        }
        setLocallyModified();
    }

    /**
     * <p>
     *     Get the comment log for this scheduled item, newest comments first.
     * </p>
     *
     * @return the collection of all this scheduled item's
     * {@link ScheduledItemComment} objects
     */
    public List<ScheduledItemComment> getComments() {
        return comments;
    }

    /**
     * <p>
     *     (Internal) Fill the collection of comments for this scheduled item
     * </p>
     *
     * @param comments the list of {@link ScheduledItemComment} objects to set
     */
    @JsonProperty("ScheduledItemComments")
    protected void setComments(List<ScheduledItemComment> comments) {
        // Replaces the contents in place, so the same stored RealmList is kept; it is used for
        // JSON input and does not mark the item modified.
        this.comments.clear();
        this.comments.addAll(comments);
    }
    //endregion

    //region DAYS
    /**
     * <p>
     * Add a day to this scheduled item
     * </p>
     *
     * @param day a {@link ScheduledItemDay} to add to this scheduled item.
     *            It must have a non-null date.
     */
    public boolean addDay(ScheduledItemDay day) {

        // Don't operate on null or dateless days
        if (day == null) { return false; }
        // Dateless days are refused because the 12-hour spacing check below and the day ordering
        // both depend on the date.
        if (day.getDate() == null) { return false; }

        // Don't add a duplicate
        if (days.contains(day)) {
            return false;
        }

        // Don't let the next day be closer than 12 hours
        ScheduledItemDay left, right;
        // With the newest-first order, floor finds the nearest stored day at or after this one's
        // time and ceiling finds the nearest at or before it. For example, with days at 08:00 on
        // day 1 and day 2, a new 18:00 day-1 entry is 14 hours from the first and 10 hours from
        // the second, and 10 hours is under the 43,200,000 ms limit, so it is refused.
        left = sortedDays.floor(day);
        right = sortedDays.ceiling(day);
        if (left != null && left.getDate() != null &&
            Math.abs(left.getDate().getTime() - day.getDate().getTime()) < 12 * 60 * 60 * 1000L) {
            return false;
        }
        if (right != null && right.getDate() != null &&
            Math.abs(right.getDate().getTime() - day.getDate().getTime()) < 12 * 60 * 60 * 1000L) {
            return false;
        }

        // Safe to add now, add to the RealmList

        day.setScheduledItemId(getId());
        // The day goes into both collections before calcNextDueDate runs, because that method
        // reads getDays(). Registering as a listener afterwards means later changes to this day
        // recompute the due date.
        days.add(day);
        sortedDays.add(day);
        calcNextDueDate();
        day.addListener(this);

        setLocallyModified();

        return true;
    }

    /**
     * <p>
     * Get the set of days that this scheduled item has.
     * </p>
     *
     * @return a sorted collection of ScheduledItemDay elements, newest first.
     */
    @JsonIgnore
    public Set<ScheduledItemDay> getDays() {
        // rebuild the sorted set if the list has changed
        if (sortedDays.size() != days.size()) {
            sortedDays.clear();
            sortedDays.addAll(days);
        }

        trackDays();
        return sortedDays;
    }

    /**
     * Synchronized and guarded by daysTracked, so the registration loop runs at most once per
     * instance; addDay registers days added later one by one.
     */
    private synchronized void trackDays() {
        if (!daysTracked) {
            for (ScheduledItemDay day : days) {
                day.addListener(this);
            }
            daysTracked = true;
        }
    }

    /**
     * JSON input for days: it replaces the list contents, registers listeners, rebuilds the sorted
     * view and recomputes the due date, without marking the item modified.
     */
    @JsonProperty("ScheduledItemDays")
    protected void setDays(List<ScheduledItemDay> days) {
        this.days.clear();
        this.days.addAll(days);
        this.trackDays();
        sortedDays.clear();
        sortedDays.addAll(days);
        calcNextDueDate();
    }
    //endregion

    //region USERS/TEAMS
    /**
     * <p>
     * Access the collection of users that this item is attached to.
     * <i>DOES NOT INCLUDE TEAMS</i>
     * </p>
     *
     * @return a list of security items that are attached to a user
     */
    @JsonIgnore
    public Collection<SecurityItem> getUsers() {
        // Same count-based rebuild as getDays; the returned set is the live sorted view.
        if (users.size() != sortedUsers.size()) {
            sortedUsers.clear();
            sortedUsers.addAll(users);
        }
        return sortedUsers;
    }

    /**
     * <p>
     * Access the collection of organization teams that this item is attached to.
     * <i>DOES NOT INCLUDE USERS</i>
     * </p>
     *
     * @return a list of security items that are attached to a org team
     */
    @JsonIgnore
    public Collection<SecurityItem> getOrgTeams() {
        if (sortedTeams.size() != orgteams.size()) {
            sortedTeams.clear();
            sortedTeams.addAll(orgteams);
        }
        return sortedTeams;
    }

    /**
     * <p>
     * Add a security item binding for an organization team.
     * </p>
     *
     * @param team the organization team to add to this scheduled item's security list
     * @return <code>false</code> if the organization team already has a binding in
     *         the security list. <code>true</code> otherwise.
     */
    public boolean addOrgTeam(OrganizationTeamHierarchy team) {
        // Scans orgteams for an item whose team id equals the team's id. A match means the binding
        // already exists and nothing changes.
        if (team == null) { return false; }

        // Check for duplicates
        SecurityItem current = null;
        RealmList<SecurityItem> list = orgteams;

        for (Iterator<SecurityItem> iterator = list.iterator(); iterator.hasNext();) {
            if (current != null) {
                break;
            }
            SecurityItem item = iterator.next();
            if (item != null && item.getOrgTeamId().equals(team.getId())) {
                current = item;
                break;
            }
        }

        if (current == null) {
            // A new binding is stamped with this item's id and marked modified itself, then added
            // to both the stored list and the sorted view so the two counts stay equal.
            current = new SecurityItem();
            current.setOrgTeam(team);
            current.setScheduledItemId(getId());
            current.setLocallyModified();
            list.add(current);
            sortedTeams.add(current);
            setLocallyModified();
            return true;
        }

        return false;
    }

    /**
     * <p>
     * Add a security item binding for a user.
     * </p>
     *
     * @param user the user to add to this scheduled item's security list
     * @return <code>false</code> if the user already has a binding in
     *         the security list. <code>true</code> otherwise.
     */
    public boolean addUser(User user) {
        // Same flow as addOrgTeam, matching on user id against the users list.
        if (user == null) { return false; }

        // Check for duplicates
        SecurityItem current = null;
        RealmList<SecurityItem> list = users;

        for (Iterator<SecurityItem> iterator = list.iterator(); iterator.hasNext();) {
            if (current != null) {
                break;
            }
            SecurityItem item = iterator.next();
            if (item != null && item.getUserId().equals(user.getId())) {
                current = item;
                break;
            }
        }

        if (current == null) {
            current = new SecurityItem();
            current.setUser(user);
            current.setScheduledItemId(getId());
            current.setLocallyModified();
            list.add(current);
            sortedUsers.add(current);
            setLocallyModified();
            return true;
        }

        return false;
    }

    /**
     * <p>
     * Remove an existing user/team from the list of users and organization
     * teams that this item is attached to.
     * </p>
     *
     * @param item the {@link SecurityItem} to remove
     */
    public void removeSecurityItem(SecurityItem item) {
        // Removes the item from both lists, since the caller need not know which one holds it. The
        // sorted views are left as they are; getUsers and getOrgTeams rebuild them when the counts
        // change.
        if (item != null) {
            users.remove(item);
            orgteams.remove(item);
            setLocallyModified();
        }
    }

    /**
     * Appends rather than replaces. Each item is pointed at this id, then placed by its ids: a
     * non-zero user id wins, otherwise a non-zero team id; for example, userId 0 with orgTeamId 7
     * goes to teams, and an item with neither is dropped.
     */
    @JsonProperty("SecurityItems")
    protected void setSecurityItems(List<SecurityItem> security) {
        for (SecurityItem item : security) {
            if (!item.getScheduledItemId().equals(getId())) {
                item.setScheduledItemId(getId());
            }
            if (item.getUserId() != null && !item.getUserId().equals(0)) {
                users.add(item);
                sortedUsers.add(item);
            } else if (item.getOrgTeamId() != null && !item.getOrgTeamId().equals(0)){
                orgteams.add(item);
                sortedTeams.add(item);
            }
        }
    }
    //endregion

    //region GET/SETTERS
    @JsonProperty("Id")
    public Integer getId() {
        return this.id;
    }

    /**
     * Child records keep their old scheduledItemId; only the field here changes.
     */
    @JsonProperty("Id")
    public void setId(Integer id) {
        this.id = id;
        setLocallyModified();
    }

    @JsonProperty("CompanyId")
    public Integer getCompanyId() {
        return this.companyId;
    }

    @JsonProperty("CompanyId")
    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
        setLocallyModified();
    }

    @JsonProperty("IsActive")
    public boolean isActive() {
        return this.isActive;
    }

    @JsonProperty("IsActive")
    public void setIsActive(boolean active) {
        this.isActive = active;
        setLocallyModified();
    }

    @JsonProperty("Subject")
    public String getSubject() {
        return this.subject;
    }

    @JsonProperty("Subject")
    public void setSubject(String subject) {
        this.subject = subject;
        setLocallyModified();
    }

    /**
     * Walks the sorted days from the last element backwards, that is oldest to newest, and takes
     * the first day not completed. For days [5 open, 3 open, 1 completed], day 1 is skipped and
     * day 3 becomes nextDueDate. A dateless day sorts last and is visited first; if it is not
     * completed, nextDueDate becomes null.
     */
    @JsonIgnore
    public void calcNextDueDate() {
        ScheduledItemDay day = null;
        // The cast relies on getDays returning the TreeSet sortedDays itself.
        Iterator iterator = ((TreeSet)getDays()).descendingIterator();

        while (iterator.hasNext() && day == null) {
            ScheduledItemDay current = (ScheduledItemDay)iterator.next();
            if (current.isCompleted()) {
                continue;
            }

            day = current;
        }

        if (day == null) {
            nextDueDate = null;
        } else {
            nextDueDate = day.getDate();
        }
    }

    @JsonIgnore
    public Date getNextDueDate() {
        return this.nextDueDate;
    }

    @JsonIgnore
    public AssignedToType getAssignedToType() {
        // Returns null both when no id is stored and when the id has no matching constant.
        if (getAssignedToTypeId() == null) {
            return null;
        }

        return AssignedToType.getAssignedToType(getAssignedToTypeId());
    }

    @JsonIgnore
    public void setAssignedToType(AssignedToType type) {
        if (type == null) {
            setAssignedToTypeId(null);
        } else {
            setAssignedToTypeId(type.getValue());
        }
    }

    @JsonProperty("AssignedToType")
    protected Integer getAssignedToTypeId() {
        return this.assignedToType;
    }

    @JsonProperty("AssignedToType")
    protected void setAssignedToTypeId(Integer assignedToType) {
        this.assignedToType = assignedToType;
        setLocallyModified();
    }

    @JsonIgnore
    public CompanyForm getRequiredCompanyForm() {
        return requiredCompanyForm;
    }

    @JsonIgnore
    public void setRequiredCompanyForm(CompanyForm frm) {
        // Stores the form and copies its id into requiredCompanyFormId, whose setter raises the
        // modified flag.
        this.requiredCompanyForm = frm;
        if (frm == null) {
            setRequiredCompanyFormId(null);
        } else {
            setRequiredCompanyFormId(frm.getId());
        }
    }

    @JsonProperty("RequiredCompanyFormId")
    public Integer getRequiredCompanyFormId() {
        return this.requiredCompanyFormId;
    }

    @JsonProperty("RequiredCompanyFormId")
    public void setRequiredCompanyFormId(Integer requiredCompanyFormId) {
        this.requiredCompanyFormId = requiredCompanyFormId;
        setLocallyModified();
    }

    @JsonProperty("RequiredOnType")
    public Integer getRequiredOnType() {
        return requiredOnType;
    }

    @JsonProperty("RequiredOnType")
    public void setRequiredOnType(Integer requiredOnType) {
        this.requiredOnType = requiredOnType;
        setLocallyModified();
    }

    /**
     * The field is a Date, but the declared return type is Serializable.
     */
    @JsonProperty("StartDate")
    public Serializable getStartDate() {
        return this.startDate;
    }

    @JsonProperty("StartDate")
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
        setLocallyModified();
    }

    @JsonProperty("EndDate")
    public Serializable getEndDate() {
        return this.endDate;
    }

    @JsonProperty("EndDate")
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
        setLocallyModified();
    }

    @JsonIgnore
    public Status getStatus() {
        if (getStatusId() == null) {
            return null;
        }

        return Status.getStatus(getStatusId());
    }

    /**
     * setStatusId already calls setLocallyModified, so listeners receive two onChanged calls for
     * each setStatus.
     */
    @JsonIgnore
    public void setStatus(Status status) {
        if (status == null) {
            setStatusId(null);
        } else {
            setStatusId(status.getValue());
        }
        setLocallyModified();
    }

    @JsonProperty("StatusId")
    public Integer getStatusId() {
        return this.statusId;
    }

    @JsonProperty("StatusId")
    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
        setLocallyModified();
    }

    @JsonProperty("PriorityId")
    public Integer getPriorityId() {
        return this.priorityId;
    }

    @JsonIgnore
    public Priority getPriority() {
        if (getPriorityId() == null) {
            return null;
        }

        return Priority.getPriority(getPriorityId());
    }

    /**
     * As with setStatus, listeners are notified twice: once by setPriorityId and once here.
     */
    @JsonIgnore
    public void setPriority(Priority p) {
        if (p == null) {
            setPriorityId(null);
        } else {
            setPriorityId(p.getValue());
        }
        setLocallyModified();
    }

    @JsonProperty("PriorityId")
    public void setPriorityId(Integer priorityId) {
        this.priorityId = priorityId;
        setLocallyModified();
    }

    @JsonProperty("CreatedOn")
    public Date getCreatedOn() {
        return this.createdOn;
    }

    @JsonProperty("CreatedOn")
    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
        setLocallyModified();
    }

    @JsonProperty("CreatedByUserId")
    public Integer getCreatedByUserId() {
        return this.createdByUserId;
    }

    @JsonProperty("CreatedByUserId")
    public void setCreatedByUserId(Integer createdByUserId) {
        this.createdByUserId = createdByUserId;
        setLocallyModified();
    }

    @JsonProperty("DailyInterval")
    public Integer getDailyInterval() {
        return dailyInterval;
    }

    @JsonProperty("DailyInterval")
    public void setDailyInterval(Integer dailyInterval) {
        this.dailyInterval = dailyInterval;
        setLocallyModified();
    }

    @JsonProperty("WeeklyInterval")
    public Integer getWeeklyInterval() {
        return weeklyInterval;
    }

    @JsonProperty("WeeklyInterval")
    public void setWeeklyInterval(Integer weeklyInterval) {
        this.weeklyInterval = weeklyInterval;
        setLocallyModified();
    }

    @JsonProperty("WeeklyDays")
    public Integer getWeeklyDays() {
        return weeklyDays;
    }

    @JsonProperty("WeeklyDays")
    public void setWeeklyDays(Integer weeklyDays) {
        this.weeklyDays = weeklyDays;
        setLocallyModified();
    }

    @JsonProperty("MonthlyInterval")
    public Integer getMonthlyInterval() {
        return monthlyInterval;
    }

    @JsonProperty("MonthlyInterval")
    public void setMonthlyInterval(Integer monthlyInterval) {
        this.monthlyInterval = monthlyInterval;
        setLocallyModified();
    }

    @JsonProperty("LastReminderEmailSentOn")
    public Date getLastReminderEmailSentOn() {
        return lastReminderEmailSentOn;
    }

    @JsonProperty("LastReminderEmailSentOn")
    public void setLastReminderEmailSentOn(Date lastReminderEmailSentOn) {
        this.lastReminderEmailSentOn = lastReminderEmailSentOn;
        setLocallyModified();
    }

    @JsonProperty("ReminderDateType")
    public Integer getReminderDateType() {
        return reminderDateType;
    }

    @JsonProperty("ReminderDateType")
    public void setReminderDateType(Integer reminderDateType) {
        this.reminderDateType = reminderDateType;
        setLocallyModified();
    }

    @JsonProperty("OnOverdueNotifyManager")
    public boolean isOnOverdueNotifyManager() {
        return onOverdueNotifyManager;
    }

    @JsonProperty("OnOverdueNotifyManager")
    public void setOnOverdueNotifyManager(boolean onOverdueNotifyManager) {
        this.onOverdueNotifyManager = onOverdueNotifyManager;
        setLocallyModified();
    }

    @JsonProperty("OnOverdueNotifySafetyAdmins")
    public boolean isOnOverdueNotifySafetyAdmins() {
        return onOverdueNotifySafetyAdmins;
    }

    @JsonProperty("OnOverdueNotifySafetyAdmins")
    public void setOnOverdueNotifySafetyAdmins(boolean onOverdueNotifySafetyAdmins) {
        this.onOverdueNotifySafetyAdmins = onOverdueNotifySafetyAdmins;
        setLocallyModified();
    }

    @JsonProperty("TagId")
    public Integer getTagId() {
        return tagId;
    }

    @JsonProperty("TagId")
    public void setTagId(Integer tagId) {
        this.tagId = tagId;
        setLocallyModified();
    }
    //endregion

    //region CUSTOM COMPARATOR
    private static class SecurityItemTreeSet extends TreeSet<SecurityItem> {

        SecurityItemTreeSet() {
            super(new Comparator<SecurityItem>() {
                @Override
                public int compare(SecurityItem lhs, SecurityItem rhs) {
                    // A null left item sorts first, even when the right item is also null.
                    if (lhs == null) { return -1; } else if (rhs == null) { return 1; }
                    // When both sides have a user full name, items sort by that name, with user id
                    // as the tie-break. Otherwise, when both have a team name, they sort by team
                    // name. Otherwise they sort by their own id. A user compared with a team
                    // therefore falls through to the id comparison.
                    if (lhs.getUser() == null || lhs.getUser().getFullName() == null ||
                        rhs.getUser() == null || rhs.getUser().getFullName() == null) {
                        if (lhs.getOrgTeam() == null || lhs.getOrgTeam().getName() == null ||
                            rhs.getOrgTeam() == null || rhs.getOrgTeam().getName() == null) {
                            // Integer.compare is used above KitKat; on KitKat and below, the sign
                            // of the id difference gives the order.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                                return Integer.compare(lhs.getId(), rhs.getId());
                            } else {
                                return Integer.signum(lhs.getId() - rhs.getId());
                            }
                        }
                        return lhs.getOrgTeam().getName().compareTo(rhs.getOrgTeam().getName());
                    }
                    int byName = lhs.getUser().getFullName().compareTo(rhs.getUser().getFullName());
                    // Equal names with a missing user id return 0, so the TreeSet keeps only the
                    // first of the two items.
                    if (byName != 0 || lhs.getUserId() == null || rhs.getUserId() == null) {
                        return byName;
                    }
                    return lhs.getUserId().compareTo(rhs.getUserId());
                }
            });
        }

    }
    //endregion
}
