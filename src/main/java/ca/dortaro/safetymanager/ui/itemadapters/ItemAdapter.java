/*
 * Keeps one adapter per model class and guards the save, download and delete work each adapter
 * starts for an item. A static map holds one in-flight operation per item identity, grouped by the
 * local class from TypeHelper. Save, doDownload and doDelete return early while an item already
 * has an operation, and listenToOperation records each new one. It removes that entry again when
 * the operation reports success or error. Subclasses change behaviour by overriding the hooks:
 * isSaveable, isDownloadable, getSaveOperation, getDownloadOperation and startDeleteOperation.
 */
package ca.dortaro.safetymanager.ui.itemadapters;

import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.DataSource.DataOperation;
import ca.dortaro.safetymanager.helpers.DataSource.DataOperationWithResult;
import ca.dortaro.safetymanager.helpers.TypeHelper;
import ca.dortaro.safetymanager.helpers.UserAccess;

import io.realm.RealmModel;
import io.realm.RealmObject;

import java.util.HashMap;
import java.util.Map;

public class ItemAdapter<T extends RealmObject>
{

    /**
     * Registry of adapters by model class, filled by getInstance and by each adapter's
     * constructor; the constructor replaces any earlier entry for the same class.
     */
    private static Map<Class<?>, ItemAdapter<?>> mTypes = new HashMap<>();
    /**
     * Operations in flight, keyed first by local class and then by item identity; each identity
     * holds at most one operation, and its presence blocks new saves, downloads and deletes for
     * that item.
     */
    private static Map<Class<?>, Map<String, DataOperation>> allOperationMap = new HashMap<>();
    private Class<T> mType = null;

    @SuppressWarnings("unchecked")
    public static <T extends RealmObject> ItemAdapter<T> getInstance(Class<T> type)
    {
        // A null type yields null, and a class with no registered adapter gets a plain base
        // ItemAdapter.
        if(type != null)
        {
            if(!mTypes.containsKey(type) && RealmObject.class.isAssignableFrom(type))
            {
                mTypes.put(type, new ItemAdapter<>((Class) RealmObject.class.getClass().cast(type)));
            }

            return (ItemAdapter<T>) mTypes.get(type);
        }

        return null;
    }

    protected ItemAdapter(Class<T> type)
    {
        // The latest construction wins, so a subclass singleton created after getInstance made a
        // base adapter for the same class takes over its slot.
        if(mTypes.containsKey(type)) mTypes.remove(type);

        mTypes.put(type, this);

        this.mType = type;
    }

    /**
     * Lets code that starts an operation elsewhere register it under the item's identity, so this
     * adapter's own calls for that item hold off until it ends.
     */
    public static void recordOperation(DataOperation op, RealmModel onItem)
    {
        listenToOperation(onItem, op);
    }

    private static void removeOperation(DataOperation op, Class<?> type, String identity)
    {
        if (identity == null || type == null)
            return;

        // The equality check keeps an older operation's completion from removing a newer operation
        // recorded for the same identity.
        DataOperation activeOp = getOperations(type).get(identity);
        if(activeOp != null && activeOp.equals(op)) getOperations(type).remove(identity);
    }

    private static Map<String, DataOperation> getOperations(Class<?> type)
    {
        Class<?> localClass = TypeHelper.getLocalClass(type);
        // With no local class the caller gets a throwaway map: puts into it are lost and lookups
        // find nothing.
        if(localClass == null) return new HashMap<>();

        Map<String, DataOperation> boundOps = allOperationMap.get(localClass);
        if(boundOps == null)
        {
            boundOps = new HashMap<>();
            allOperationMap.put(localClass, boundOps);
        }

        return boundOps;
    }

    private static DataOperation listenToOperation(final RealmModel item, final DataOperation op)
    {
        if(item == null)    return op;
        if(op == null)      return null;

        final String identity = getIdentity(item);

        // Recorded before the listener is added: an operation that has already finished calls the
        // listener at once, which must find the entry to remove it.
        getOperations(item.getClass()).put(identity, op);
        op.addListener(new DataSource.OperationListener()
        {
            @Override
            public void Success(DataSource.DataOperation done)
            {
                removeOperation(op, item.getClass(), identity);
            }
            @Override
            public void Error(DataSource.DataOperation done)
            {
                removeOperation(op, item.getClass(), identity);
            }
        });

        return op;
    }

