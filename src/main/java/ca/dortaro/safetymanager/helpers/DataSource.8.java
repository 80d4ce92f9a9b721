package ca.dortaro.safetymanager.helpers;

import android.util.Log;
import ca.dortaro.safetymanager.data.JourneyItemsDataStore;
import ca.dortaro.safetymanager.data.JourneyItemsServerInterface;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.ODataGeneric;
import ca.dortaro.safetymanager.data.companymessage.CompanyMessageStore;
import ca.dortaro.safetymanager.data.journey.TravelMethod;
import ca.dortaro.safetymanager.db.AcknowledgeableDocument;
import ca.dortaro.safetymanager.db.Journey;
import ca.dortaro.safetymanager.db.JourneyCheckpoint;
import ca.dortaro.safetymanager.db.JourneyUser;
import ca.dortaro.safetymanager.db.SecurityItem;
import ca.dortaro.safetymanager.db.UserAcknowledgedDocument;
import ca.dortaro.safetymanager.helpers.journey.JourneyDetailsLoader;
import ca.dortaro.safetymanager.helpers.journey.JourneyHelper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.BufferedSource;

import org.reactivestreams.Subscription;

import retrofit2.Call;
import retrofit2.Response;

public class DataSource extends Observable {
    private static final ObjectMapper defaultMapper = JsonHelper.getDefaultMapper();

    /**
     * Identifies any stored item by its model class plus a key string. It is serializable and
     * JSON-mapped so that it can be saved and passed around outside the realm.
     */
    private static class UniversalKey implements Serializable {
        @JsonProperty("itemClass")
        Class itemClass;
        @JsonProperty("key")
        String key;
    }

    /**
     * An operation created in the failed state, carrying the error that caused it.
     */
    private static class FailDataOperation extends FailDataOperationWithResult<Void> {
        private FailDataOperation(Throwable err) {
            super(err);
        }
    }

    public static class DataOperationWithResult<T> extends DataOperation {
        private T result;
        public T getResult() { return result; }
        public void setResult(T result) {
            this.result = result;
        }
    }

