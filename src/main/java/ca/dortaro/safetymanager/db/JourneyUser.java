package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.EntityIDMarker;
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
import io.realm.annotations.Required;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/*
 * A user entity that is related to a {@link Journey}.
 */
public class JourneyUser extends RealmObject implements ODataEntity,
        JourneyItemRelated, VisiblyCloneable, UserRelated, NumericEntityID {

    /**
     * The locally generated unique identifier.
     */
    @PrimaryKeyMarker
    @PrimaryKey
    @Required
    private String guidString;

    /**
     * The server identifier of this journey user.
     */
    @EntityIDMarker
    @Index
    private int id;

    /**
     * Company id field
     */
    private int companyId;

    /**
     * Journey GUID
     */
    private String journeyGuid;

    /**
     * Journey ID
     * that is related to this JourneyUser.
     */
    private int journeyId;

    /**
     * User ID
     * that is related to this JourneyUser.
     */
    private int userId;

    /**
     * This is the flag that marks if this user is responsible for checking in.
     */
    private boolean isResponsibleForCheckin;

    /**
     * User Journey Role ID
     * that is related to this JourneyUser.
     */
    private int journeyRoleId;

    /**
     * The identifier of the contact method.
     */
    private int journeyContactMethodId;

    /**
     * The entity etag that is created from the server.
     */
    private String entityTag;

    /**
     * The local deleted flag.
     */
    @JsonIgnore
    private boolean deletedFlag;

    /**
     * The flag that marks if the user was deleted on the server side.
     */
    @Ignore
    @JsonIgnore
    private boolean deletedFromServer;

    /**
     * The flag that indicates whether or not the object has been modified since the last
     * sync with the source.
     */
    @JsonIgnore
    private boolean locallyModifiedFlag;

    /**
     * A list of listeners to notify when events occur.
     */
    @JsonIgnore
    @Ignore
    private List<WeakReference<Listener>> listeners;

    /**
     * Default constructor.
     */
    @SuppressWarnings("unused")
    public JourneyUser() {
        // Listeners are held only in memory: the list is @Ignore for Realm and @JsonIgnore for
        // JSON, so it is never stored or sent.
        super();

        listeners = new ArrayList<>();
        // Each new instance gets a fresh random key; copyUniqueKey replaces it when this object
        // must match an existing entity.
        this.guidString = UUID.randomUUID().toString();
        // Starts empty until the server supplies an "@odata.etag" value through the private
        // setter.
        this.entityTag = "";
        this.deletedFlag = false;
        this.deletedFromServer = false;
        this.locallyModifiedFlag = false;
    }

    @Override
    public Integer getRelatedUserId() {
        // Boxes the int user id, so this never returns null; a user id that was never set comes
        // back as 0.
        return this.getUserId();
    }

    @Override
    @JsonProperty("Id")
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @SuppressWarnings("unused")
    @JsonProperty("CompanyId")
    public int getCompanyId() {
        return companyId;
    }

    @SuppressWarnings("unused")
    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    /**
     * @return The server identifier for the journey associated with this JourneyUser.
     */
    @Override
    @JsonProperty("JourneyId")
    public int getJourneyId() {
        return journeyId;
    }

    /**
     * Set the server identifier for the associated journey.
     *
     * @param journeyId The journey's server ID.
     */
    @SuppressWarnings("unused")
    public void setJourneyId(int journeyId) {
        this.journeyId = journeyId;
    }

    /**
     * Set a related {@link ca.dortaro.safetymanager.db.Journey}.
     *
     * @param journey The journey or <code>null</code> to clear.
     */
    @Override
    @JsonIgnore
    public void setJourney(Journey journey) {
        // Guid and id are always set or cleared together, so the two links to the journey stay in
        // step; null clears both, leaving the id at 0.
        if (journey == null) {
            this.journeyGuid = null;
            this.journeyId = 0;
        } else {
            this.journeyGuid = journey.getUniqueKey();
            this.journeyId = journey.getId();
        }
    }

    /**
     * @return The Id of the associated {@link ca.dortaro.safetymanager.db.User}.
     */
    @JsonProperty("UserId")
    public int getUserId() {
        return userId;
    }

    /**
     * Set the ID of the {@link ca.dortaro.safetymanager.db.User} associated with this
     * JourneyUser.
     *
     * @param userId The User's server ID.
     */
    @SuppressWarnings("unused")
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Return a flag that indicates whether or not this user is responsible for
     * checking in.
     *
     * @return True if responsible, false otherwise.
     */
    @JsonProperty("IsResponsibleForCheckin")
    public boolean getIsResponsibleForCheckin() {
        return this.isResponsibleForCheckin;
    }

    /**
     * Set the flag that indicates whether or not this user is responsible for
     * checking in.
     *
     * @param isResponsibleForCheckin True if responsible, false otherwise.
     */
    @SuppressWarnings("unused")
    public void setResponsibleForCheckin(boolean isResponsibleForCheckin) {
        this.isResponsibleForCheckin = isResponsibleForCheckin;
    }

    /**
     * @return The JourneyRoleId related identifier.
     */
    @JsonProperty("JourneyRoleId")
    public int getJourneyRoleId() {
        return this.journeyRoleId;
    }

    /**
     * Set the JourneyRoleId related to this user in the JourneyUser.
     *
     * @param journeyRoleId The related identifier.
     */
    @SuppressWarnings("unused")
    public void setJourneyRoleId(int journeyRoleId) {
        this.journeyRoleId = journeyRoleId;
    }

    /**
     * @return The related identifier for the contact method.
     */
    @JsonProperty("JourneyContactMethodId")
    public int getJourneyContactMethodId() {
        return this.journeyContactMethodId;
    }

    /**
     * Set the related identifier for the contact method.
     *
     * @param journeyContactMethodId The identifier for the contact method.
     */
    @SuppressWarnings("unused")
    public void setJourneyContactMethodId(int journeyContactMethodId) {
        this.journeyContactMethodId = journeyContactMethodId;
    }

    /**
     * Add a listener to the {@link #listeners} list to receive events.
     *
     * @param listener The listener to add.
     */
    @Override
    public void addListener(Listener listener) {
        // A listener already found in the list is not added a second time.
        if (ListHelper.findFirstEntry(listener, listeners) != null) {
            return;
        }

        // Held through a WeakReference so that registering here does not keep the listener alive.
        this.listeners.add(new WeakReference<>(listener));
    }

    /**
     * Remove a listener from the {@link #listeners} list.
     *
     * @param listener The listener to remove.
     */
    @Override
    public void removeListener(Listener listener) {
        // Only the first matching reference is removed; if none matches, the list is left
        // unchanged.
        WeakReference<ODataEntity.Listener> listenerRef = ListHelper.findFirstEntry(listener, this.listeners);
        if (listenerRef == null) {
            return;
        }

        this.listeners.remove(listenerRef);
    }

    @JsonProperty("@odata.etag")
    private void setEntityTag(String entityTag) {
        this.entityTag = entityTag;
    }

    /**
     * @return The flag that indicates whether or not the user was deleted on the server side.
     */
    public boolean isDeletedFromServer() {
        return this.deletedFromServer;
    }

    /**
     * Set the flag that indicates whether or not this user was deleted on the server.
     *
     * @param flag True if deleted on server, false otherwise.
     */
    public void setDeletedFromServer(boolean flag) {
        this.deletedFromServer = flag;
    }

    /**
     * Set the flag to reflect that the user is not deleted from the server side.
     */
    public void clearDeletedFromServer() {
        // Same effect as setDeletedFromServer(false).
        this.deletedFromServer = false;
    }

    @JsonProperty("@odata.etag")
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
        deletedFlag = true;
    }

    @Override
    public void clearLocallyDeleted() {
        deletedFlag = false;
    }

    @Override
    public boolean isLocallyModified() {
        return locallyModifiedFlag;
    }

    @Override
    public boolean isLocallyModified(boolean shallow) {
        // The shallow argument is ignored; the result is always this object's own modified flag.
        return this.isLocallyModified();
    }

    @Override
    public void setLocallyModified() {
        locallyModifiedFlag = true;
    }

    @Override
    public void clearLocallyModified() {
        locallyModifiedFlag = false;
    }

    @Override
    public String getEntityId() {
        // An id of 0 or below means there is no server id yet, so null is returned; for example, 0
        // gives null and 42 gives "42".
        if (getId() <= 0) {
            return null;
        }
        return Integer.toString(getId());
    }

    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();
        builder.append("Journey User id:").append(this.getId());

        return builder.toString().trim();
    }

    @Override
    public String getUniqueKey() {
        return guidString;
    }

    @Override
    public void copyUniqueKey(ODataEntity entity) {
        // A null source leaves the current key unchanged.
        if (entity != null) {
            this.guidString = entity.getUniqueKey();
        }
    }

    @Override
    public Object getClone() throws CloneNotSupportedException {
        // Object.clone throws CloneNotSupportedException when the class is not Cloneable, which is
        // why the method declares it.
        return super.clone();
    }

    /**
     * This enumeration contains fields available for use elsewhere.
     */
    public enum FIELDS{
        /**
         * These strings must match the Java field names exactly; renaming journeyGuid or journeyId
         * means updating them here too.
         */
        JourneyGuid("journeyGuid"),
        JourneyId("journeyId");

        private String name;

        FIELDS(String name){
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }
}
