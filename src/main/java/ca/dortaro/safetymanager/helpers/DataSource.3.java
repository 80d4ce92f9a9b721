package ca.dortaro.safetymanager.helpers;
import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ForeignKeyFor;
import ca.dortaro.safetymanager.data.ODataEntity;
import io.realm.DynamicRealmObject;
import io.realm.Realm;
import io.realm.RealmFieldType;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmQuery;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Stores server entities in the realm and links their relations. The static maps cache per-class
 * reflection and schema lookups, filled lazily on first use.
 */
public class DataSource extends Observable {

    /**
     * Only successful lookups are cached here and in the next map, so a failed lookup is tried
     * again on the next call.
     */
    private static Map<Class<?>, java.lang.reflect.Field> mapUniqueKeyFields = new HashMap<>();
    private static Map<Class<?>, RealmFieldType> mapUniqueKeyFieldTypes = new HashMap<>();
    private static Map<Class<?>, java.lang.reflect.Field> entityFields = new HashMap<>();
    private static Map<Class<?>, ForeignKeyEntry<?>[]> foreignKeys = new HashMap<>();

    private static class ForeignKeyEntry<T extends RealmObject & ODataEntity> {
        public Method KeyGetter;
        public Method ObjectSetter;
        public Class<T> ObjectType;
    }

    public static class DataOperationWithResult<T> extends DataOperation {

        private T result;

        public T getResult() {
            return result;
        }

        public void setResult(T result) {
            this.result = result;
        }
    }

    private static class FailDataOperation extends FailDataOperationWithResult<Void> {
        private FailDataOperation(final Throwable err) {
            super(err);
        }
    }

    private interface ResponseValidator<T> {
        boolean isSuccessful(Response<T> response);
    }

    private static class ResponseException extends Exception {

        private String msg;

        private ResponseException(String label, Response<?> response) {
            // A null label adds no prefix, so the message starts straight with the server text.
            if (label == null) { msg = ""; } else { msg = label + ": "; }
            if (response != null) {
                msg += "Server returned unexpected result: " + Integer.toString(response.raw().code()) + " " + response.raw().message() + "\r\n" + response.headers().toString();
            } else {
                msg += "Server returned null response";
            }
        }

        private ResponseException(Response<?> response) {
            this(null, response);
        }

        @Override
        public String getMessage() {
            return msg;
        }
    }

    public abstract static class OperationListener {
        public void Success(DataOperation op) {}

        /***
         * notification for when there is an error
         */
        public void Error(DataOperation op) {}

        /***
         * Call when there is an increasing amount of operations complete
         *
         * @param percentIncrease The amount of increase since the last call
         * @param percentDone The amount complete out of the total
         */
        public void Progress(DataOperation op, double percentIncrease, double percentDone) {}
    }

    /**
     * Dates become epoch milliseconds, so new Date(1500) gives "1500". Any type not listed is
     * reported and yields null.
     */
    private static String getStringFromKey(Object key) {
        if (key == null) return null;
        if (key instanceof String) return (String) key;
        if (key instanceof Date) return Long.toString(((Date) key).getTime());
        if (key instanceof Number) return ((Number) key).toString();
        InsightHelper.trackEvent("DataSource.getStringFromKey: unsupported key type: " + String.valueOf(key.getClass()));
        return null;
    }

    /**
     * Only boxed Number field types match the numeric branch, and they always come back as Long. A
     * primitive field type falls through to null, and a non-numeric string makes parseLong throw
     * to the caller.
     */
    private static Object getKeyFromString(String key, java.lang.reflect.Field fld) {
        if ((fld == null) || (key == null)) return null;
        if (fld.getType() == String.class) return key;
        if (fld.getType() == Date.class) return new Date(Long.parseLong(key));
        if (Number.class.isAssignableFrom(fld.getType())) return Long.parseLong(key);
        InsightHelper.trackEvent("DataSource.getStringFromKey: unsupported key type: " + String.valueOf(key.getClass()));
        return null;
    }

