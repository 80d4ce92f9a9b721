/*
 * Holds one user record that Realm stores and Jackson maps to and from JSON. The JSON names come
 * from @JsonProperty, for example "Firstname" or "@odata.etag". Each public getter and setter goes
 * through a matching realmGet$/realmSet$ accessor rather than touching the field itself. Alongside
 * the user data it keeps local sync state: an entity tag, a deleted flag, a modified flag and a
 * creation time, all set in the constructor. It also keeps a list of weakly held listeners that is
 * neither stored nor serialized. Some values are derived by choosing among stored fields: a
 * display name, the preferred SMS number and the preferred email address.
 */
package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ForeignKeyFor;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;
import ca.dortaro.safetymanager.data.moduleaccess.SecurityLevels;
import ca.dortaro.safetymanager.helpers.ListHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.UserRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class User extends RealmObject implements ODataEntity, UserRealmProxyInterface {

    /**
     * Constants to reference member variables for queries.
     */
    public enum FIELDS {id("Id"), isActive("isActive"), firstName("firstname"), lastName("lastname"), companyMessageLastRead("companyMessageLastRead");

        /**
         * Each constant holds the exact spelling of a stored member, for example id maps to "Id"
         * and firstName to "firstname", so renaming one of those fields means changing its string
         * here as well.
         */
        String memberName;

        FIELDS(String memberName) {
            this.memberName = memberName;
        }

        /**
         * Returns the member name, so a constant can be used where a field name string is
         * expected; FIELDS.lastName gives "lastname".
         */
        @Override
        public String toString() {
            return memberName;
        }
    }

    @Ignore
    @JsonIgnore
    private List<WeakReference<Listener>> listeners;

    /**
     * Primary key for Realm and for the app's own key markers; getEntityId and getUniqueKey both
     * give it as a decimal string.
     */
    @EntityIDMarker
    @PrimaryKeyMarker
    @PrimaryKey
    private int Id;

    @JsonProperty("@odata.etag")
    private String entityTag;

    /**
     * This flag and the two fields after it are hidden from JSON, so they exist only in local
     * storage and are never sent or received.
     */
    @JsonIgnore
    private boolean deletedFlag;
    @JsonIgnore
    private boolean locallyModifiedFlag;
    @JsonIgnore
    private Date creationTimestamp;

    private boolean isActive;
    private String firstname;
    private String lastname;
    private Date companyMessageLastRead;

    /**
     * CompanyId and company are stored separately; setCompanyId and setCompany each change only
     * their own field, and nothing in this class keeps the two in step.
     */
    private int CompanyId;
    private Company company;

    private String Username;
    private String title;
    /**
     * Nullable; isExternalAuditor treats null as "not an external auditor".
     */
    private Integer securityLevel;
    private String photoUrl;
    private String employeeId;
    /**
     * Picks the phone field that getBestCellNumber returns; FieldForEmailAddressId below plays the
     * same role for getBestEmail.
     */
    private Integer fieldForSMSId;
    private String personalHomePhone;
    private String workPhone;
    private String personalEmail;
    private Integer FieldForEmailAddressId;
    private String workEmail;
    private String personalCellPhone;
    private String workCellPhone;
    private String preferredName;
    private Integer jobClassificationId;
    private Integer departmentId;
    private Integer locationId;
    private Integer divisionId;
    private Integer clientId;
    private Integer subcontractorId;

    public User() {
        // For a Realm proxy instance, the object context is injected first, before the realmSet$
        // calls below run.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Created in the constructor because the field is not stored, so every new instance starts
        // with an empty listener list.
        listeners = new ArrayList<>();
        // Defaults for a new record: an empty tag, not deleted, not modified, and a creation time
        // of now.
        realmSet$entityTag("");
        realmSet$deletedFlag(false);
        realmSet$locallyModifiedFlag(false);
        realmSet$creationTimestamp(new Date());
    }

    /************** Observable ODataEntity.Listener override *****************/
    public void addListener(Listener listener) {
        // The listener is wrapped and added only when ListHelper.findFirstEntry finds no existing
        // entry for it, so adding the same listener twice keeps a single entry.
        if (ListHelper.findFirstEntry(listener, listeners) == null) {
            this.listeners.add(new WeakReference<>(listener));
        }
    }

    public void removeListener(Listener listener) {
        WeakReference existing;
        // Removes only the first entry found for the listener and does nothing when there is none.
        if ((existing = ListHelper.findFirstEntry(listener, listeners)) != null) {
            this.listeners.remove(existing);
        }
    }

    @Override
    public String toString() {
        // Delegates to getFullName, so this can return the username, or null when the username is
        // null and no name parts are set.
        return getFullName();
    }

    public String getEntityTag() {
        return realmGet$entityTag();
    }

    public Boolean isLocallyDeleted() {
        // Boxes the primitive flag, so the result is never null.
        return realmGet$deletedFlag();
    }

    public void setLocallyDeleted() {
        realmSet$deletedFlag(true);
    }

    public void clearLocallyDeleted() {
        realmSet$deletedFlag(false);
    }

    public boolean isLocallyModified() {
        return realmGet$locallyModifiedFlag();
    }

    public boolean isLocallyModified(boolean subObjects) {
        // The argument is ignored and the result equals isLocallyModified().
        return isLocallyModified();
    }

    public void setLocallyModified() {
        realmSet$locallyModifiedFlag(true);
    }

    public void clearLocallyModified() {
        realmSet$locallyModifiedFlag(false);
    }

    /**
     * Same value as getUniqueKey; an Id of 42 gives "42".
     */
    public String getEntityId() {return Integer.toString(getId()); }

    public String getUniqueKey() {
        return Integer.toString(getId());
    }

    public void copyUniqueKey(ODataEntity src) {
        if (src != null) {
            // Integer.parseInt throws NumberFormatException for a null key, a non-numeric key such
            // as "abc", or a number outside the int range; the catch then leaves this Id
            // unchanged. A null src also changes nothing.
            try {
                this.setId(Integer.parseInt(src.getUniqueKey()));
            } catch (NumberFormatException e) {
                // Don't apply the source ID
            }
        }
    }

    @JsonProperty("IsActive")
    public boolean isActive() {
        return realmGet$isActive();
    }

    @JsonProperty("IsActive")
    public void setIsActive(boolean isActive) {
        realmSet$isActive(isActive);
    }


    @JsonProperty("Title")
    protected void setTitle(String title) {
        realmSet$title(title);
    }

    @JsonProperty("Title")
    public String getTitle() {
        // A stored null title is turned into "" here on read, so callers never get null.
        if (realmGet$title() == null)
            return "";
        else
            return realmGet$title();
    }

    public String getBestCellNumber() {
        //User field preference: 1=work cell, 2= personal cell, 3= personal home, 4= work phone
        if (realmGet$fieldForSMSId() == null)
            return "";

        // The null check above is needed because switching on an Integer unboxes it and would
        // throw NullPointerException on null. For example, a value of 3 with a null home phone
        // gives "", and an unknown value such as 5 also gives "".
        switch (realmGet$fieldForSMSId()) {
            case 1:
                return ObjectHelper.defaultIfNull(getWorkCellPhone(), "");
            case 2:
                return ObjectHelper.defaultIfNull(getPersonalCellPhone(), "");
            case 3:
                return ObjectHelper.defaultIfNull(getPersonalHomePhone(), "");
            case 4:
                return ObjectHelper.defaultIfNull(getWorkPhone(), "");
            default:
                return "";
        }
    }

    /**
     * Protected, like setTitle; JSON binding reaches it through the annotation.
     */
    @JsonProperty("SecurityLevel")
    protected void setSecurityLevel(Integer securityLevel) {
        realmSet$securityLevel(securityLevel);
    }

    @JsonProperty("SecurityLevel")
    public Integer getSecurityLevel() {
        return realmGet$securityLevel();
    }

    @JsonIgnore
    public boolean isExternalAuditor() {
        // The null check comes first, so a user with no security level counts as not an external
        // auditor.
        return realmGet$securityLevel() != null && realmGet$securityLevel() == SecurityLevels.ExternalAuditor.getValue();
    }

    @JsonProperty("PhotoURL")
    public String getPhotoUrl(){return realmGet$photoUrl();}

    @JsonProperty("PhotoURL")
    public void setPhotoUrl(String photoUrl){realmSet$photoUrl(photoUrl);}

    @JsonProperty("EmployeeId")
    public void setEmployeeId(String employeeId){realmSet$employeeId(employeeId);}

    @JsonProperty("EmployeeId")
    public String getEmployeeId(){return realmGet$employeeId();}

    /**
     * Only a JSON setter exists for this preference; getBestCellNumber reads it through
     * realmGet$fieldForSMSId.
     */
    @JsonProperty("FieldForSMSId")
    public void setFieldForSMSId(Integer fieldForSMSId){realmSet$fieldForSMSId(fieldForSMSId);}

    @JsonProperty("PersonalHomePhone")
    public String getPersonalHomePhone(){return realmGet$personalHomePhone();}

    @JsonProperty("PersonalHomePhone")
    public void setPersonalHomePhone(String personalHomePhone){realmSet$personalHomePhone(personalHomePhone);}

    @JsonProperty("WorkPhone")
    public String getWorkPhone(){return realmGet$workPhone();}

    @JsonProperty("WorkPhone")
    public void setWorkPhone(String workPhone){realmSet$workPhone(workPhone);}

    @JsonProperty("PersonalEmail")
    public String getPersonalEmail(){return realmGet$personalEmail();}

    @JsonProperty("FieldForEmailAddressId")
    public void setFieldForEmailAddressId(Integer fieldForEmailAddressId){realmSet$FieldForEmailAddressId(fieldForEmailAddressId);}

    @JsonProperty("WorkEmail")
    public void setWorkEmail(String workEmail){realmSet$workEmail(workEmail);}

    @JsonProperty("PersonalEmail")
    public void setPersonalEmail(String personalEmail){realmSet$personalEmail(personalEmail);}

    @JsonProperty("WorkCellPhone")
    public void setWorkCellPhone(String workCellPhone){realmSet$workCellPhone(workCellPhone);}

    @JsonProperty("PersonalCellPhone")
    public void setPersonalCellPhone(String personalCellPhone){realmSet$personalCellPhone(personalCellPhone);}

    @JsonProperty("WorkEmail")
    public String getWorkEmail(){return realmGet$workEmail();}

    @JsonProperty("PersonalCellPhone")
    public String getPersonalCellPhone(){return realmGet$personalCellPhone();}

    @JsonProperty("WorkCellPhone")
    public String getWorkCellPhone(){return realmGet$workCellPhone();}

    /**
     * Unlike getBestCellNumber, the chosen field is returned without a null default. With
     * FieldForEmailAddressId 2 and a null workEmail, the result is null rather than "".
     */
    public String getBestEmail() {
        //User field preference for email: 1=userName, 2=workEmail, 3=personalEmail
        if (realmGet$FieldForEmailAddressId() == null)
            return "";

        // Checked for null first for the same unboxing reason as in getBestCellNumber. Case 1
        // returns the username rather than an email field.
        switch (realmGet$FieldForEmailAddressId()) {
            case 1:
                return getUsername();
            case 2:
                return getWorkEmail();
            case 3:
                return getPersonalEmail();
            default:
                return "";
        }
    }

    @JsonProperty("Firstname")
    public String getFirstname() {
        return realmGet$firstname();
    }

    @JsonProperty("Firstname")
    public void setFirstname(String firstname) {
        realmSet$firstname(firstname);
    }

    @JsonProperty("Lastname")
    public String getLastname() {
        return realmGet$lastname();
    }

    @JsonProperty("Lastname")
    public void setLastname(String lastname) {
        realmSet$lastname(lastname);
    }

    @JsonProperty("PreferredName")
    public String getPreferredName() {
        return realmGet$preferredName();
    }

    @JsonProperty("PreferredName")
    public void setPreferredName(String preferredName) {
        realmSet$preferredName(preferredName);
    }

    /**
     * Builds "first (preferred) last", skipping empty or null parts. For example, "First", "Nick"
     * and "Last" give "First (Nick) Last". With no first name, "Nick" and "Last" give "Nick Last".
     */
    public String getFullName() {
        String output = "";
        if (this.getFirstname() != null && this.getFirstname().length() > 0)
            output += this.getFirstname();

        if (this.getPreferredName() != null && this.getPreferredName().length() > 0) {
            // The preferred name is put in parentheses only when a first name is already in front
            // of it; otherwise it stands alone.
            if (output.length() > 0)
                output += " (" + this.getPreferredName() + ")";
            else
                output += this.getPreferredName();
        }

        if (this.getLastname() != null && this.getLastname().length() > 0)
            output = (output + " " + this.getLastname()).trim();

        // When all name parts are empty, the result falls back to the username, which may itself
        // be null.
        if (output.length() == 0)
            output = this.getUsername();

        return output;
    }

    @JsonProperty("Id")
    public int getId() {
        return realmGet$Id();
    }

    @JsonProperty("Id")
    public void setId(int id) {
        realmSet$Id(id);
    }

    @ForeignKeyFor("getCompany")
    @JsonProperty("CompanyId")
    public int getCompanyId() {
        return realmGet$CompanyId();
    }

    @JsonIgnore
    public Company getCompany() {
        return realmGet$company();
    }

    public void setCompany(Company company) {
        realmSet$company(company);
    }

    @JsonProperty("CompanyId")
    public void setCompanyId(int companyId) {
        realmSet$CompanyId(companyId);
    }

    @JsonProperty("Username")
    public String getUsername() {
        return realmGet$Username();
    }

    @JsonProperty("Username")
    public void setUsername(String username) {
        realmSet$Username(username);
    }

    @JsonProperty("JobClassificationId")
    public Integer getJobClassificationId() {
        return realmGet$jobClassificationId();
    }

    @JsonProperty("JobClassificationId")
    public void setJobClassificationId(Integer jobClassificationId) {
        realmSet$jobClassificationId(jobClassificationId);
    }

    @JsonProperty("DepartmentId")
    public Integer getDepartmentId() {
        return realmGet$departmentId();
    }

    @JsonProperty("DepartmentId")
    public void setDepartmentId(Integer departmentId) {
        realmSet$departmentId(departmentId);
    }

    @JsonProperty("LocationId")
    public Integer getLocationId() {
        return realmGet$locationId();
    }

    @JsonProperty("LocationId")
    public void setLocationId(Integer locationId) {
        realmSet$locationId(locationId);
    }

    @JsonProperty("DivisionId")
    public Integer getDivisionId() {
        return realmGet$divisionId();
    }

    @JsonProperty("DivisionId")
    public void setDivisionId(Integer divisionId) {
        realmSet$divisionId(divisionId);
    }

    @JsonProperty("ClientId")
    public Integer getClientId() {
        return realmGet$clientId();
    }

    @JsonProperty("ClientId")
    public void setClientId(Integer clientId) {
        realmSet$clientId(clientId);
    }

    /**
     * The JSON name uses "SubContractor" with a capital C, unlike the field subcontractorId, so
     * both spellings must be kept as they are.
     */
    @JsonProperty("SubContractorId")
    public Integer getSubcontractorId() {
        return realmGet$subcontractorId();
    }

    @JsonProperty("SubContractorId")
    public void setSubcontractorId(Integer subcontractorId) {
        realmSet$subcontractorId(subcontractorId);
    }

    /**
     * Returns the stored Date object itself; FIELDS.companyMessageLastRead names this member for
     * queries.
     */
    @JsonProperty("CompanyMessageLastRead")
    public java.util.Date getCompanyMessageLastRead() {
        return realmGet$companyMessageLastRead();
    }

    @JsonProperty("CompanyMessageLastRead")
    public void setCompanyMessageLastRead(Date companyMessageLastRead) {
        realmSet$companyMessageLastRead(companyMessageLastRead);
    }

    /**
     * From here down, each realmGet$ returns its field and each realmSet$ assigns it; the public
     * accessors above go through these rather than reading fields directly.
     */
    public int realmGet$CompanyId() {
        return CompanyId;
    }

    public Integer realmGet$FieldForEmailAddressId() {
        return FieldForEmailAddressId;
    }

    public int realmGet$Id() {
        return Id;
    }

    public String realmGet$Username() {
        return Username;
    }

    public Integer realmGet$clientId() {
        return clientId;
    }

    public Company realmGet$company() {
        return company;
    }

    public Date realmGet$companyMessageLastRead() {
        return companyMessageLastRead;
    }

    /**
     * Within this class, the creation time is read only through this accessor; no JSON-mapped
     * getter exposes it.
     */
    public Date realmGet$creationTimestamp() {
        return creationTimestamp;
    }

    public boolean realmGet$deletedFlag() {
        return deletedFlag;
    }

    public Integer realmGet$departmentId() {
        return departmentId;
    }

    public Integer realmGet$divisionId() {
        return divisionId;
    }

    public String realmGet$employeeId() {
        return employeeId;
    }

    /**
     * Backs getEntityTag; within this class, the only writer is the constructor's call to
     * realmSet$entityTag.
     */
    public String realmGet$entityTag() {
        return entityTag;
    }

    public Integer realmGet$fieldForSMSId() {
        return fieldForSMSId;
    }

    public String realmGet$firstname() {
        return firstname;
    }

    public boolean realmGet$isActive() {
        return isActive;
    }

    public Integer realmGet$jobClassificationId() {
        return jobClassificationId;
    }

    public String realmGet$lastname() {
        return lastname;
    }

    public boolean realmGet$locallyModifiedFlag() {
        return locallyModifiedFlag;
    }

    public Integer realmGet$locationId() {
        return locationId;
    }

    public String realmGet$personalCellPhone() {
        return personalCellPhone;
    }

    public String realmGet$personalEmail() {
        return personalEmail;
    }

    public String realmGet$personalHomePhone() {
        return personalHomePhone;
    }

    public String realmGet$photoUrl() {
        return photoUrl;
    }

    public String realmGet$preferredName() {
        return preferredName;
    }

    public Integer realmGet$securityLevel() {
        return securityLevel;
    }

    public Integer realmGet$subcontractorId() {
        return subcontractorId;
    }

    public String realmGet$title() {
        return title;
    }

    public String realmGet$workCellPhone() {
        return workCellPhone;
    }

    public String realmGet$workEmail() {
        return workEmail;
    }

    public String realmGet$workPhone() {
        return workPhone;
    }

    /**
     * The setters below are the only places in this class that assign the fields; the constructor
     * and the public setters all go through them.
     */
    public void realmSet$CompanyId(int companyId) {
        CompanyId = companyId;
    }

    public void realmSet$FieldForEmailAddressId(Integer fieldForEmailAddressId) {
        FieldForEmailAddressId = fieldForEmailAddressId;
    }

    public void realmSet$Id(int id) {
        Id = id;
    }

    public void realmSet$Username(String username) {
        Username = username;
    }

    public void realmSet$clientId(Integer clientId) {
        this.clientId = clientId;
    }

    public void realmSet$company(Company company) {
        this.company = company;
    }

    public void realmSet$companyMessageLastRead(Date companyMessageLastRead) {
        this.companyMessageLastRead = companyMessageLastRead;
    }

    public void realmSet$creationTimestamp(Date creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    /**
     * Called by setLocallyDeleted and clearLocallyDeleted with true and false respectively.
     */
    public void realmSet$deletedFlag(boolean deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    public void realmSet$departmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    public void realmSet$divisionId(Integer divisionId) {
        this.divisionId = divisionId;
    }

    public void realmSet$employeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void realmSet$entityTag(String entityTag) {
        this.entityTag = entityTag;
    }

    public void realmSet$fieldForSMSId(Integer fieldForSMSId) {
        this.fieldForSMSId = fieldForSMSId;
    }

    public void realmSet$firstname(String firstname) {
        this.firstname = firstname;
    }

    public void realmSet$isActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void realmSet$jobClassificationId(Integer jobClassificationId) {
        this.jobClassificationId = jobClassificationId;
    }

    public void realmSet$lastname(String lastname) {
        this.lastname = lastname;
    }

    /**
     * Called by setLocallyModified and clearLocallyModified; the bare JSON setters elsewhere in
     * the class do not set this flag.
     */
    public void realmSet$locallyModifiedFlag(boolean locallyModifiedFlag) {
        this.locallyModifiedFlag = locallyModifiedFlag;
    }

    public void realmSet$locationId(Integer locationId) {
        this.locationId = locationId;
    }

    public void realmSet$personalCellPhone(String personalCellPhone) {
        this.personalCellPhone = personalCellPhone;
    }

    public void realmSet$personalEmail(String personalEmail) {
        this.personalEmail = personalEmail;
    }

    public void realmSet$personalHomePhone(String personalHomePhone) {
        this.personalHomePhone = personalHomePhone;
    }

    public void realmSet$photoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void realmSet$preferredName(String preferredName) {
        this.preferredName = preferredName;
    }

    public void realmSet$securityLevel(Integer securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void realmSet$subcontractorId(Integer subcontractorId) {
        this.subcontractorId = subcontractorId;
    }

    /**
     * Stores the value as given, including null; the swap to "" happens only on read in getTitle.
     */
    public void realmSet$title(String title) {
        this.title = title;
    }

    public void realmSet$workCellPhone(String workCellPhone) {
        this.workCellPhone = workCellPhone;
    }

    public void realmSet$workEmail(String workEmail) {
        this.workEmail = workEmail;
    }

    public void realmSet$workPhone(String workPhone) {
        this.workPhone = workPhone;
    }
}