    public final DataSource.DataOperation getCurrentOperation(T item)
    {
        if (item == null) return null;
        return getOperations(item.getClass()).get(getIdentity(item));
    }

    public void forceDownload(final T item)
    {
        if (item != null && item instanceof ODataEntity)
        {
            // The portable copy is taken before removeItem, so doDownload receives an object apart
            // from the removed record; the download still passes the usual guards, including
            // isDownloadable.
            DataSource.DataStore ds = new DataSource.DataStore();
            RealmObject realNow = ds.getPortableCopy(item);
            ds.removeItem(item);
            ds.close();
            doDownload((T) realNow);
        }
    }

    public final DataSource.DataOperation Save(T item)
    {
        // Each guard returns null instead of throwing: null, unusable or non-saveable items and
        // items with an operation already in flight start nothing.
        if(item == null) return null;
        if(!isValid(item)) return null;
        if(!isSaveable(item)) return null;
        if(getCurrentOperation(item) != null) return null;

        DataOperationWithResult<T> result = getSaveOperation(item);
        if(result == null) return null;

        listenToOperation(item, result);
        return result;
    }

    public final void Delete(T item)
    {
        if(item == null) return;
        doDelete(item);
    }

    public static <T extends RealmModel> String getIdentity(T item)
    {
        if (item == null) return null;
        // A non-null entity id takes precedence; items without one fall back to DataSource.getKey.
        if(item instanceof ODataEntity && ((ODataEntity)item).getEntityId() != null) return ((ODataEntity)item).getEntityId();
        return DataSource.getKey(item);
    }

    public final DataOperation doDownload(T item)
    {
        if (!isValid(item)) return null;
        if (!isDownloadable(item)) return null;
        if (item == null) return null;
        if (getCurrentOperation(item) != null) return null;

        DataOperation resultOp = getDownloadOperation(item);
        if (resultOp == null) return null;
        return listenToOperation(item, resultOp);
    }

    public boolean isSaveable(T item)
    {
        return (UserAccess.getAccessLevel(mType) == UserAccess.accessLevel.fullAccess);
    }

    public boolean isDownloadable(T item)
    {
        return false;
    }

    public boolean isSaveNeeded(T item)
    {
        if(item == null) return false;

        // True only for an ODataEntity that is locally modified or locally deleted; e.g. modified
        // and not deleted gives !(false || (false && true)) = !(false || false) = true, while any
        // non-entity gives false.
        return !(!(item instanceof ODataEntity) || !((ODataEntity) item).isLocallyModified() && !((ODataEntity) item).isLocallyDeleted());
    }

    public boolean isDownloadNeeded(T item)
    {
        return false;
    }

    public boolean isLargeDataNeededForSave(T item)
    {
        return false;
    }

    public boolean isAnyConflict(T item)
    {
        return false;
    }

    protected DataOperationWithResult<T> getSaveOperation(final T item)
    {
        // If DataSource.Save starts nothing, the wrapper is returned with no child operation or
        // listener, and Save still records it for the item.
        final DataOperationWithResult<T> retVal = new DataOperationWithResult<>();
        DataOperation op = DataSource.Save(item);
        if(op == null) return retVal;

        op.addListener(new DataSource.OperationListener()
        {
            @Override
            public void Success(DataSource.DataOperation done)
            {
                // The wrapper's result becomes the saved item on success and null on error.
                retVal.setResult(item);
            }

            @Override
            public void Error(DataSource.DataOperation done)
            {
                retVal.setResult(null);
            }
        });

        retVal.add(op);
        return retVal;
    }

    public boolean isDeletable(T item)
    {
        return false;
    }

    public final void doDelete(T item)
    {
        if(!isValid(item)) return;
        if(item == null) return;
        if(getCurrentOperation(item) != null) return;
        startDeleteOperation(item);
    }

    protected void startDeleteOperation(T item)
    {
        return;
    }

    protected DataOperation getDownloadOperation(T item)
    {
        return null;
    }

    public String toString(T data)
    {
        if(data == null) return "";
        return data.toString();
    }

    public final boolean isValid(T item)
    {
        if(item == null) return false;
        try
        {
            // Accessing a Realm object whose row was deleted or whose Realm is closed throws
            // IllegalStateException, which is reported here as invalid; other exceptions
            // propagate.
            item.hashCode();
            return true;
        }

        catch (IllegalStateException ise) { return false; }
    }
}