    /**
     * Dispatches on the runtime key type because equalTo is overloaded per type. Any other key
     * type, or any query error, is reported and gives null rather than throwing.
     */
    private static <T extends RealmModel> T findMatchForKeyInRealmOnField(Object key, java.lang.reflect.Field fld, Class<?> type, Realm realm) {
        try {
            RealmQuery query = realm.where((Class) RealmObject.class.getClass().cast(type));
            if (key instanceof String) return (T) query.equalTo(fld.getName(), (String) key).findFirst();
            if (key instanceof Date) return (T) query.equalTo(fld.getName(), (Date) key).findFirst();
            if (key instanceof Integer) return (T) query.equalTo(fld.getName(), (Integer) key).findFirst();
            if (key instanceof Long) return (T) query.equalTo(fld.getName(), (Long) key).findFirst();
            if (key instanceof Short) return (T) query.equalTo(fld.getName(), (Short) key).findFirst();
            if (!(key instanceof Byte)) throw new Exception("Uncheckable field type");
            return (T) query.equalTo(fld.getName(), (Byte) key).findFirst();
        } catch (Exception ex) {
            InsightHelper.trackEvent("DataSource.findMatchForItemInRealmOnField: exception: " + ex.getMessage());
            return null;
        }
    }

    private static <T extends RealmModel> T findMatchForEntityInRealm(T item, Class<?> type, Realm realm) {
        return findMatchForItemInRealmOnField(item, getEntityIdField2(type), realm);
    }

    /**
     * The primary key name comes from the realm schema, looked up by simple class name.
     * getDeclaredField does not search superclasses, so the key must be declared on the class
     * itself. A realm is opened and released only on a cache miss.
     */
    private static java.lang.reflect.Field getUniqueKeyField(Class<?> type) {
        Class localClass = TypeHelper.getLocalClass(type);
        if (localClass == null) return null;
        java.lang.reflect.Field fld = mapUniqueKeyFields.get(localClass);
        if (fld == null) {
            Realm realm = getRealm();
            RealmObjectSchema schema = realm.getSchema().get(localClass.getSimpleName());
            try {
                fld = localClass.getDeclaredField(schema.getPrimaryKey());
                mapUniqueKeyFields.put(localClass, fld);
            } catch (Exception ex) {
                InsightHelper.trackEvent("DataSource.getUniqueKeyField: primary key field can't be retrieved: " + ex.getMessage());
            }
            releaseRealm(realm);
        }
        return fld;
    }

    private static RealmFieldType getUniqueKeyFieldType(Class<?> type) {
        Class localClass = TypeHelper.getLocalClass(type);
        if (localClass == null) return null;
        RealmFieldType fieldType = mapUniqueKeyFieldTypes.get(localClass);
        if (fieldType == null) {
            Realm realm = getRealm();
            RealmObjectSchema schema = realm.getSchema().get(localClass.getSimpleName());
            try {
                fieldType = schema.getFieldType(schema.getPrimaryKey());
                mapUniqueKeyFieldTypes.put(localClass, fieldType);
            } catch (Exception ex) {
                InsightHelper.trackEvent("getUniqueKeyFieldType(" + localClass.getSimpleName() + "): error " + ex.getMessage());
            }
            releaseRealm(realm);
        }
        return fieldType;
    }

    private static Object getField(RealmModel src, java.lang.reflect.Field fld) {
        if ((src == null) || (fld == null)) return null;
        //managed objects have to be read through the realm rather than through reflection
        if (RealmObject.isManaged(src)) return new DynamicRealmObject(src).get(fld.getName());
        try {
            fld.setAccessible(true);
            return fld.get(src);
        } catch (Exception ex) {
            InsightHelper.trackEvent("DataSource.getField: exception " + ex.getMessage());
            return null;
        }
    }

    private static String getEntityFieldName(Class<?> type) {
        java.lang.reflect.Field fld = getEntityIdField2(type);
        if (fld != null) return fld.getName();
        return null;
    }

    /**
     * The first field marked with EntityIDMarker wins, and only fields declared on the class
     * itself are scanned. A miss is not cached, so the field scan repeats on every call for such a
     * type.
     */
    private static java.lang.reflect.Field getEntityIdField2(Class<?> type) {
        if (entityFields.containsKey(type)) return entityFields.get(type);
        for (java.lang.reflect.Field fld : type.getDeclaredFields()) {
            if (fld.getAnnotation(EntityIDMarker.class) != null) {
                entityFields.put(type, fld);
                return fld;
            }
        }
        return null;
    }

