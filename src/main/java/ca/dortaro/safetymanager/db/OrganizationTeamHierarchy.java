/*
 * Stores one team-hierarchy record as a Realm object that Jackson maps to and from OData JSON.
 * Each team names its company, and may name a parent team, by id. Every public getter and setter
 * goes through a realmGet$/realmSet$ pair, so the same code serves a plain in-memory object and a
 * Realm proxy bound to a stored row. Sync state sits beside the data: the OData entity tag and the
 * locally-deleted and locally-modified flags. Setters here only store values, so a caller that
 * edits a record must flag the change itself with setLocallyModified.
 */
package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.helpers.ListHelper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.OrganizationTeamHierarchyRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Hierarchy META DATA.
 * @see ODataEntity
 * */
public class OrganizationTeamHierarchy extends RealmObject implements ODataEntity, OrganizationTeamHierarchyRealmProxyInterface
{

    @JsonIgnore
    @Ignore
    private List<WeakReference<Listener>> listeners;

    /**
     * The single constant is spelled the same as the id field below.
     */
    public enum FIELDS
    {
        id
    }

    /**
     * Database management
     * */
    private String entityTag;
    private boolean deletedFlag;
    private boolean locallyModifiedFlag;

    @JsonIgnore
    private Date creationTimestamp;

    /**
     * OrganizationTeamHierarchy related information.
     * */
    @PrimaryKey
    @EntityIDMarker
    private Integer id;
    /**
     * The foreign ids are nullable Integers, so a JSON record without CompanyId or
     * ParentOrganizationTeamHierarchyId leaves them null rather than 0.
     */
    private Integer companyId;
    private Integer parentOrganizationTeamHierarchyId;
    private String name;
    private String branch;
    private String color;