    public static class DataStore implements
            Closeable,
            JourneyItemsServerInterface,
            JourneyItemsDataStore,
            LocationService,
            CompanyMessageStore {

        protected Realm mRealm;

        @Override
        public void close() {
            // Nulling the field after release makes a second close() a no-op, and it makes
            // isClosed() report true.
            if (mRealm != null) {
                releaseRealm(mRealm);
                mRealm = null;
            }
        }

        public boolean isClosed() {
            return mRealm == null || mRealm.isClosed();
        }

        private LocationService mLocationServiceProvider;

        public boolean isPortable(Object item) {
            // Managed Realm objects are bound to their realm, so only unmanaged models, or objects
            // that are not Realm models at all, count as portable.
            if (item instanceof RealmModel) return !RealmObject.isManaged((RealmModel) item);
            return true;
        }


        @Override
        public List<Route> getRoutes(String departureLocation, String arrivalLocation, TravelMethod travelMethod) {
            return mLocationServiceProvider.getRoutes(departureLocation, arrivalLocation, travelMethod);
        }

        @Override
        public List<Address> getAddress(String address) {
            return mLocationServiceProvider.getAddress(address);
        }

        @Override
        public List<Address> getAddress(Double latitude, Double longitude) {
            return mLocationServiceProvider.getAddress(latitude, longitude);
        }

        public interface Notify<T extends RealmModel> {
            void call(T item);
        }
        public interface NotifyDetail<T extends RealmModel> {
            void call(T item, ChangeDetail detail);
        }


        public <T extends RealmModel> Subscription subscribe(final T _item, Notify<T> action) {
            if (_item == null || action == null)
                return null;

            // An unmanaged item is looked up by its universal key. If it is not stored in this
            // realm, no subscription is made and null is returned.
            T first = RealmObject.isManaged(_item) ? _item : retrieve(DataSource.getUniversalKey(_item));
            if (first == null || action == null)
                return null;

            return DetailSubscription.addSubscription(_item, action);
        }

        public <T extends RealmModel> Subscription subscribeDetails(final T _item, NotifyDetail<T> action) {
            if (_item == null || action == null)
                return null;

            // The subscription is attached to the managed instance when one can be found, so
            // change notifications come from the realm copy.
            T first = RealmObject.isManaged(_item) ? _item : retrieve(getUniversalKey(_item));
            return DetailSubscription.addSubscription(first, action);
        }

        // Loads the full journey details and stores them, signalling the operation when done
        private static class JourneyLoader extends JourneyDetailsLoader {
            private JourneyItemsDataStore toStore;
            private DataOperation signalOperation;

            /**
             * Registers itself with the operation so that the operation can track this loader
             * until it signals.
             */
            public JourneyLoader(DataStore source, DataOperation op) {
                super(source);
                toStore = source;
                signalOperation = op;
                op.add(this);
            }

            @Override
            protected void onPostExecute(Journey.FullInformation journeyDetails) {
                super.onPostExecute(journeyDetails);
                if (journeyDetails != null) {
                    // Stored before signalling success, so anything woken by the operation sees
                    // the new details already in the store.
                    JourneyHelper.putFullInformation(journeyDetails, toStore);
                    signalOperation.signalOperationSuccess(this);
                } else {
                    // A null result is the only failure signal here; the loader's own error is not
                    // passed through.
                    signalOperation.signalOperationFailure(this, new Exception("Load failed"));
                }
            }
        }

        public AcknowledgeableDocument getAcknowledgableDocument(int id) {
            AcknowledgeableDocument document = mRealm.where(AcknowledgeableDocument.class)
                    .equalTo(AcknowledgeableDocument.FIELDS.id.toString(), Integer.valueOf(id)).findFirst();
            return DataSource.getInstance().getPortableCopy(document);
        }

        public DataOperationWithResult<UserAcknowledgedDocument> savePolicyAcknowledgementToServer(UserAcknowledgedDocument doc) {
            return DataSource.SaveObjectToServerAsync(doc, null, null, getAPI().saveAcknowledgedDoc(doc), null);
        }

        public DataOperation updateAllJourneyDetailsFromServer(Journey journey) {
            // An already-failed operation is returned rather than null, so callers always get
            // something they can observe.
            if (!NetworkHelper.getInstance().isNetworkAllowed())
                return new FailDataOperation(new Exception("Network not available"));

            DataOperation operation = new DataOperation();
            new JourneyLoader(this, operation).execute(Integer.valueOf(journey.getId()));
            return operation;
        }

        @Override
        public Journey saveJourneyToServer(final Journey journey) {
            // Returns null when the network is disallowed, when the save task reports false, or on
            // any exception. doInBackground runs synchronously on the calling thread, so this call
            // blocks for every network round trip.
            if (!NetworkHelper.getInstance().isNetworkAllowed())
                return null;

            try {
                DataOperationWithResult<Journey> result = new DataOperationWithResult<>();
                // All calls are built up front, but Retrofit calls do nothing until they are
                // executed, so the save task decides which ones actually hit the server.
                if (new SaveObjectTask<Journey>(journey,
                        getAPI().getJourneyState(Integer.toString(journey.getId())),
                        getAPI().updateJourney(Integer.toString(journey.getId()), journey),
                        getAPI().postNewJourney(journey),
                        getAPI().getJourneyDetails(Integer.toString(journey.getId())),
                        result
                ).doInBackground())
                    return result.getResult();
                return null;
            } catch (Exception err) {
                InsightHelper.trackException("saveJourneyToServer", err);
                return null;
            }
        }

        private static class JourneyCheckpointsResult {
            private List<JourneyCheckpoint> list = new LinkedList<>();
            public JourneyCheckpointsResult(){}

            /**
             * The JSON key must match the collection name in the response. If the key is absent,
             * the list stays the empty default instead of becoming null.
             */
            @JsonProperty("JourneyCheckpoints")
            public void setList(List<JourneyCheckpoint> list) {
                this.list = list;
            }
            public List<JourneyCheckpoint> getList() {
                return list;
            }
        }

        private static class JourneyUsersResult {
            private List<JourneyUser> list = new LinkedList<>();
            public JourneyUsersResult(){}

            @JsonProperty("JourneyUsers")
            public void setList(List<JourneyUser> list) {
                this.list = list;
            }
            public List<JourneyUser> getList() {
                return list;
            }
        }

        private static class SecurityItemsResult {
            private List<SecurityItem> list = new LinkedList<>();
            public SecurityItemsResult(){}

            @JsonProperty("SecurityItems")
            public void setList(List<SecurityItem> list) {
                this.list = list;
            }
            public List<SecurityItem> getList() {
                return list;
            }
        }

        <T> Call<T> getJourneyRelatedItemFromServer(final Call<ResponseBody> serverCall, final FunctionCompat<ResponseBody, T> mapToResult){
            // Wraps a raw-body call so that it yields a mapped value. Any mapper result of null,
            // including a parse failure or an empty list, is reported as a 404 with an empty body
            // rather than as a success.
            return new Call<T>() {
                private Call<ResponseBody> mainCall = serverCall;
                // Captured once at creation, so request() keeps working without depending on the
                // state of the wrapped call.
                private Request internalRequest = serverCall.request(); // takes this one to expose via request()
                private boolean cancelled = false;

                @Override
                public Response<T> execute() throws IOException {
                    Response<ResponseBody> response = mainCall.execute();
                    if (response.isSuccessful() && response.body() != null) {
                        T result = mapToResult.apply(response.body());
                        if (result != null) return Response.success(result); else {
                            ResponseBody responseBody = CreateEmptyResponseBody();
                            return Response.error(404, responseBody);
                        }
                    } else
                        return Response.error(response.code(), response.body());
                }

                @Override
                public void enqueue(final retrofit2.Callback<T> callback) {
                    final Call<T> source = this;
                    // Runs on a new plain thread, so the callback fires on that background thread
                    // and never on the main thread. The cancelled flag is only checked before
                    // execution starts.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled)
                                return;

                            try {
                                callback.onResponse(source, execute());
                            } catch (Exception err) {
                                callback.onFailure(source, err);
                            }
                        }
                    });
                    thread.start();
                }

