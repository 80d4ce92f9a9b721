/*
 * Stores one picklist entry as a Realm object mapped to OData JSON: an integer id, a display
 * value, an optional description, an integer type and a company id. Access runs through
 * realmGet$/realmSet$ pairs, so the same code works on plain and Realm-bound instances. The entity
 * tag and the locally-deleted and locally-modified flags carry sync state. The id is a primitive
 * int, so it is never null, and both getUniqueKey and getEntityId return its decimal text.
 * Listener registration is accepted but does nothing.
 */
package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.PicklistItemRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class PicklistItem extends RealmObject implements ODataEntity, PicklistItemRealmProxyInterface
{

    /**
     * Each constant carries the lower-case name of its matching field, returned by getName; e.g.
     * FIELDS.type.getName() gives "type".
     */
    public enum FIELDS
    {
        value("value"),
        id("id"),
        type("type");

        private String name;

        FIELDS(String nm) { this.name = nm; };
        public String getName() { return this.name; }

    }

    private String entityTag;
    private boolean deletedFlag;
    private boolean locallyModifiedFlag;

    /**
     * Primitive int primary key, so an object that is never given an id holds 0.
     */
    @PrimaryKey
    @EntityIDMarker
    @PrimaryKeyMarker
    private int id;
    private String value;
    private String description;
    /**
     * type and companyId are primitives too, so a JSON record missing them reads as 0.
     */
    private int type;
    private int companyId;

    /**
     * Leaves id, type and companyId at 0 and value and description null.
     */
    public PicklistItem()
    {
        super();
        if (this instanceof RealmObjectProxy)
        {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        // Empty tag and cleared flags, repeated in each constructor.
        this.setEntityTag("");
        this.realmSet$deletedFlag(false);
        this.realmSet$locallyModifiedFlag(false);
    }

    /**
     * Same setup plus the given fields, with description left null; e.g. PicklistItem(3, "High",
     * 2, 10) gives id 3, value "High", type 2 and companyId 10.
     */
    public PicklistItem(int id, String value, int type, int companyId)
    {
        super();
        if (this instanceof RealmObjectProxy)
        {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        this.setEntityTag("");
        this.realmSet$deletedFlag(false);
        this.realmSet$locallyModifiedFlag(false);

        // Values go in through the public setters, which here only store them and do not set the
        // modified flag.
        this.setId(id);
        this.setValue(value);
        this.setType(type);
        this.setCompanyId(companyId);
    }

    /**
     * Identical to the four-argument form but also sets description.
     */
    public PicklistItem(int id, String value, String description, int type, int companyId)
    {
        super();
        if (this instanceof RealmObjectProxy)
        {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        this.setEntityTag("");
        this.realmSet$deletedFlag(false);
        this.realmSet$locallyModifiedFlag(false);

        this.setId(id);
        this.setValue(value);
        this.setDescription(description);
        this.setType(type);
        this.setCompanyId(companyId);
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
     * Ignores subObjects and returns the plain flag, since nothing nested is held.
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

    /**
     * Listeners are accepted and dropped, so no change is ever reported to them.
     */
    @Override
    public void addListener(Listener listener) {
        // Not used
    }

    @Override
    public void removeListener(Listener listener) {
        // Not used
    }

    @Override
    public String getUniqueKey() {
        // Decimal text of the id, e.g. 12 gives "12"; this is the same result as getEntityId.
        return Integer.toString(this.getId());
    }

    @Override
    public void copyUniqueKey(ODataEntity src)
    {
        if(src != null)
        {
            try {
                // "12" sets id 12. A null src does nothing. A null or non-numeric key throws
                // NumberFormatException, which is caught here, so the id is left as it was.
                this.setId(Integer.parseInt(src.getUniqueKey()));
            }
            catch(NumberFormatException ex)
            {
            }
        }
    }

    @Override
    public String getEntityId() {
        // Never null, since the int id defaults to 0.
        return Integer.toString(this.getId());
    }

    @JsonProperty("Id")
    public int getId() {
        return this.realmGet$id();
    }

    @JsonProperty("Id")
    public void setId(int id) {
        this.realmSet$id(id);
    }

    @JsonProperty("Value")
    public String getValue() {
        return this.realmGet$value();
    }

    @JsonProperty("Value")
    public void setValue(String value) {
        this.realmSet$value(value);
    }

    @JsonProperty("Description")
    public String getDescription() {
        return this.realmGet$description();
    }

    @JsonProperty("Description")
    public void setDescription(String description) {
        this.realmSet$description(description);
    }

    @JsonProperty("Type")
    public int getType() {
        return this.realmGet$type();
    }

    @JsonProperty("Type")
    public void setType(int type) {
        this.realmSet$type(type);
    }

    @JsonProperty("CompanyId")
    public int getCompanyId() {
        return this.realmGet$companyId();
    }

    @JsonProperty("CompanyId")
    public void setCompanyId(int companyId) {
        this.realmSet$companyId(companyId);
    }


    /**
     * Backing accessors that a Realm proxy overrides to reach the stored row.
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

    public int realmGet$id() {
        return this.id;
    }

    public void realmSet$id(int param) {
        this.id = param;
    }

    public String realmGet$value() {
        return this.value;
    }

    public void realmSet$value(String param) {
        this.value = param;
    }

    public String realmGet$description() {
        return this.description;
    }

    public void realmSet$description(String param) {
        this.description = param;
    }

    public int realmGet$type() {
        return this.type;
    }

    public void realmSet$type(int param) {
        this.type = param;
    }

    public int realmGet$companyId() {
        return this.companyId;
    }

    public void realmSet$companyId(int param) {
        this.companyId = param;
    }
}
