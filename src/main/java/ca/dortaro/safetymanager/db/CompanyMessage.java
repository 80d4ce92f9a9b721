/*
 * Holds one company message as a Realm-persisted record that Jackson fills from OData JSON, and
 * tracks local-only state such as acknowledgement, deletion and modification flags. When the
 * message text arrives it is Base64-decoded as UTF-16LE, and the record's primary key is set to
 * the hex MD5 of that encoded text, so identical messages get the same key. A static digest and a
 * static interval map are shared by all instances. Listeners are held through weak references, and
 * acknowledgement expires after a fixed window.
 */
package ca.dortaro.safetymanager.db;

import android.util.Base64;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;
import ca.dortaro.safetymanager.data.companymessage.MessageInterval;
import ca.dortaro.safetymanager.helpers.HashHelper;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.ListHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Object that contains the data for the company messages
 */
public class CompanyMessage extends RealmObject implements ODataEntity {
    /**
     * One digest instance is shared by all messages; it stays null if MD5 cannot be obtained, and
     * then message parsing leaves the id unchanged.
     */
    private static MessageDigest mDigest = null;
    static
    {
        try {
            mDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            InsightHelper.trackEvent("Error initializing message digest in CompanyMessage");
        }
    }

    /**
     * Each constant's toString gives the member name it stands for, e.g. lastModified yields
     * "lastModifiedOn".
     */
    public enum FIELDS {
        messageInterval("messageIntervalTypeId"),
        lastModified("lastModifiedOn");

        String memberName;

        FIELDS(String memberName){
            this.memberName = memberName;
        }

        @Override
        public String toString() {
            return memberName;
        }
    }

    /**
     * Primary key; it is normally assigned from the message hash in setInternalMessage rather than
     * read from JSON.
     */
    @EntityIDMarker
    @PrimaryKeyMarker
    @PrimaryKey
    private String id;
    private int companyId;
    private String message;
    private int priority;
    private String createdByUserName;
    private Date createdOn;
    private Date lastModifiedOn;
    private boolean isAlwaysShown;
    private int messageIntervalTypeId;
    /**
     * Null means not acknowledged; set only by setAcknowledged and never exchanged through JSON.
     */
    @JsonIgnore
    private Date dateAcknowledged;
    @JsonProperty("@odata.etag")
    private String entityTag;
    /**
     * The flags and timestamp marked JsonIgnore are local bookkeeping and take no part in JSON
     * mapping.
     */
    @JsonIgnore
    private boolean deletedFlag;
    @JsonIgnore
    private boolean locallyModifiedFlag;
    @JsonIgnore
    private Date creationTimestamp;

    /**
     * Realm's Ignore keeps this list out of storage, and the weak references do not keep listeners
     * alive.
     */
    @JsonIgnore
    @Ignore
    private List<WeakReference<ODataEntity.Listener>> listeners;

    /**
     * Two-way map between interval values and their numeric type ids, shared by all instances.
     */
    private static final BiMap<MessageInterval, Integer> messageIntervalToId = HashBiMap.create();

    /**
     * Re-putting the same pairs on every construction leaves the shared map unchanged after the
     * first object.
     */
    public CompanyMessage() {
        messageIntervalToId.put(MessageInterval.ShowAlways, 0);
        messageIntervalToId.put(MessageInterval.ShowOnce, 1);
        messageIntervalToId.put(MessageInterval.ShowDaily, 2);
        messageIntervalToId.put(MessageInterval.ShowWeekly, 3);
        listeners = new ArrayList<>();
        this.entityTag = "";
        this.deletedFlag = false;
        this.locallyModifiedFlag = false;
        this.dateAcknowledged = null;
        this.creationTimestamp = new Date();
    }

    /// <summary>
    /// Adds a listener for property changes, unless it is already registered.
    /// </summary>
    /// <param name="listener">A listener for property changes.</param>
    @Override
    @SuppressWarnings("unchecked")
    public void addListener(ODataEntity.Listener listener)
    {
        // A listener already present is not added a second time.
        if (ListHelper.findFirstEntry(listener, listeners) == null)
            listeners.add(new WeakReference(listener));
    }

    /// <summary>
    /// Removes a listener.
    /// </summary>
    /// <param name="listener">A listener to remove for property changes.</param>
    @Override
    @SuppressWarnings("unchecked")
    public void removeListener(ODataEntity.Listener listener)
    {
        // Only the first matching entry is removed; an unknown listener is ignored.
        WeakReference foundListener = ListHelper.findFirstEntry(listener, listeners);
        if (foundListener != null)
        {
            listeners.remove(foundListener);
        }
    }

    /**
     * Marks the record as locally modified so the new acknowledgement time is treated as a change.
     */
    @JsonIgnore
    public void setAcknowledged() {
        this.setLocallyModified();
        this.dateAcknowledged = new Date();
    }