    /***
     * Retrieve the latest version of the specified object from the server, retrying after a
     * delay whenever the load fails
     */
    private static<T extends RealmObject & ODataEntity> DataOperation reloadObject(final Call<T> apiEndPoint, final Class<T> type) {
        // Bad arguments give an operation that has already failed instead of throwing.
        if (apiEndPoint == null || type == null) return new FailDataOperation(new Exception("Invalid parameter passed to reloadObject"));
        return LoadObjectAsync(apiEndPoint, type).addListener(new OperationListener() {
            @Override
            public void Error(DataOperation op) {
                // The same listener is attached to every retry, so after each failure another load
                // is posted about 1000 ms later, for as long as loads keep failing. Only the first
                // attempt is tracked by the returned operation.
                final OperationListener listener = this;
                AsyncHelper.postAfterDelayToUIThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadObjectAsync(apiEndPoint, type).addListener(listener);
                    }
                }, 1000);
            }
        });
    }

    /**
     * A null validator makes LoadObject fall back to its default check of a successful HTTP
     * status.
     */
    private static <T extends RealmObject & ODataEntity> DataOperationWithResult<T> LoadObjectAsync(Call<T> apiEndPoint, final Class<T> type) {
        return LoadObjectAsync(apiEndPoint, type, null);
    }

    /***
     * Obtain a value from the server and put it into a realm, returning a reference to the
     * realm object
     * @param apiEndPoint The server API to execute
     * @param type The type of the object returned by the api call
     * @param valid A ResponseValidator which will either return true or false based on the
     *              success of the server's response
     * @param <T> The type of the object returned by the api call
     * @return A DataOperationWithResult which will complete once the object is made available
     *         in the realm.  The result property of the operation will hold a reference to the
     *         object once it completes successfully.
     */
    private static <T extends RealmObject & ODataEntity> DataOperationWithResult<T> LoadObjectAsync(final Call<T> apiEndPoint, final Class<T> type, final ResponseValidator valid) {
        final DataOperationWithResult<T> retVal = new DataOperationWithResult<>();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    T result = LoadObject(apiEndPoint, type, valid);
                    retVal.setResult(result);
                    retVal.signalOperationSuccess(this);
                } catch (Exception e) {
                    retVal.setResult(null);
                    retVal.signalOperationFailure(this, e);
                }
            }
        };
        // The runnable is registered with the operation before it is posted, because it signals
        // completion using itself as the identity.
        retVal.addOperation(r, 1);
        AsyncHelper.postToBackground(r);
        return retVal;
    }

    /**
     * Blocks on the network call, so it must run off the UI thread, as LoadObjectAsync does. It
     * throws when no user is logged in, when the network is not allowed, or when the response
     * fails validation.
     */
    private static<T extends RealmObject & ODataEntity> T LoadObject(final Call<T> apiEndPoint, final Class<T> type, ResponseValidator valid) throws Exception {
        InsightHelper.trackTrace("DataSource.LoadObject(apiEndPoint:" + apiEndPoint.toString() + ", " + type.getSimpleName() + ")");
        T nResult = null;
        if (getCurrentUser() == null) throw new Exception("No currently logged in user");
        if (!NetworkHelper.getInstance().isNetworkAllowed()) throw new Exception("Network unavailable");
        if (valid == null) valid = new ResponseValidator<T>() {
            @Override
            public boolean isSuccessful(Response<T> response) {
                return (response != null) && response.isSuccessful();
            }
        };
        //while we are doing a synchronous fetch, prevent our attempts to upload data while waiting for response
        SaveTrackingDataTask.setPaused(true);
        Response<T> result;
        try {
            result = apiEndPoint.execute();
        } finally {
            SaveTrackingDataTask.setPaused(false);
        }
        if (valid.isSuccessful(result)) {
            nResult = result.body();
            // A successful response with an empty body returns null and stores nothing.
            if (nResult != null) {
                nResult = StoreObject(nResult, type);
            }
        } else {
            throw new ResponseException(result);
        }
        return nResult;
    }

    /**
     * Sets each realm-object relation from its key value. For each type, the getter, setter and
     * key methods are found once by reflection and cached, even when none are found.
     */
    private static <T extends RealmModel> void setRelatedObjects(T item, Realm realm, Class<?> type) {
        ForeignKeyEntry<?>[] links = foreignKeys.get(type);
        if (links == null) {
            Map<String, Method> aFieldMap = new HashMap<>();
            List<Method> relatedObjects = new ArrayList<>();
            Map<String, Method> keyMap = new HashMap<>();
            Map<String, Method> objectMap = new HashMap<>();
            for (Method m : type.getDeclaredMethods()) {
                // The checks run in this order, so a no-arg method returning a RealmObject is
                // always taken as a relation getter, even if it is also annotated.
                if ((RealmObject.class.isAssignableFrom(m.getReturnType())) && (m.getParameterTypes().length == 0)) {
                    relatedObjects.add(m);
                } else if ((m.isAnnotationPresent(ForeignKeyFor.class) && (m.getParameterTypes().length == 0))) {
                    keyMap.put(m.getAnnotation(ForeignKeyFor.class).value(), m);
                } else if ((m.getParameterTypes().length == 0) && (m.getReturnType() != void.class)) {
                    aFieldMap.put(m.getName().toLowerCase(), m);
                } else if ((m.getReturnType() == void.class) && (m.getParameterTypes().length == 1) && (RealmObject.class.isAssignableFrom(m.getParameterTypes()[0]))) {
                    objectMap.put(m.getName().toLowerCase(), m);
                }
            }
            List<ForeignKeyEntry<?>> relatedKeys = new ArrayList<>();
            for (Method g : relatedObjects) {
                g.setAccessible(true);
                // Setters are matched by lowercase name. For example, getCustomer pairs with
                // setCustomer, or failing that with a one-argument customer method.
                Method s = objectMap.get(g.getName().replaceFirst("get", "set").toLowerCase());
                if (s == null) s = objectMap.get(g.getName().toLowerCase());
                if (s != null) {
                    try {
                        // The ForeignKeyFor value must equal the getter name exactly, as in
                        // "getCustomer". Otherwise a no-arg method named getCustomerKey or
                        // getCustomerId is used, matched case-insensitively.
                        Method k = keyMap.get(g.getName());
                        if (k == null) k = aFieldMap.get(g.getName().toLowerCase() + "key");
                        if (k == null) k = aFieldMap.get(g.getName().toLowerCase() + "id");
                        if (k != null) {
                            ForeignKeyEntry entry = new ForeignKeyEntry();
                            entry.KeyGetter = k;
                            entry.ObjectSetter = s;
                            Class cls = g.getReturnType();
                            entry.ObjectType = (Class) RealmObject.class.getClass().cast(cls);
                            relatedKeys.add(entry);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            links = relatedKeys.toArray(new ForeignKeyEntry[relatedKeys.size()]);
            foreignKeys.put(type, links);
        }
        for (ForeignKeyEntry<?> link : links) {
            try {
                link.KeyGetter.setAccessible(true);
                Object key = link.KeyGetter.invoke(item);
                // A null key, or a key with no match in the realm, leaves the relation as it was.
                // A failure on one link is reported, and the remaining links are still processed.
                if (key != null) {
                    link.ObjectSetter.setAccessible(true);
                    RealmObject obj = findMatchForKeyInRealm(key, link.ObjectType, realm);
                    if (obj != null) {
                        link.ObjectSetter.invoke(item, obj);
                    }
                }
            } catch (Exception ex) {
                InsightHelper.trackEvent("DataSource.setRelatedObjects()" + ex.getMessage());
            }
        }
        // Recurses into list elements. Each element's locally modified flag is cleared again if it
        // was clear before, so wiring relations does not leave the element flagged in case its
        // setters set the flag. Types with no such declared field are skipped silently.
        RealmObjectSchema schema = realm.getSchema().get(type.getSimpleName());
        if (schema != null) {
            for (String fieldName : schema.getFieldNames()) {
                if (schema.getFieldType(fieldName) == RealmFieldType.LIST) {
                    try {
                        java.lang.reflect.Field fld = item.getClass().getDeclaredField(fieldName);
                        fld.setAccessible(true);
                        Object objList = fld.get(item);
                        if (objList instanceof RealmList) {
                            for (Object listItem : ((RealmList<?>) objList)) {
                                if (listItem instanceof RealmModel) {
                                    boolean wasModified = false;
                                    if (listItem instanceof ODataEntity) {
                                        wasModified = ((ODataEntity)listItem).isLocallyModified();
                                    }
                                    setRelatedObjects((RealmModel) listItem, realm, listItem.getClass());
                                    if (!wasModified) {
                                        if (listItem instanceof ODataEntity) {
                                            ((ODataEntity)listItem).clearLocallyModified();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception noField) {
                    }
                }
            }
        }
    }

    /***
     * Determine the element type for a list field
     * @param listField The field which is intended to contain the list
     * @return The type of the element within the list
     */
    private static Type getListElementType(java.lang.reflect.Field listField) {
        // For a field declared as RealmList<Foo>, this gives Foo. A raw, non-generic field gives
        // null.
        Type t = null;
        Type known = listField.getGenericType();
        if (known instanceof ParameterizedType) {
            Type[] target = ((ParameterizedType) known).getActualTypeArguments();
            if ((target != null) && (target.length > 0)) {
                t = target[0];
            }
        }
        return t;
    }

    /**
     * Copies only scalar fields. Object and list fields are left on dst because addSubObjects
     * merges them separately.
     */
    private static <T extends RealmModel> void copyFields(T src, T dst, Realm realm, Class<?> type) {
        if ((src == null) || (dst == null) || (realm == null) || (type == null)) return;
        RealmObjectSchema schema = realm.getSchema().get(type.getSimpleName());
        for (String fieldName : schema.getFieldNames()) {
            if ((schema.getFieldType(fieldName) != RealmFieldType.OBJECT) && (schema.getFieldType(fieldName) != RealmFieldType.LIST)) {
                try {
                    java.lang.reflect.Field fld = type.getDeclaredField(fieldName);
                    fld.setAccessible(true);
                    fld.set(dst, fld.get(src));
                } catch (Exception ex) {
                    InsightHelper.trackTrace("DataSource.copyFields: Field copying error for " + fieldName);
                }
            }
        }
    }

    /**
     * Stores source's child objects and lists in the realm and attaches them to local. A managed
     * local is first detached so it can be edited outside a transaction. The edited copy is then
     * written back at the end in one transaction.
     */
    private static <T extends RealmObject> void addSubObjects(T local, T source, Realm realm, Class<?> type, boolean overwrite) {
        if ((source == null) || (realm == null) || (type == null)) return;
        if (RealmObject.isManaged(local)) {
            local = realm.copyFromRealm(local);
        }
        RealmObjectSchema schema = realm.getSchema().get(type.getSimpleName());
        for (String fieldName : schema.getFieldNames()) {
            RealmFieldType fieldType = schema.getFieldType(fieldName);
            try {
                if (fieldType == RealmFieldType.OBJECT) {
                    java.lang.reflect.Field fld = type.getDeclaredField(fieldName);
                    fld.setAccessible(true);
                    RealmObject child = (RealmObject)fld.get(source);
                    if (child != null) {
                        child = (T) putInRealm(child, realm, fld.getType(), overwrite);
                        if ((child != null) && (local != null)) {
                            fld.set(local, child);
                        }
                    }
                } else if (fieldType == RealmFieldType.LIST) {
                    java.lang.reflect.Field fld = type.getDeclaredField(fieldName);
                    fld.setAccessible(true);
                    RealmList<?> sourceList = (RealmList<?>)fld.get(source);
                    RealmList optimizedParentList = null;
                    HashMap<String, Object> localListEntries = new HashMap<>();
                    if (local != null) {
                        optimizedParentList = (RealmList) fld.get(local);
                        // Existing list entries are indexed by entity id, so an incoming item with
                        // the same id replaces its old entry instead of being added twice.
                        for (Object item : optimizedParentList) {
                            if (item instanceof ODataEntity) {
                                String key = ((ODataEntity)item).getEntityId();
                                if (key != null) {
                                    localListEntries.put(key, item);
                                }
                            }
                        }
                    }
                    Type elementType = getListElementType(fld);
                    for (Object item : sourceList) {
                        if (item instanceof RealmObject) {
                            Object oldItem = null;
                            if (item instanceof ODataEntity) {
                                ((ODataEntity) item).clearLocallyModified();
                                Object obj = localListEntries.get(((ODataEntity)item).getEntityId());
                                if (obj instanceof RealmModel) {
                                    oldItem = obj;
                                }
                            }
                            RealmObject nChild = putInRealm(
                                    (RealmObject)item,
                                    realm,
                                    (Class<T>)Class.class.cast(elementType),
                                    overwrite);
                            if ((nChild != null) && (optimizedParentList != null)) {
                                // The replaced entry is removed and the new one appended, so
                                // updated items move to the end of the list. Local entries with no
                                // entity id, or with no incoming match, are kept.
                                if (oldItem != null) {
                                    optimizedParentList.remove(oldItem);
                                }
                                optimizedParentList.add(nChild);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // A failure on one field is reported, and the remaining fields are still merged.
                InsightHelper.trackTrace("addSubObjects(" + type.getName() + "): error on field " + fieldName + ": " + ex.toString());
            }
        }
        if (local != null) {
            final T localCopy = local;
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(localCopy);
                }
            });
        }
    }

    private static <T extends RealmObject> T putInRealm(RealmObject item, Realm realm, Class<?> type) {
        return putInRealm(item, realm, type, false);
    }

    private static <T extends RealmModel> T findInRealm(T item, Realm realm, Class<?> type) {
        if ((item == null) || (realm == null)) return null;
        T toUpdate = findMatchForEntityInRealm(item, type, realm);
        //Couldn't find an existing match based on entity id field.  Try unique key field next.
        if (toUpdate == null) toUpdate = findMatchForItemInRealmOnField(item, getUniqueKeyField(type), realm);
        return toUpdate;
    }

    /**
     * Stores a server item in the realm and merges it with any existing local copy. It returns the
     * managed object, or null for items that are not ODataEntity, or when a conflict means nothing
     * is written.
     */
    private static <T extends RealmObject> T putInRealm(RealmObject item, Realm realm, Class<?> type, boolean overwrite) {
        if (item == null) return null;
        boolean doSave = false;
        if (item instanceof ODataEntity) {
            T toUpdate = (T)item;
            doSave = true;
            toUpdate = findInRealm(toUpdate, realm, type);
            boolean wasModified = false;
            //if we found an existing match, then update it
            if (toUpdate != null) {
                // Without overwrite, a matching entity tag means the server has nothing new. A
                // different tag together with unsent local edits returns null, so the server
                // version is dropped and local edits are kept.
                if (!overwrite) {
                    String myTag = ((ODataEntity)item).getEntityTag();
                    String otherTag = ((ODataEntity)toUpdate).getEntityTag();
                    if (!myTag.contentEquals(otherTag)) {
                        if (((ODataEntity)toUpdate).isLocallyModified(false)) {
                            //the server version changed while there are unsent local changes
                            return null;
                        } else {
                            handleUpdate(toUpdate, (T)item);
                            addSubObjects(toUpdate, (T)item, realm, type, overwrite);
                        }
                    } else if (((ODataEntity)toUpdate).isLocallyModified(false)) {
                        addSubObjects(toUpdate, (T)item, realm, type, overwrite);
                        return toUpdate;
                    } else if (((ODataEntity)toUpdate).isLocallyDeleted()) {
                        addSubObjects(toUpdate, (T)item, realm, type, overwrite);
                        return toUpdate;
                    } else {
                        addSubObjects(toUpdate, (T)item, realm, type, overwrite);
                    }
                } else {
                    addSubObjects(toUpdate, (T)item, realm, type, overwrite);
                }
                setValueForKeyInRealm(toUpdate, (T)item, type);
                // The copy is detached after addSubObjects, so it includes the children written
                // back there, and after setValueForKeyInRealm.
                toUpdate = realm.copyFromRealm(toUpdate);
                if ((toUpdate instanceof ODataEntity) && doSave) {
                    // The local deleted flag is copied onto the server item because copyFields
                    // below copies every scalar from item. Without this, the local deletion would
                    // be lost.
                    if (((ODataEntity)toUpdate).isLocallyDeleted()) {
                        ((ODataEntity)item).setLocallyDeleted();
                    } else {
                        ((ODataEntity)item).clearLocallyDeleted();
                    }
                    if (((ODataEntity) toUpdate).isLocallyModified(false)) {
                        wasModified = true;
                    }
                }
                // Server scalars are copied onto the local copy, which keeps the merged relations.
                // This local copy then becomes the object that is saved.
                copyFields(item, toUpdate, realm, type);
                item = toUpdate;
            }
            setRelatedObjects(item, realm, type);
            // Items whose local copy had unsent changes keep their modified flag. All other items
            // are marked as matching the server.
            if ((!wasModified) && doSave) ((ODataEntity)item).clearLocallyModified();
            realm.beginTransaction();
            toUpdate = realm.copyToRealmOrUpdate((T) item);
            realm.commitTransaction();
            return toUpdate;
        }
        return null;
    }
}
