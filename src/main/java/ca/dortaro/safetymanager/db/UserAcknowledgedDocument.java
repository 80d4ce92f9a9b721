/*
 * Represents one record that links a user to an acknowledgeable document. It carries the server
 * fields that Jackson reads and writes as JSON, along with the fields Realm stores locally. Every
 * public getter and setter goes through a realmGet$/realmSet$ accessor pair. An unmanaged instance
 * uses its own fields, while a Realm-generated proxy subclass can override those pairs to reach
 * the database. Locally each record is keyed by a random GUID, and the server id is kept apart
 * from it. Deletion and modification flags track local changes, and setting the modified flag
 * notifies weakly held listeners.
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
import io.realm.UserAcknowledgedDocumentRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Entity mapping between the OData web service and the
 * local database schema
 */
public class UserAcknowledgedDocument extends RealmObject implements ODataEntity,
        UserAcknowledgedDocumentRealmProxyInterface {

    /**
     * Held weakly, so registering a listener does not keep it alive. It is excluded from both JSON
     * and the Realm schema, so it exists only on the in-memory instance, and the constructor
     * rebuilds it empty.
     */
    private @JsonIgnore @Ignore List<WeakReference<Listener>> listeners;
    private int userId;
    /**
     * Field names for building queries. toString yields the stored field name, so documentId gives
     * the local name acknowledgeableDocumentsId rather than the JSON name
     * AcknowledgeableDocumentsId.
     */
    public enum FIELDS {
        userId("userId"),
        id("id"),
        documentId("acknowledgeableDocumentsId");

        private String fieldName = null;

        FIELDS(String name) {
            this.fieldName = name;
        }

        @Override
        public String toString() {
            return fieldName;
        }
    }
    /**
     * Nullable and indexed server id. It is not the primary key (guidString is), so a record can
     * be stored while this is still null.
     */
    private @EntityIDMarker @Index Integer id;
    private Integer acknowledgeableDocumentsId;
    private int companyId;
    private int createdByUserId;
    private Date createdOn;
    private String ipaddress;
    /**
     * Linked document; setDocument keeps acknowledgeableDocumentsId in step with it.
     */
    private AcknowledgeableDocument document;

    //META DATA
    private @PrimaryKey @PrimaryKeyMarker String guidString;
    private String entityTag;
    private boolean deletedFlag;
    private boolean locallyModifiedFlag;
    /**
     * Local-only construction time, never sent in JSON.
     */
    private @JsonIgnore Date creationTimestamp;

    /**
     * Starts each instance with a fresh random GUID as its key, an empty entity tag, both flags
     * cleared and the timestamp set to now. The proxy check lets a Realm-generated subclass attach
     * its database context before any of these setters run.
     */
    public UserAcknowledgedDocument() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        listeners = new ArrayList<WeakReference<Listener>>();
        realmSet$guidString(UUID.randomUUID().toString());
        setEntityTag("");
        realmSet$deletedFlag(false);
        realmSet$locallyModifiedFlag(false);
        realmSet$creationTimestamp(new Date());

        // setDocument(null) sets documentId to null again, so the link and the id start out
        // consistent.
        setDocumentId(null);
        setIPAddress("");
        setDocument(null);
    }

    @Override
    public void addListener(Listener listener) {
        // A listener is added only when ListHelper.findFirstEntry finds no existing entry for it,
        // so adding the same listener twice leaves one entry.
        WeakReference<Listener> existing = ListHelper.findFirstEntry(listener, listeners);
        if (existing == null) {
            listeners.add(new WeakReference<Listener>(listener));
        }
    }

    @Override
    public void removeListener(Listener listener) {
        // Removes only the entry that findFirstEntry returns; when nothing matches, the call does
        // nothing.
        WeakReference<Listener> existing = ListHelper.findFirstEntry(listener, listeners);
        if (existing != null) {
            listeners.remove(existing);
        }
    }

    @Override
    public String toString() {
        // Displays the linked document's name, or an empty string when no document is set.
        if (getDocument() == null) {
            return "";
        }
        return getDocument().getName();
    }

    protected String getGuidString() {
        return realmGet$guidString();
    }

    @Override
    public String getUniqueKey() {
        return realmGet$guidString();
    }

    @Override
    public void copyUniqueKey(ODataEntity source) {
        // Overwrites this record's GUID with the source's key, so both share the same primary key
        // value.
        realmSet$guidString(source.getUniqueKey());
    }

    @JsonProperty("@odata.etag")
    private void setEntityTag(String entityTag) {
        realmSet$entityTag(entityTag);
    }

    @Override
    @JsonProperty("@odata.etag")
    public String getEntityTag() {
        return realmGet$entityTag();
    }

    @Override
    public Boolean isLocallyDeleted() {
        return realmGet$deletedFlag();
    }

    @Override
    public void setLocallyDeleted() {
        realmSet$deletedFlag(true);
    }

    @Override
    public void clearLocallyDeleted() {
        realmSet$deletedFlag(false);
    }

    @Override
    public boolean isLocallyModified() {
        return realmGet$locallyModifiedFlag();
    }

    @Override
    public boolean isLocallyModified(boolean recursive) {
        // The recursive argument has no effect; the linked document is not consulted, only this
        // record's flag.
        return isLocallyModified();
    }

    @Override
    public void setLocallyModified() {
        // The flag is set before notifying, so a listener that calls isLocallyModified sees true.
        // An entry whose referent has been collected is skipped, and every other listener gets
        // onChanged with this entity and null.
        realmSet$locallyModifiedFlag(true);
        ListHelper.applyToAll(listeners, new ListHelper.ApplyFunction<WeakReference<ODataEntity.Listener>>() {
            @Override
            public void call(WeakReference<Listener> item) {
                if (item.get() != null) {
                    item.get().onChanged(UserAcknowledgedDocument.this, null);
                }
            }
        });
    }

    @Override
    public void clearLocallyModified() {
        // Clearing does not notify listeners.
        realmSet$locallyModifiedFlag(false);
    }

    @Override
    public String getEntityId() {
        // Returns the server id as text (for example, 42 gives "42"), or an empty string while the
        // id is null.
        if (realmGet$id() == null) {
            return "";
        }
        return realmGet$id().toString();
    }

    @JsonProperty("Id")
    public Integer getId() {
        return realmGet$id();
    }

    @JsonProperty("Id")
    public void setId(Integer id) {
        realmSet$id(id);
    }

    @JsonProperty("UserId")
    public int getUserId() {
        return realmGet$userId();
    }

    @JsonProperty("UserId")
    public void setUserId(int userId) {
        realmSet$userId(userId);
    }

    @JsonIgnore
    public AcknowledgeableDocument getDocument() {
        return realmGet$document();
    }

    @JsonIgnore
    public void setDocument(AcknowledgeableDocument document) {
        // The link is stored first and the foreign key is derived from it. A document whose getId
        // returns 7 sets documentId to 7, and a null document clears it.
        realmSet$document(document);
        if (realmGet$document() == null) {
            setDocumentId(null);
        }
        else {
            setDocumentId(realmGet$document().getId());
        }
    }

    /**
     * Marked as the foreign key behind getDocument. setDocumentId changes only this id, and the
     * linked document stays as it was.
     */
    @ForeignKeyFor("getDocument")
    @JsonProperty("AcknowledgeableDocumentsId")
    public Integer getDocumentId() {
        return realmGet$acknowledgeableDocumentsId();
    }

    @JsonProperty("AcknowledgeableDocumentsId")
    public void setDocumentId(Integer acknowledgeableDocumentsId) {
        realmSet$acknowledgeableDocumentsId(acknowledgeableDocumentsId);
    }

    @JsonProperty("CompanyId")
    public int getCompanyId() {
        return realmGet$companyId();
    }

    @JsonProperty("CompanyId")
    public void setCompanyId(int companyId) {
        realmSet$companyId(companyId);
    }

    @JsonProperty("CreatedByUserId")
    public int getCreatedByUserId() {
        return realmGet$createdByUserId();
    }

    @JsonProperty("CreatedByUserId")
    public void setCreatedByUserId(int createdByUserId) {
        realmSet$createdByUserId(createdByUserId);
    }

    @JsonProperty("CreatedOn")
    public Date getCreatedOn() {
        return realmGet$createdOn();
    }

    @JsonProperty("CreatedOn")
    public void setCreatedOn(Date createdOn) {
        realmSet$createdOn(createdOn);
    }

    @JsonProperty("IPAddress")
    public String getIPAddress() {
        return realmGet$ipaddress();
    }

    @JsonProperty("IPAddress")
    public void setIPAddress(String ipaddress) {
        realmSet$ipaddress(ipaddress);
    }

    /**
     * Accessor pairs that all the public getters and setters above go through. On an unmanaged
     * instance they read and write the fields directly.
     */
    @Override
    public String realmGet$entityTag() {
        return entityTag;
    }

    @Override
    public void realmSet$entityTag(String entityTag) {
        this.entityTag = entityTag;
    }

    @Override
    public boolean realmGet$locallyModifiedFlag() {
        return locallyModifiedFlag;
    }

    @Override
    public void realmSet$locallyModifiedFlag(boolean locallyModifiedFlag) {
        this.locallyModifiedFlag = locallyModifiedFlag;
    }

    @Override
    public boolean realmGet$deletedFlag() {
        return deletedFlag;
    }

    @Override
    public void realmSet$deletedFlag(boolean deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    @Override
    public Date realmGet$creationTimestamp() {
        return creationTimestamp;
    }

    @Override
    public void realmSet$creationTimestamp(Date creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    @Override
    public String realmGet$guidString() {
        return guidString;
    }

    @Override
    public void realmSet$guidString(String guidString) {
        this.guidString = guidString;
    }

    @Override
    public int realmGet$companyId() {
        return companyId;
    }

    @Override
    public void realmSet$companyId(int companyId) {
        this.companyId = companyId;
    }

    @Override
    public int realmGet$createdByUserId() {
        return createdByUserId;
    }

    @Override
    public void realmSet$createdByUserId(int createdByUserId) {
        this.createdByUserId = createdByUserId;
    }

    @Override
    public Date realmGet$createdOn() {
        return createdOn;
    }

    @Override
    public void realmSet$createdOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    @Override
    public Integer realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(Integer id) {
        this.id = id;
    }

    @Override
    public AcknowledgeableDocument realmGet$document() {
        return document;
    }

    @Override
    public void realmSet$document(AcknowledgeableDocument document) {
        this.document = document;
    }

    @Override
    public String realmGet$ipaddress() {
        return ipaddress;
    }

    @Override
    public void realmSet$ipaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    @Override
    public int realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(int userId) {
        this.userId = userId;
    }

    @Override
    public Integer realmGet$acknowledgeableDocumentsId() {
        return acknowledgeableDocumentsId;
    }

    @Override
    public void realmSet$acknowledgeableDocumentsId(Integer acknowledgeableDocumentsId) {
        this.acknowledgeableDocumentsId = acknowledgeableDocumentsId;
    }
}