    /**
     * The isAcknowledged check short-circuits, so a null dateAcknowledged is never dereferenced.
     */
    @JsonIgnore
    public boolean isCurrentlyAcknowledged() {
        // An acknowledgement stays current for six hours
        return isAcknowledged() && (new Date().getTime() - dateAcknowledged.getTime() < 21600000L);
    }

    @JsonIgnore
    public boolean isAcknowledged() {
        return dateAcknowledged != null;
    }

    @Override
    public String getEntityTag() {
        return entityTag;
    }

    @Override
    public Boolean isLocallyDeleted() {
        return deletedFlag;
    }

    @Override
    public void setLocallyDeleted() {
        this.deletedFlag = true;
    }

    @Override
    public void clearLocallyDeleted() {
        this.deletedFlag = false;
    }

    @Override
    public boolean isLocallyModified() {
        return locallyModifiedFlag;
    }

    /**
     * The deep argument has no effect; the result is always the plain modified flag.
     */
    @Override
    public boolean isLocallyModified(boolean deep) {
        return this.isLocallyModified();
    }

    @Override
    public void setLocallyModified() {
        this.locallyModifiedFlag = true;
    }

    @Override
    public void clearLocallyModified() {
        this.locallyModifiedFlag = false;
    }

    @Override
    public String getUniqueKey() {
        return this.getId();
    }

    @Override
    public void copyUniqueKey(ODataEntity source) {
        // A null source leaves the current key in place.
        if (source != null) {
            // If reading the source key throws NumberFormatException, the existing id is kept.
            try {
                this.setId(source.getUniqueKey());
            } catch (NumberFormatException ex) {
                // Keep the current key
            }

        }
    }

    public String getId() {
        return id;
    }

    protected void setId(String id) {
        this.id = id;
    }

    @JsonProperty("CompanyId")
    public int getCompanyId() {
        return companyId;
    }

    @JsonProperty("CompanyId")
    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Jackson calls this for the "message" property; the payload is Base64 text that decodes to
     * UTF-16LE bytes.
     */
    @JsonProperty("message")
    private void setInternalMessage(String data) throws UnsupportedEncodingException {
        // Base64 decode into bytes
        byte[] dataBytes = Base64.decode(data, Base64.DEFAULT);

        // Convert from bytes to a string (like we intend).
        this.message = new String(dataBytes,"UTF-16LE");

        // Unique ID is base16 encoded mDigest of the base64 string.
        if(mDigest != null){
            // Reset clears any leftover state in the shared digest before hashing this message.
            mDigest.reset();
            // The hash is taken over the Base64 text as encoded by the default charset, not over
            // the decoded message, so the same encoded payload always yields the same id.
            mDigest.update(data.getBytes());
            this.setId(HashHelper.encodeHexString(mDigest.digest()));
        }
    }

    @JsonProperty("priority")
    public int getPriority() {
        return priority;
    }

    @JsonProperty("priority")
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @JsonProperty("createdOn")
    public Date getCreatedOn() {
        return createdOn;
    }

    @JsonProperty("createdOn")
    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    @JsonProperty("lastModifiedOn")
    public Date getLastModifiedOn() {
        return lastModifiedOn;
    }

    @JsonProperty("lastModifiedOn")
    public void setLastModifiedOn(Date lastModifiedOn) {
        this.lastModifiedOn = lastModifiedOn;
    }

    @JsonProperty("createdByUserName")
    public String getCreatedByUserName() {
        return createdByUserName;
    }

    @JsonProperty("createdByUserName")
    public void setCreatedByUserName(String createdByUserName) {
        this.createdByUserName = createdByUserName;
    }

    @JsonProperty("isAlwaysShown")
    public boolean isIsAlwaysShown() {
        return isAlwaysShown;
    }

    @JsonProperty("isAlwaysShown")
    public void setIsAlwaysShown(boolean isAlwaysShown) {
        this.isAlwaysShown = isAlwaysShown;
    }

    @JsonProperty("messageIntervalTypeId")
    protected int getMessageIntervalTypeId() {
        return this.messageIntervalTypeId;
    }

    @JsonProperty("messageIntervalTypeId")
    protected void setMessageIntervalTypeId(int messageIntervalTypeId) {
        this.messageIntervalTypeId = messageIntervalTypeId;
    }

    /**
     * Maps the stored type id through the inverse map, e.g. 2 gives ShowDaily, while an id with no
     * entry, such as 7, falls back to ShowAlways.
     */
    @JsonIgnore
    public MessageInterval getMessageInterval() {
        return ObjectHelper.defaultIfNull(messageIntervalToId.inverse().get(getMessageIntervalTypeId()), MessageInterval.ShowAlways);
    }

    /**
     * Returns an empty string rather than the id; the record's key is exposed through
     * getUniqueKey.
     */
    @Override
    public String getEntityId() {
        return "";
    }
}