    public OrganizationTeamHierarchy()
    {
        super();
        // Only a Realm proxy instance takes this branch; a plain object built with new skips it.
        if (this instanceof RealmObjectProxy)
        {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        // Built on every construction, proxy or not, because @Ignore keeps the list out of stored
        // state.
        this.listeners = new ArrayList<>();

        // Starts with an empty tag and both flags false. setEntityTag is private, but Jackson can
        // still reach it through its @JsonProperty annotation.
        this.setEntityTag("");
        this.realmSet$deletedFlag(false);
        this.realmSet$locallyModifiedFlag(false);
        this.realmSet$creationTimestamp(new Date());
    }

    public void addListener(ODataEntity.Listener listener)
    {
        // A new weak entry is added only when ListHelper.findFirstEntry returns null for this
        // listener, so repeated calls do not stack duplicates.
        WeakReference<Listener> entry = ListHelper.findFirstEntry(listener, this.listeners);
        if (entry == null)
        {
            this.listeners.add(new WeakReference<>(listener));
        }
    }

    public void removeListener(ODataEntity.Listener listener)
    {
        WeakReference<Listener> entry = ListHelper.findFirstEntry(listener, this.listeners);
        if (entry != null)
        {
            this.listeners.remove(entry);
        }
    }

    @Override
    public String toString()
    {
        // Gives the team name, which is null until setName or JSON sets it.
        return this.getName();
    }

    @JsonProperty("@odata.etag")
    private void setEntityTag(String tag)
    {
        this.realmSet$entityTag(tag);
    }

    @JsonProperty("@odata.etag")
    public String getEntityTag()
    {
        return this.realmGet$entityTag();
    }

    @Override
    public Boolean isLocallyDeleted() {
        return this.realmGet$deletedFlag();
    }

    @Override
    public void setLocallyDeleted() { this.realmSet$deletedFlag(true); }

    @Override
    public void clearLocallyDeleted() { this.realmSet$deletedFlag(false); }

    @Override
    public boolean isLocallyModified() {
        return this.realmGet$locallyModifiedFlag();
    }

    /**
     * Returns the same as isLocallyModified() whatever subObjects is, since every field here is a
     * plain value with no nested entity.
     */
    @Override
    public boolean isLocallyModified(boolean subObjects) { return this.isLocallyModified(); }

    @Override
    public void setLocallyModified() {
        this.realmSet$locallyModifiedFlag(true);
    }

    @Override
    public void clearLocallyModified() {
        this.realmSet$locallyModifiedFlag(false);
    }


    public Date realmGet$creationTimestamp() {
        return this.creationTimestamp;
    }

    public void realmSet$creationTimestamp(Date param) {
        this.creationTimestamp = param;
    }

    @Override
    public String getEntityId()
    {
        // A null id gives null rather than the text "null"; otherwise the decimal form is
        // returned, e.g. id 42 gives "42".
        if(this.getId() == null)
        {
            return null;
        }
        else
        {
            return this.getId().toString();
        }
    }

    @Override
    public String getUniqueKey()
    {
        // Decimal text of the id, e.g. 7 gives "7", which is the form copyUniqueKey parses back.
        return Integer.toString(this.getId());
    }

    @Override
    public void copyUniqueKey(ODataEntity src)
    {
        if(src != null)
        {
            try {
                // Parses the other entity's key as an integer, so "15" sets id 15. A null src does
                // nothing. A null or non-numeric key, such as a UUID string, throws
                // NumberFormatException, which is caught, leaving id unchanged.
                this.setId(Integer.parseInt(src.getUniqueKey()));
            }
            catch(NumberFormatException ex)
            {
            }
        }
    }

    /**
     * JSON Import/Export
     * */
    @JsonProperty("Id")
    public Integer getId() {
        return this.realmGet$id();
    }
    @JsonProperty("Id")
    public void setId(Integer id) {
        this.realmSet$id(id);
    }


    /**
     * Company Id Json
     * */
    @JsonProperty("CompanyId")
    public Integer getCompanyId() {
        return this.realmGet$companyId();
    }
    @JsonProperty("CompanyId")
    public void setCompanyId(Integer companyID) {
        this.realmSet$companyId(companyID);
    }


    /**
     * Parent Team Id Json
     * */
    @JsonProperty("ParentOrganizationTeamHierarchyId")
    public Integer getParentTeamId() {
        // The Java name is getParentTeamId but the JSON name is ParentOrganizationTeamHierarchyId;
        // any rename must keep both annotations equal.
        return this.realmGet$parentOrganizationTeamHierarchyId();
    }
    @JsonProperty("ParentOrganizationTeamHierarchyId")
    public void setParentTeamId(Integer parentID) {
        this.realmSet$parentOrganizationTeamHierarchyId(parentID);
    }


    /**
     * Name Json
     * */
    @JsonProperty("Name")
    public String getName() {
        return this.realmGet$name();
    }
    @JsonProperty("Name")
    public void setName(String name) {
        this.realmSet$name(name);
    }


    /**
     * Branch Json
     * */
    @JsonProperty("Branch")
    public String getBranch() {
        return this.realmGet$branch();
    }
    @JsonProperty("Branch")
    public void setBranch(String branch) {
        this.realmSet$branch(branch);
    }


    /**
     * Colour Json
     * */
    @JsonProperty("Color")
    public String getColor() {
        return this.realmGet$color();
    }
    @JsonProperty("Color")
    public void setColor(String color) {
        this.realmSet$color(color);
    }


    /**
     * Plain field accessors that a Realm proxy overrides to read and write the stored row. This is
     * why every getter and setter above calls these rather than touching the fields.
     */
    public String realmGet$entityTag() {
        return this.entityTag;
    }

    public void realmSet$entityTag(String param) {
        this.entityTag = param;
    }

    public boolean realmGet$deletedFlag() {
        return this.deletedFlag;
    }

    public void realmSet$deletedFlag(boolean param) {
        this.deletedFlag = param;
    }

    public boolean realmGet$locallyModifiedFlag() {
        return this.locallyModifiedFlag;
    }

    public void realmSet$locallyModifiedFlag(boolean param) {
        this.locallyModifiedFlag = param;
    }

    public Integer realmGet$id() {
        return this.id;
    }

    public void realmSet$id(Integer param) {
        this.id = param;
    }

    public Integer realmGet$companyId() {
        return this.companyId;
    }

    public void realmSet$companyId(Integer param) {
        this.companyId = param;
    }

    public Integer realmGet$parentOrganizationTeamHierarchyId() {
        return this.parentOrganizationTeamHierarchyId;
    }

    public void realmSet$parentOrganizationTeamHierarchyId(Integer param) {
        this.parentOrganizationTeamHierarchyId = param;
    }

    public String realmGet$name() {
        return this.name;
    }

    public void realmSet$name(String param) {
        this.name = param;
    }

    public String realmGet$branch() {
        return this.branch;
    }

    public void realmSet$branch(String param) {
        this.branch = param;
    }

    public String realmGet$color() {
        return this.color;
    }

    public void realmSet$color(String param) {
        this.color = param;
    }
}