                @Override
                public boolean isExecuted() {
                    // Reflects the wrapped call, because execute() runs that call directly.
                    return mainCall.isExecuted();
                }

                @Override
                public void cancel() {
                    // Only sets the flag. A request already running on the wrapped call carries
                    // on, and its response is still delivered.
                    cancelled = true;
                }

                @Override
                public boolean isCanceled() {
                    return cancelled;
                }

                @Override
                public Call<T> clone() {
                    return null;
                }

                @Override
                public Request request() {
                    return internalRequest;
                }
            };

        }

        /**
         * Zero-length body used only as the error body for the synthetic 404.
         */
        private ResponseBody CreateEmptyResponseBody() {
            return new ResponseBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("text/html");
                }

                @Override
                public long contentLength() {
                    return 0;
                }

                @Override
                public BufferedSource source() {
                    return null;
                }
            };
        }

        Call<ResponseBody> getJourneyCheckpoint(final JourneyCheckpoint journeyCheckpoint) {
            // Example: journey 12, checkpoint 5 requests journey "12" with the query
            // "JourneyCheckpoints($filter=Id eq 5)". The answer is a list wrapped under that key,
            // not a bare entity.
            Call<ResponseBody> call = getAPI().getJourneyCheckpoint(Integer.toString(journeyCheckpoint.getJourneyId()), "JourneyCheckpoints($filter=Id eq " + journeyCheckpoint.getId() + ")");
            return call;
        }

        <TResult, TMapper> FunctionCompat<ResponseBody, TResult> mapJourneyRelatedItemToResult(final Class<TMapper> resultFormatClass, final FunctionCompat<TMapper, TResult> mapToResult) {
            return new FunctionCompat<ResponseBody, TResult>() {
                @Override
                public TResult apply(ResponseBody responseBody) {
                    if (responseBody == null) return  null;
                    try {
                        // Parses the whole body into the wrapper type. Any parse or mapping
                        // exception is tracked and turned into null, which execute() then reports
                        // as a 404.
                        TMapper result = defaultMapper.readValue(responseBody.charStream(), resultFormatClass);
                        return mapToResult.apply(result);
                    } catch (Exception err) {
                        InsightHelper.trackException("getJourneyCheckpointFromServerAndMapToResult", err);
                        return null;
                    }
                }
            };
        }

        <T extends ODataEntity> FunctionCompat<T, ODataGeneric> mapEntityToGeneric(final Class<T> clazz) {
            return new FunctionCompat<T, ODataGeneric>() {
                @Override
                public ODataGeneric apply(T oDataEntity) {
                    // Only the entity tag is carried over, which is all the state lookups need to
                    // compare versions.
                    ODataGeneric generic = new ODataGeneric();
                    generic.eTag = oDataEntity.getEntityTag();
                    return generic;
                }
            };
        }


        <T> Call<T> getJourneyCheckpointFromServerAndMapToResult(final JourneyCheckpoint journeyCheckpoint, final FunctionCompat<JourneyCheckpoint, T> mapper){
            return getJourneyRelatedItemFromServer(getJourneyCheckpoint(journeyCheckpoint), mapJourneyRelatedItemToResult(JourneyCheckpointsResult.class, new FunctionCompat<JourneyCheckpointsResult, T>() {
                @Override
                public T apply(JourneyCheckpointsResult journeyCheckpointsResult) {
                    // Only the first match is used. Filtering on Id is expected to return at most
                    // one item, and an empty list maps to null.
                    return journeyCheckpointsResult != null && journeyCheckpointsResult.getList().size() > 0? mapper.apply(journeyCheckpointsResult.getList().get(0)) : null;
                }
            }));
        }

        Call<ODataGeneric> getJourneyCheckpointState(final JourneyCheckpoint journeyCheckpoint) {
            return getJourneyCheckpointFromServerAndMapToResult(journeyCheckpoint, mapEntityToGeneric(JourneyCheckpoint.class));
        }

        Call<JourneyCheckpoint> getJourneyCheckpointFromServer(final JourneyCheckpoint journeyCheckpoint) {
            return getJourneyCheckpointFromServerAndMapToResult(journeyCheckpoint, new FunctionCompat<JourneyCheckpoint, JourneyCheckpoint>() {
                @Override
                public JourneyCheckpoint apply(JourneyCheckpoint journeyCheckpoint) {
                    return journeyCheckpoint;
                }
            });
        }

        @Override
        public Boolean saveJourneyCheckpointToServer(final JourneyCheckpoint _journeyCheckpoint) {
            try {
                return new SaveObjectTask<JourneyCheckpoint>(_journeyCheckpoint,
                        getJourneyCheckpointState(_journeyCheckpoint),
                        getAPI().updateJourneyCheckpoint(Integer.toString(_journeyCheckpoint.getId()), _journeyCheckpoint),
                        getAPI().postNewJourneyCheckpoint(_journeyCheckpoint),
                        getJourneyCheckpointFromServer(_journeyCheckpoint),
                        null
                ).doInBackground();
            } catch (Exception err) {
                InsightHelper.trackException("saveJourneyToServer", err);
                return false;
            }
        }

        @Override
        public Boolean removeJourneyCheckpointFromServer(final JourneyCheckpoint _journeyCheckpoint) {
            return false;
        }

        Call<ResponseBody> getJourneyUserFromServer(final JourneyUser journeyUser) {
            Call<ResponseBody> call = getAPI().getJourneyUser(Integer.toString(journeyUser.getJourneyId()), "JourneyUsers($filter=Id eq " + journeyUser.getId() + ")");
            return call;
        }

        <T> Call<T> getJourneyUserFromServerAndMap(final JourneyUser journeyUser, final FunctionCompat<JourneyUser, T> mapper){
            return getJourneyRelatedItemFromServer(getJourneyUserFromServer(journeyUser), mapJourneyRelatedItemToResult(JourneyUsersResult.class, new FunctionCompat<JourneyUsersResult, T>() {
                @Override
                public T apply(JourneyUsersResult journeyUsersResult) {
                    return journeyUsersResult != null && journeyUsersResult.getList().size() > 0? mapper.apply(journeyUsersResult.getList().get(0)) : null;
                }
            }));
        }

        Call<ODataGeneric> getJourneyUserState(final JourneyUser journeyUser) {
            return getJourneyUserFromServerAndMap(journeyUser, mapEntityToGeneric(JourneyUser.class));
        }

        Call<JourneyUser> getJourneyUserFromServerCurrent(final JourneyUser journeyUser) {
            return getJourneyUserFromServerAndMap(journeyUser, new FunctionCompat<JourneyUser, JourneyUser>() {
                @Override
                public JourneyUser apply(JourneyUser journeyUser) {
                    return journeyUser;
                }
            });
        }

        @Override
        public Boolean saveJourneyUserToServer(final JourneyUser _journeyUser) {
            try {
                return new SaveObjectTask<JourneyUser>(_journeyUser,
                        getJourneyUserState(_journeyUser),
                        getAPI().updateJourneyUser(Integer.toString(_journeyUser.getId()), _journeyUser),
                        getAPI().postNewJourneyUser(_journeyUser),
                        getJourneyUserFromServerCurrent(_journeyUser),
                        null
                ).doInBackground();
            } catch (Exception err) {
                InsightHelper.trackException("saveJourneyToServer", err);
                return false;
            }
        }

        @Override
        public Boolean removeJourneyUserFromServer(final JourneyUser _journeyUser) {
            // A disallowed network reports failure without any request being made.
            if (!NetworkHelper.getInstance().isNetworkAllowed())
                return false;

            try {
                Response<ResponseBody> response = getAPI().deleteJourneyUser(String.valueOf(_journeyUser.getId())).execute();
                return response.isSuccessful() || response.code() == 404; // 404 not found is the same as if we deleted it, so return true
            } catch (Exception err) {
                InsightHelper.trackException("Error in removeJourneyUserFromServer", err);
                return false;
            }
        }

        Call<ResponseBody> getSecurityItemFromServerGeneric(final SecurityItem securityItem) {
            Call<ResponseBody> call = getAPI().getSecurityItem(Integer.toString(securityItem.getJourneyId()), "SecurityItems($filter=Id eq " + securityItem.getId() + ")");
            return call;
        }

        <T> Call<T> getSecurityItemFromServerAndMap(final SecurityItem securityItem, final FunctionCompat<SecurityItem, T> mapper){
            return getJourneyRelatedItemFromServer(getSecurityItemFromServerGeneric(securityItem), mapJourneyRelatedItemToResult(SecurityItemsResult.class, new FunctionCompat<SecurityItemsResult, T>() {
                @Override
                public T apply(SecurityItemsResult SecurityItemsResult) {
                    return SecurityItemsResult != null && SecurityItemsResult.getList().size() > 0? mapper.apply(SecurityItemsResult.getList().get(0)) : null;
                }
            }));
        }

        Call<ODataGeneric> getSecurityItemState(final SecurityItem securityItem) {
            return getSecurityItemFromServerAndMap(securityItem, mapEntityToGeneric(SecurityItem.class));
        }

        Call<SecurityItem> getSecurityItemFromServer(final SecurityItem securityItem) {
            return getSecurityItemFromServerAndMap(securityItem, new FunctionCompat<SecurityItem, SecurityItem>() {
                @Override
                public SecurityItem apply(SecurityItem securityItem) {
                    return securityItem;
                }
            });
        }

        @Override
        public Boolean saveSecurityItemToServer(final SecurityItem securityItem) {
            try {
                // Security items are always posted as new. A positive id is reset to 0 and no
                // update call is supplied, so the state lookup filters on "Id eq 0".
                if (securityItem.getId() > 0) securityItem.setId(0);
                return new SaveObjectTask<SecurityItem>(securityItem,
                        getSecurityItemState(securityItem),
                        null,
                        getAPI().postNewSecurityItem(securityItem),
                        getSecurityItemFromServer(securityItem),
                        null
                ).doInBackground();
            } catch (Exception err) {
                InsightHelper.trackException("saveJourneyToServer", err);
                return false;
            }
        }

        @Override
        public Boolean removeSecurityItemFromServer(final SecurityItem securityItem) {
            if (!NetworkHelper.getInstance().isNetworkAllowed())
                return false;

            try {
                Response<ResponseBody> response = getAPI().deleteSecurityItem(String.valueOf(securityItem.getId())).execute();
                return response.isSuccessful() || response.code() == 404; // 404 not found is the same as if we deleted it, so return true
            } catch (Exception err) {
                InsightHelper.trackException("Error in removeJourneyUserFromServer", err);
                return false;
            }
        }

        @Override
        public <T extends  RealmModel> T put(T _item) {
            if (_item == null || mRealm == null || mRealm.isClosed() || RealmObject.isManaged(_item)) return null;
            // Joins a caller's open transaction instead of nesting one. Only a transaction opened
            // here is committed or cancelled here, so an enclosing transaction stays under the
            // caller's control.
            boolean weBegan = false;
            try {
                if (!mRealm.isInTransaction()) {
                    weBegan = true;
                    mRealm.beginTransaction();
                }

                // Inserts or overwrites by primary key. The returned object is the managed copy
                // bound to this realm, not the argument passed in.
                RealmModel o = mRealm.copyToRealmOrUpdate(_item);

                if (weBegan) mRealm.commitTransaction();
                return (T)o;
            } catch (Exception err) {
                // On failure, only our own transaction is rolled back, and null is returned. A
                // caller's transaction is left open for the caller to cancel.
                if (mRealm.isInTransaction() && weBegan) mRealm.cancelTransaction();
                return null;
            }
        }

        public interface RunnableResult<R> {
            R run();
        }
        /**
         * Adapts a plain block to the result-returning form, so both share one transaction path.
         */
        public void change(final Runnable block){
            change(new RunnableResult<Void>() {
                @Override
                public Void run() {
                    block.run();
                    return null;
                }
            });
        }
        /**
         * Runs the block inside a transaction. Null comes back for a null block, a closed realm,
         * or any exception, which is also what a block returning null produces, so callers cannot
         * tell these cases apart.
         */
        public <R> R change(final RunnableResult<R> block){
            if (block == null || mRealm == null || mRealm.isClosed()) return null;
            boolean weBegan = false;
            try {
                if (!mRealm.isInTransaction()) {
                    weBegan = true;
                    mRealm.beginTransaction();
                }

                R result = block.run();
                mRealm.commitTransaction();

                return result;
            } catch (Exception err) {
                // The message and full stack trace go into one trace string, because the exception
                // is swallowed here and not rethrown.
                InsightHelper.trackTrace("DataSource.change failed: " + err.getMessage() + "\n" + Log.getStackTraceString(err));
                if (mRealm.isInTransaction() && weBegan) mRealm.cancelTransaction();
                return null;
            }
        }

        public <T extends RealmModel> Serializable getKey(T item) {
            return getUniversalKey(item);
        }

        /**
         * Only keys of the UniversalKey type are understood; any other key, including null, yields
         * null.
         */
        public <T extends RealmModel> T retrieve(Serializable _key) {
            if (_key instanceof UniversalKey) {
                return (T) getItem((UniversalKey) _key, mRealm);
            }
            return null;
        }
    }
}
