/*
 * A Realm database record that links a user, a course and a company by their integer ids, and maps
 * to OData JSON through Jackson. Each public getter and setter goes through a matching
 * realmGet$/realmSet$ method. The constructors call realm$injectObjectContext when the instance is
 * a RealmObjectProxy, so a proxy subclass can override those methods and redirect storage. On a
 * plain instance they just read and write the fields. Besides the ids, the record holds sync
 * state: a deleted flag and a modified flag, each set and cleared through the ODataEntity methods,
 * and an entity tag read from and written to "@odata.etag".
 */
package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.UserExemptedCertificatesRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class UserExemptedCertificates extends RealmObject implements ODataEntity, UserExemptedCertificatesRealmProxyInterface
{
    private int companyId;
    private int courseId;

    /**
     * Never read from or written to JSON; it only holds the local construction time set by both
     * constructors.
     */
    @JsonIgnore
    private Date creationTimestamp;
    private boolean deletedFlag;

    private String entityTag;

    /**
     * Realm primary key and entity id, so getEntityId and getUniqueKey both return its decimal
     * string.
     */
    @PrimaryKey
    @PrimaryKeyMarker
    @EntityIDMarker
    private int id;

    private boolean locallyModifiedFlag;
    private int userId;

    /**
     * Sets the defaults: both flags false, tag empty, timestamp now. For a proxy instance the
     * object context is injected before any of these realmSet$ calls run.
     */
    public UserExemptedCertificates()
    {
        if(this instanceof RealmObjectProxy)
        {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$entityTag("");
        realmSet$deletedFlag(false);
        realmSet$locallyModifiedFlag(false);
        realmSet$creationTimestamp(new Date());
    }

    /**
     * Applies the same defaults as the no-argument constructor, then stores the four given ids.
     */
    public UserExemptedCertificates(final int id, final int userId, final int courseId, final int companyId)
    {
        if(this instanceof RealmObjectProxy)
        {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$entityTag("");
        realmSet$deletedFlag(false);
        realmSet$locallyModifiedFlag(false);
        realmSet$creationTimestamp(new Date());
        realmSet$id(id);
        realmSet$userId(userId);
        realmSet$courseId(courseId);
        realmSet$companyId(companyId);
    }

    /**
     * Does nothing, so no listener is ever kept or called by this entity; removeListener is the
     * same.
     */
    @Override
    public void addListener(Listener listener)
    {

    }

    @Override
    public void clearLocallyDeleted()
    {
        realmSet$deletedFlag(false);
    }

    @Override
    public void clearLocallyModified()
    {
        realmSet$locallyModifiedFlag(false);
    }

    /**
     * Leaves this entity unchanged whatever entity is passed in.
     */
    @Override
    public void copyUniqueKey(ODataEntity of)
    {

    }

    /**
     * The key is the id as text, so id 42 gives "42".
     */
    @Override
    public String getUniqueKey()
    {
        return getEntityId();
    }

    @JsonProperty("@odata.etag")
    private void setEntityTag(String tag)
    {
        realmSet$entityTag(tag);
    }

    @Override
    @JsonProperty("@odata.etag")
    public String getEntityTag()
    {
        return realmGet$entityTag();
    }

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    @Override
    public Boolean isLocallyDeleted()
    {
        return realmGet$deletedFlag();
    }

    @Override
    public void setLocallyDeleted()
    {
        realmSet$deletedFlag(true);
    }

    @Override
    public boolean isLocallyModified()
    {
        return realmGet$locallyModifiedFlag();
    }

    /**
     * includeSubObjects has no effect, because every field holds a primitive, a String or a Date,
     * with no child entities to check.
     */
    @Override
    public boolean isLocallyModified(boolean includeSubObjects)
    {
        return this.isLocallyModified();
    }

    @Override
    public void setLocallyModified()
    {
        realmSet$locallyModifiedFlag(true);
    }

    @Override
    public String getEntityId()
    {
        return Integer.toString(getId());
    }

    /**
     * The JSON names Id, UserId, CourseId and CompanyId are PascalCase, while the Java fields are
     * camelCase.
     */
    @JsonProperty("Id")
    public int getId()
    {
        return realmGet$id();
    }

    @JsonProperty("Id")
    public void setId(int id)
    {
        realmSet$id(id);
    }

    @JsonProperty("UserId")
    public int getUserId()
    {
        return realmGet$userId();
    }

    @JsonProperty("UserId")
    public void setUserId(int id)
    {
        realmSet$userId(id);
    }

    @JsonProperty("CourseId")
    public int getCourseId()
    {
        return realmGet$courseId();
    }

    @JsonProperty("CourseId")
    public void setCourseId(int id)
    {
        realmSet$courseId(id);
    }

    @JsonProperty("CompanyId")
    public int getCompanyId()
    {
        return realmGet$companyId();
    }

    @JsonProperty("CompanyId")
    public void setCompanyId(int companyId)
    {
        realmSet$companyId(companyId);
    }

    @Override
    public void removeListener(Listener listener)
    {

    }

    /**
     * On an unmanaged instance these accessors read and write the fields directly.
     */
    @Override
    public int realmGet$companyId()
    {
        return companyId;
    }

    @Override
    public int realmGet$courseId()
    {
        return courseId;
    }

    @Override
    public Date realmGet$creationTimestamp()
    {
        return creationTimestamp;
    }

    @Override
    public boolean realmGet$deletedFlag()
    {
        return deletedFlag;
    }

    @Override
    public String realmGet$entityTag()
    {
        return entityTag;
    }

    @Override
    public int realmGet$id()
    {
        return id;
    }

    @Override
    public boolean realmGet$locallyModifiedFlag()
    {
        return locallyModifiedFlag;
    }

    @Override
    public int realmGet$userId()
    {
        return userId;
    }

    @Override
    public void realmSet$companyId(int companyId)
    {
        this.companyId = companyId;
    }

    @Override
    public void realmSet$courseId(int courseId)
    {
        this.courseId = courseId;
    }

    @Override
    public void realmSet$creationTimestamp(Date creationTimestamp)
    {
        this.creationTimestamp = creationTimestamp;
    }

    @Override
    public void realmSet$deletedFlag(boolean deletedFlag)
    {
        this.deletedFlag = deletedFlag;
    }

    @Override
    public void realmSet$entityTag(String entityTag)
    {
        this.entityTag = entityTag;
    }

    @Override
    public void realmSet$id(int id)
    {
        this.id = id;
    }

    @Override
    public void realmSet$locallyModifiedFlag(boolean locallyModifiedFlag)
    {
        this.locallyModifiedFlag = locallyModifiedFlag;
    }

    @Override
    public void realmSet$userId(int userId)
    {
        this.userId = userId;
    }
}
