/*
 * Holds one company record that is both a Realm-persisted object and an OData entity read from and
 * written to JSON by Jackson. Each public getter and setter goes through a matching
 * realmGet$/realmSet$ accessor, which on a plain instance reads or writes the private field; on a
 * RealmObjectProxy subclass the overridden accessors take over. Alongside the server columns, a
 * client-only entity tag and locally-modified and locally-deleted flags track sync state. A weakly
 * held listener list lets other code subscribe without being persisted or serialized.
 */
package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;
import ca.dortaro.safetymanager.helpers.ListHelper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.CompanyRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Company data object represents a single company
 */
public class Company
        extends RealmObject
        implements ODataEntity, CompanyRealmProxyInterface {

    // Define the columns the mobile service provides
    @PrimaryKeyMarker
    @EntityIDMarker
    @PrimaryKey
    private int id;
    private String name;
    private String address;
    private String website;
    private String phoneNumber;
    private String mainContact;
    private String mainContactEmailAddress;

    /**
     * Jackson reads and writes this under the key LogoURL, set by the annotations on its accessors
     * rather than by the default name.
     */
    private String logoUrl;

    private String partnerLogoUrl;

    private String city;
    private String province;
    private String country;
    private String postalCode;

    private int timeZoneOffsetInMinutes;

    private boolean queueEmails;
    private boolean sendOnWeekends;

    private Date startTime;
    private Date endTime;

    private String themeName;
    private boolean isActive;

    private Date lastCourseNotificationSentOn;

    /**
     * Ignored by Jackson, so it is neither sent nor read; only the constructor and
     * realmSet$creationTimestamp assign it.
     */
    @JsonIgnore
    private Date creationTimestamp;

    // Client Fields
    private String entityTag;
    /**
     * Both flags start false in the constructor and change only through the set/clear methods or
     * their realmSet$ accessors.
     */
    private boolean locallyModifiedFlag;
    private boolean deletedFlag;

    /**
     * Skipped by both Jackson and Realm, so it lives only in memory on this instance and is never
     * stored or sent.
     */
    @JsonIgnore
    @Ignore
    private List<WeakReference<Listener>> listeners;

    /**
     * Gives every new instance, proxy or not, the same starting state: an empty listener list, an
     * empty tag, cleared flags and the construction time.
     */
    public Company() {
        //noinspection ConstantConditions
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) (this)).realm$injectObjectContext();
        }

        // The field has no initializer and Realm ignores it, so without this line it would be null
        // and addListener would throw.
        listeners = new ArrayList<>();

        // An empty string rather than null, so getEntityTag returns a non-null value until a
        // response or caller assigns one.
        realmSet$entityTag("");
        realmSet$deletedFlag(false);
        realmSet$locallyModifiedFlag(false);
        // Records when this Java object was built, not when the company was created on the server.
        realmSet$creationTimestamp(new Date());
    }

    /**
     * Add a listener to the object
     *
     * @param l Odata Entity Listener to apply for callbacks
     */
    @Override
    public void addListener(Listener l) {
        // Adds l only when the lookup finds no existing entry for it, so adding the same listener
        // twice keeps a single reference.
        WeakReference<Listener> wR = ListHelper.findFirstEntry(l, listeners);
        if (wR == null) {
            // The weak wrapper keeps the list from holding the listener strongly; once it is
            // collected, its entry stays in the list but get() returns null.
            listeners.add(new WeakReference<>(l));
        }
    }

    /**
     * Remove a listener from the object
     *
     * @param l Odata Entity Listener to remove
     */
    @Override
    public void removeListener(Listener l) {
        // Removes only the entry the lookup returns; List.remove with that same reference object
        // drops exactly that entry.
        WeakReference<Listener> wR = ListHelper.findFirstEntry(l, listeners);
        if (wR != null) {
            listeners.remove(wR);
        }
    }

    // Jackson request and response properties
    @JsonProperty("@odata.etag")
    private void setEntityTag(String entityTag) {
        // Private, so other Java code cannot set the tag; Jackson still reaches it through the
        // annotation when it reads an @odata.etag key.
        realmSet$entityTag(entityTag);
    }

    @JsonProperty("@odata.etag")
    @Override
    public String getEntityTag() {
        return realmGet$entityTag();
    }

    @Override
    public Boolean isLocallyDeleted() {
        // Boxes the primitive flag, so the result is never null.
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

    /**
     * The argument is ignored; the answer is the same as the no-argument form.
     */
    @Override
    public boolean isLocallyModified(boolean checkForRelations) {
        // No relations to check
        return isLocallyModified();
    }

    @Override
    public void setLocallyModified() {
        realmSet$locallyModifiedFlag(true);
    }

    @Override
    public void clearLocallyModified() {
        realmSet$locallyModifiedFlag(false);
    }

    /**
     * The decimal text of the id, so an id of 42 gives "42".
     */
    @Override
    public String getEntityId() {
        return Integer.toString(getId());
    }

    /**
     * Same text as getEntityId, which is what lets copyUniqueKey parse it back into an id.
     */
    @Override
    public String getUniqueKey() {
        return Integer.toString(getId());
    }

    @Override
    public void copyUniqueKey(ODataEntity data) {
        // A null source leaves the id unchanged, as does a key that parseInt rejects, such as
        // "abc", "", null or "3000000000", which is beyond int range; for "42" the id becomes 42.
        if (data != null) {
            try {
                setId(Integer.parseInt(data.getUniqueKey()));
            } catch (NumberFormatException ignore) {

            }
        }
    }

    /**
     * The primary key, carried in JSON under the key Id.
     */
    @JsonProperty("Id")
    public int getId() {
        return realmGet$id();
    }

    @JsonProperty("Id")
    public void setId(int id) {

        realmSet$id(id);
    }

    @JsonProperty("Name")
    public String getName() {
        return realmGet$name();
    }

    @JsonProperty("Name")
    public void setName(String name) {
        realmSet$name(name);
    }

    public String getAddress() {
        return realmGet$address();
    }

    public void setAddress(String address) {
        realmSet$address(address);
    }

    public String getWebsite() {
        return realmGet$website();
    }

    public void setWebsite(String website) {
        realmSet$website(website);
    }

    public String getPhoneNumber() {
        return realmGet$phoneNumber();
    }

    public void setPhoneNumber(String phoneNumber) {
        realmSet$phoneNumber(phoneNumber);
    }

    public String getMainContact() {
        return realmGet$mainContact();
    }

    public void setMainContact(String mainContact) {
        realmSet$mainContact(mainContact);
    }

    public String getMainContactEmailAddress() {
        return realmGet$mainContactEmailAddress();
    }

    public void setMainContactEmailAddress(String mainContactEmailAddress) {
        realmSet$mainContactEmailAddress(mainContactEmailAddress);
    }

    @JsonProperty("LogoURL")
    public String getLogoUrl() {
        return realmGet$logoUrl();
    }

    @JsonProperty("LogoURL")
    public void setLogoUrl(String logoUrl) {
        realmSet$logoUrl(logoUrl);
    }

    @JsonProperty("PartnerLogoURL")
    public String getPartnerLogoUrl() {
        return realmGet$partnerLogoUrl();
    }

    /**
     * Despite its parameter name, this writes the partner logo, not the company logo.
     */
    @JsonProperty("PartnerLogoURL")
    public void setPartnerLogoUrl(String logoUrl) {
        realmSet$partnerLogoUrl(logoUrl);
    }

    public String getCity() {
        return realmGet$city();
    }

    public void setCity(String city) {
        realmSet$city(city);
    }

    public String getProvince() {
        return realmGet$province();
    }

    public void setProvince(String province) {
        realmSet$province(province);
    }

    public String getCountry() {
        return realmGet$country();
    }

    public void setCountry(String country) {
        realmSet$country(country);
    }

    public String getPostalCode() {
        return realmGet$postalCode();
    }

    public void setPostalCode(String postalCode) {
        realmSet$postalCode(postalCode);
    }

    /**
     * A plain int count of minutes; no range or sign check is applied on get or set.
     */
    public int getTimeZoneOffsetInMinutes() {
        return realmGet$timeZoneOffsetInMinutes();
    }

    public void setTimeZoneOffsetInMinutes(int timeZoneOffsetInMinutes) {
        realmSet$timeZoneOffsetInMinutes(timeZoneOffsetInMinutes);
    }

    public boolean isQueueEmails() {
        return realmGet$queueEmails();
    }

    public void setQueueEmails(boolean queueEmails) {
        realmSet$queueEmails(queueEmails);
    }

    public boolean isSendOnWeekends() {
        return realmGet$sendOnWeekends();
    }

    public void setSendOnWeekends(boolean sendOnWeekends) {
        realmSet$sendOnWeekends(sendOnWeekends);
    }

    /**
     * The stored value is a Date but is returned typed as Serializable, so callers cast to Date
     * before using Date methods.
     */
    public Serializable getStartTime() {
        return realmGet$startTime();
    }

    public void setStartTime(Date startTime) {
        realmSet$startTime(startTime);
    }

    public Serializable getEndTime() {
        return realmGet$endTime();
    }

    public void setEndTime(Date endTime) {
        realmSet$endTime(endTime);
    }

    public String getThemeName() {
        return realmGet$themeName();
    }

    public void setThemeName(String themeName) {
        realmSet$themeName(themeName);
    }

    /**
     * Jackson drops the is prefix, so this boolean maps to the JSON property isActive.
     */
    public boolean isIsActive() {
        return realmGet$isActive();
    }

    public void setIsActive(boolean isActive) {
        realmSet$isActive(isActive);
    }

    /**
     * Like the start and end times, this Date comes back typed as Serializable.
     */
    public Serializable getLastCourseNotificationSentOn() {
        return realmGet$lastCourseNotificationSentOn();
    }

    public void setLastCourseNotificationSentOn(Date lastCourseNotificationSentOn) {
        realmSet$lastCourseNotificationSentOn(lastCourseNotificationSentOn);
    }

    /**
     * The realmGet$ accessors return the backing fields directly; the public getters above route
     * through them so that a proxy subclass overriding them changes every read.
     */
    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public String realmGet$country() {
        return country;
    }

    /**
     * The only getter for the creation time; no public accessor exposes it.
     */
    @Override
    public Date realmGet$creationTimestamp() {
        return creationTimestamp;
    }

    @Override
    public boolean realmGet$deletedFlag() {
        return deletedFlag;
    }

    @Override
    public Date realmGet$endTime() {
        return endTime;
    }

    @Override
    public String realmGet$entityTag() {
        return entityTag;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isActive() {
        return isActive;
    }

    @Override
    public Date realmGet$lastCourseNotificationSentOn() {
        return lastCourseNotificationSentOn;
    }

    @Override
    public boolean realmGet$locallyModifiedFlag() {
        return locallyModifiedFlag;
    }

    @Override
    public String realmGet$logoUrl() {
        return logoUrl;
    }

    @Override
    public String realmGet$mainContact() {
        return mainContact;
    }

    @Override
    public String realmGet$mainContactEmailAddress() {
        return mainContactEmailAddress;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$partnerLogoUrl() {
        return partnerLogoUrl;
    }

    @Override
    public String realmGet$phoneNumber() {
        return phoneNumber;
    }

    @Override
    public String realmGet$postalCode() {
        return postalCode;
    }

    @Override
    public String realmGet$province() {
        return province;
    }

    @Override
    public boolean realmGet$queueEmails() {
        return queueEmails;
    }

    @Override
    public boolean realmGet$sendOnWeekends() {
        return sendOnWeekends;
    }

    @Override
    public Date realmGet$startTime() {
        return startTime;
    }

    @Override
    public String realmGet$themeName() {
        return themeName;
    }

    @Override
    public int realmGet$timeZoneOffsetInMinutes() {
        return timeZoneOffsetInMinutes;
    }

    @Override
    public String realmGet$website() {
        return website;
    }

    /**
     * The realmSet$ accessors assign with no validation and never set the locally-modified flag,
     * so callers that change data must call setLocallyModified themselves.
     */
    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public void realmSet$country(String country) {
        this.country = country;
    }

    @Override
    public void realmSet$creationTimestamp(Date creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    @Override
    public void realmSet$deletedFlag(boolean deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    @Override
    public void realmSet$endTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Accepts null, which replaces the empty default set by the constructor.
     */
    @Override
    public void realmSet$entityTag(String entityTag) {
        this.entityTag = entityTag;
    }

    /**
     * Writes the primary key; getEntityId and getUniqueKey derive their text from this value.
     */
    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$isActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public void realmSet$lastCourseNotificationSentOn(Date lastCourseNotificationSentOn) {
        this.lastCourseNotificationSentOn = lastCourseNotificationSentOn;
    }

    @Override
    public void realmSet$locallyModifiedFlag(boolean locallyModifiedFlag) {
        this.locallyModifiedFlag = locallyModifiedFlag;
    }

    @Override
    public void realmSet$logoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    @Override
    public void realmSet$mainContact(String mainContact) {
        this.mainContact = mainContact;
    }

    @Override
    public void realmSet$mainContactEmailAddress(String mainContactEmailAddress) {
        this.mainContactEmailAddress = mainContactEmailAddress;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$partnerLogoUrl(String partnerLogoUrl) {
        this.partnerLogoUrl = partnerLogoUrl;
    }

    @Override
    public void realmSet$phoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void realmSet$postalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @Override
    public void realmSet$province(String province) {
        this.province = province;
    }

    @Override
    public void realmSet$queueEmails(boolean queueEmails) {
        this.queueEmails = queueEmails;
    }

    @Override
    public void realmSet$sendOnWeekends(boolean sendOnWeekends) {
        this.sendOnWeekends = sendOnWeekends;
    }

    @Override
    public void realmSet$startTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public void realmSet$themeName(String themeName) {
        this.themeName = themeName;
    }

    @Override
    public void realmSet$timeZoneOffsetInMinutes(int timeZoneOffsetInMinutes) {
        this.timeZoneOffsetInMinutes = timeZoneOffsetInMinutes;
    }

    /**
     * Last of the setters; like the rest, it stores a null website as given.
     */
    @Override
    public void realmSet$website(String website) {
        this.website = website;
    }
}
