package ca.dortaro.safetymanager.data;

/**
 * Implemented by all data objects that carries ODATA compatible information like TAGS, etc...
 */
public interface ODataEntity
{
    /**
     * Query the unique ID object
     * @return Unique ID object
     */
    public String getEntityId();

    /**
     * Query the compound identification string that uniquely identifies this record
     * across devices.  If the entity has no natural ID, each device must generate its
     * own random ID on record creation.
     * @return Compound identification string of this entity
     */
    public String getUniqueKey();

    /**
     * Copy the unique key from the provided ODataEntity object to this object.
     * @param src Source object who's key will be copied to this destination.
     */
    public void copyUniqueKey(ODataEntity src);

    /** Read-only Tag string sent by remote server */
    public String getEntityTag();

    /**
     * Checks the deleted flag.
     *
     * @return true if the object has been deleted
     */
    public Boolean isLocallyDeleted();

    /**
     * Mark the object as deleted, will delete the object upon next synchronization.
     */
    public void setLocallyDeleted();

    /**
     * Clears the deleted flag.  This prevent the object from being deleted upon next synchronization.
     */
    public void clearLocallyDeleted();

    /**
     * Query if this object or any sub-objects have been marked as modified locally.
     * @return TRUE if the object is modified at this time.
     */
    public boolean isLocallyModified();
    /**
     * The flag selects whether sub-objects are counted. Implementations without tracked
     * sub-objects may ignore it; PDFAttachment does. Listeners on these entities may receive a
     * null propertyName, which PDFAttachment always sends when any field changes.
     */
    public boolean isLocallyModified(boolean subobjects);

    /**
     * Allows the object to be marked as modified when changes to the object
     * or its sub-objects occur.
     */
    public void setLocallyModified();

    /**
     * Clears the modification flag from the object.
     */
    public void clearLocallyModified();

    /**
     * Base listener interface class that allows a calling class to react to changes in an ODataObject
     */
    public static interface Listener
    {
        /**
         * Callback method in a listening object that is triggered when the observed object changes
         */
        void onChanged(ODataEntity sender, Object propertyName);
    }

    /**
     * Add a listener to this object of changes.
     *
     * @param toAdd reference to listener to be added.
     */
    public void addListener(Listener toAdd);

    /**
     * Remove a listener to this object of changes.
     *
     * @param toRemove reference to listener to be removed.
     */
    public void removeListener(Listener toRemove);
}
