package ca.dortaro.safetymanager.helpers;

import androidx.core.util.Pair;
import ca.dortaro.safetymanager.data.JourneyItemsDataStore;
import ca.dortaro.safetymanager.data.JourneyItemsServerInterface;
import ca.dortaro.safetymanager.data.LibraryFolder;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.companymessage.CompanyMessageStore;
import ca.dortaro.safetymanager.data.journey.JourneyEmployee;
import ca.dortaro.safetymanager.data.user.UserStore;
import ca.dortaro.safetymanager.db.AcknowledgeableDocument;
import ca.dortaro.safetymanager.db.CameraEvent;
import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.CompanyMessage;
import ca.dortaro.safetymanager.db.Course;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.Journey;
import ca.dortaro.safetymanager.db.JourneyCheckpoint;
import ca.dortaro.safetymanager.db.JourneyUser;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.db.PicklistItem;
import ca.dortaro.safetymanager.db.ScheduledItem;
import ca.dortaro.safetymanager.db.SecurityItem;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.db.UserAcknowledgedDocument;
import ca.dortaro.safetymanager.helpers.journey.JourneyDetailsLoader;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class DataSource extends Observable {
    private static final ObjectMapper defaultMapper = JsonHelper.getDefaultMapper();

    public static class DataStore implements Closeable, JourneyItemsServerInterface, JourneyItemsDataStore, LocationService, CompanyMessageStore {
        protected Realm mRealm;
        private UserStore usersStore;

        private <T extends RealmModel> List<T> getList(Class<T> type, String sortField)
        {
            return getList(type, new String[] { sortField }, null);
        }

        private <T extends RealmModel> List<T> getList(Class<T> type)
        {
            return getList(type, (RealmPredicate<T>)null);
        }

        private <T extends RealmModel> List<T> getList(Class<T> type, final String [] sortField, final Sort [] direction)
        {
            return getList(type, new RealmPredicate<T>() {
                @Override
                public RealmResults<T> apply(RealmQuery<T> query) {
                    if (sortField != null) {
                        Sort [] sortDir = direction;
                        // With no direction given, every sort field is ascending. When a direction
                        // array is given it must be the same length as sortField.
                        if (sortDir == null) {
                            sortDir = new Sort[sortField.length];
                            Arrays.fill(sortDir, Sort.ASCENDING);
                        }
                        return query.findAllSorted(sortField, sortDir);
                    } else {
                        return query.findAll();
                    }
                }
            });
        }

        private <T extends RealmModel> List<T> getList(Class<T> type, RealmPredicate<T> modify) {
            InsightHelper.trackEvent("DataSource.Data.getList(" + type.getSimpleName() + "): requested");

            // A closed store skips the refresh and the query and returns an empty list. Callers
            // never get null from here.
            if (!isClosed()) {
                refreshList(type);
                try {
                    final RealmResults<T> result;
                    RealmQuery<T> query = mRealm.where(type);
                    if (modify == null) {
                        result = query.findAll();
                    } else {
                        result = modify.apply(query);
                    }

                    // Results are copied out of Realm, so callers get detached objects that stay
                    // usable after this store closes. Edits to them are not saved until written
                    // back, as setFlag and clearFlag do.
                    return mRealm.copyFromRealm(result);
                } catch (Exception e) {
                    InsightHelper.trackEvent("DataSource.Data.getList(" + type.getSimpleName() + "): exception " + e.getMessage() );
                }
            }
            return new ArrayList<>();
        }
        /**
         * This behaves like getList but only accepts ODataEntity types, which are the ones setFlag
         * and clearFlag work on.
         */
        private <T extends RealmModel & ODataEntity> List<T> getEditableList(Class<T> type, String[] sortField, Sort[] direction)
        {
            return getList(type, sortField, direction);
        }
        public List<CameraEvent> getCameraEvents() {
            // Camera events are listed newest first by creation date.
            return getList(CameraEvent.class, new String[]{CameraEvent.FIELDS.createdDate.getName()}, new Sort[]{Sort.DESCENDING });
        }

        public List<OrganizationTeamHierarchy> getTeams() {
            return getList(OrganizationTeamHierarchy.class, new String[]{"name"}, null);
        }

        public List<AcknowledgeableDocument> getPolicyDocuments() {
            return getList(AcknowledgeableDocument.class, new String[]{"name"}, new Sort[]{Sort.ASCENDING});
        }

        public List<UserAcknowledgedDocument> getAcknowledgedDocumentsForUser(final User user) {
            List<UserAcknowledgedDocument> result = getList(UserAcknowledgedDocument.class, new RealmPredicate<UserAcknowledgedDocument>() {
                @Override
                public RealmResults<UserAcknowledgedDocument> apply(RealmQuery<UserAcknowledgedDocument> query) {
                    // A null user returns acknowledgements for every user.
                    if (user != null) {
                        return query.equalTo(UserAcknowledgedDocument.FIELDS.userId.toString(), user.getId()).findAll();
                    } else {
                        return query.findAll();
                    }
                }
            });
            for (UserAcknowledgedDocument item : result) {
                // Each acknowledgement gets its document attached by documentId. Items without a
                // documentId are left as they are.
                if (item.getDocumentId() != null) {
                    item.setDocument(getPortableCopy(mRealm.where(AcknowledgeableDocument.class).equalTo(AcknowledgeableDocument.FIELDS.id.toString(), item.getDocumentId()).findFirst()));
                }
            }
            return result;
        }

        public List<Course> getCourses() {
            return getList(Course.class);
        }

        public List<User> getUsers() {
            try {
                // If the user store throws IOException, the result is an empty list.
                return usersStore.getUsers();
            } catch (IOException e) {
                return new LinkedList<>();
            }
        }

        @Override
        public List<JourneyEmployee> getJourneyEmployeeListFromServer() {
            Call<List<JourneyEmployee>> userList = getAPI().getJourneyEmployees();
            try {
                Response<List<JourneyEmployee>> response = userList.execute();
                // Failure returns null rather than an empty list, so callers can tell "server
                // failed" apart from "no employees". A missing body is treated as a failure.
                if (response != null && response.body() != null) {
                    return response.body();
                } else {
                    throw new Exception("Unexpected response");
                }
            } catch (Exception ex) {
                InsightHelper.trackException("Exception loading JourneyEmployees from server", ex);
                return null;
            }

        }

        @Override
        public List<JourneyEmployee> getJourneyEmployees() {
            return mRealm.copyFromRealm(mRealm.where(JourneyEmployee.class)
                    .sort(JourneyEmployee.FIELDS.Name.toString())
                    .findAll());
        }


        @Override
        public List<JourneyEmployee> getActiveJourneyEmployees() {
            // Only employees with IsActive true are returned, sorted by Name, as detached copies.
            return mRealm.copyFromRealm(mRealm.where(JourneyEmployee.class)
                    .sort(JourneyEmployee.FIELDS.Name.toString())
                    .equalTo(JourneyEmployee.FIELDS.IsActive.toString(), Boolean.valueOf(true))
                    .findAll());
        }

        @Override
        public void storeJourneyEmployees(final List<JourneyEmployee> items) {
            final FunctionCompat<JourneyEmployee, Integer> returnsKey = new FunctionCompat<JourneyEmployee, Integer>() {
                @Override
                public Integer apply(JourneyEmployee input) {
                    // A null entry maps to a null key instead of throwing.
                    if (input == null)
                        return null;
                    else
                        return input.getId();
                }
            };
            // executeTransaction cancels the transaction and rethrows if a callback throws, so a
            // failed merge leaves the stored employees unchanged.
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Items on both sides are matched by getId. The update callback stores
                    // pair.first and ignores pair.second. Anything passed to the last callback is
                    // deleted from Realm.
                    ListHelper.getListCombinationOperations(items,
                            mRealm.where(JourneyEmployee.class).findAll(),
                            returnsKey,
                            returnsKey,
                            new FunctionCompat<JourneyEmployee, Void>() {
                                @Override
                                public Void apply(JourneyEmployee journeyEmployee) {
                                    mRealm.insertOrUpdate(journeyEmployee);
                                    return null;
                                }
                            },
                            new FunctionCompat<Pair<JourneyEmployee, JourneyEmployee>, Void>() {
                                @Override
                                public Void apply(Pair<JourneyEmployee, JourneyEmployee> pair) {
                                    if (pair != null && pair.first != null) {
                                        mRealm.insertOrUpdate(pair.first);
                                    }
                                    return null;
                                }
                            },
                            new FunctionCompat<JourneyEmployee, Void>() {
                                @Override
                                public Void apply(JourneyEmployee employee) {
                                    RealmObject.deleteFromRealm(employee);
                                    return null;
                                }
                            }
                    );
                }
            });
        }

        public List<CompanyForm> getCompanyForms() {
            return getList(CompanyForm.class, CompanyForm.FIELDS.formName.getName());
        }
        public List<CompanyForm> getCompanyFormsInCategory(final PicklistItem category) {
            return getList(CompanyForm.class, new RealmPredicate<CompanyForm>() {
                @Override
                public RealmResults<CompanyForm> apply(RealmQuery<CompanyForm> query) {
                    RealmQuery<CompanyForm> queryInGroup;
                    // A null category selects forms that have no group. Otherwise forms are
                    // matched on the category's id.
                    if (category == null) {
                        queryInGroup = query.isNull(CompanyForm.FIELDS.group.getName());
                    } else {

                        queryInGroup = query.equalTo(CompanyForm.FIELDS.group.getName(), category.getId());
                    }

                    return queryInGroup.findAllSorted(CompanyForm.FIELDS.formName.getName(), Sort.ASCENDING);
                }
            });
        }

        public List<PicklistItem> getCompanyFormGroups() {
            return DataSource.getInstance().getPicklistItems(5);

        }

        public LibraryFolder getLibrary() {
            List<LibraryFolder> result = getList(LibraryFolder.class, new RealmPredicate<LibraryFolder>() {
                @Override
                public RealmResults<LibraryFolder> apply(RealmQuery<LibraryFolder> query) {
                    return query.equalTo("fullPath", "").findAll();
                }
            });
            // If no folder matches, a new LibraryFolder is returned, so this never returns null.
            if (result.size() == 0) {
                return new LibraryFolder();
            } else
                return result.get(0);
        }

        public List<FormCompletion> getCompletedForms() {
            return getEditableList(FormCompletion.class, new String[]{"lastModifiedDate"}, new Sort[]{Sort.DESCENDING});
        }

        public List<Journey> getJourneys() {
            return getEditableList(Journey.class, new String[]{"createdOn"}, new Sort[]{Sort.DESCENDING});
        }

        @Override
        public Journey getJourney(String uniqueId) {
            return getPortableCopy(mRealm.where(Journey.class).equalTo(Journey.FIELDS.uniqueId.toString(), uniqueId).findFirst());
        }


        @Override
        public Journey getJourney(int id) {
            return getPortableCopy(mRealm.where(Journey.class).equalTo(Journey.FIELDS.id.toString(), id).findFirst());
        }

        @Override
        public Journey getJourneyFromServer(int journeyId) {
            // Null means one of three things: the network is disallowed, the response was
            // unsuccessful, or the call threw. Callers cannot tell which.
            if (NetworkHelper.getInstance().isNetworkAllowed()) {
                try {
                    Response<Journey> response = getAPI().getJourneyDetails(Integer.toString(journeyId)).execute();
                    if (response.isSuccessful())
                        return response.body();
                } catch (Exception ex) {
                    InsightHelper.trackException("getJourneyFromServer failed", ex);
                }
            }
            return null;
        }

        protected <T extends RealmModel> List<T> getJourneyRelated(final Journey journey, Class<T> type, final String journeyIdForeignKey) {
            // A null journey, type or key name gives an empty list. Local related rows are matched
            // on the journey's unique key. Server calls use its numeric id instead.
            return (journey == null || type == null || journeyIdForeignKey == null) ? new LinkedList<T>() :
                    mRealm.copyFromRealm(mRealm.where(type)
                            .equalTo(journeyIdForeignKey, journey.getUniqueKey()).findAll());


        }

        @Override
        public List<SecurityItem> getSecurityItemsFromServer(Journey journey) {
            if (journey != null && NetworkHelper.getInstance().isNetworkAllowed()) {
                try {
                    Response<ResponseBody> response = getAPI().getSecurityItemsForJourney(Integer.toString(journey.getId())).execute();
                    if (response.isSuccessful()) {
                        // The body is a JSON object holding the list under the "SecurityItems"
                        // key. If that key is absent, the wrapper's empty list is returned.
                        SecurityItemsResult result = defaultMapper.readValue(response.body().charStream(), SecurityItemsResult.class);
                        if (result != null)
                            return result.getList();
                    }
                } catch (Exception ex) {
                    InsightHelper.trackException("getSecurityItemsFromServer failed", ex);
                }
            }
            return null;
        }

        public List<SecurityItem> getSecurityItems(Journey journey) {
            return getJourneyRelated(journey, SecurityItem.class, SecurityItem.Fields.RelatedGuid.toString());
        }


        @Override
        public List<JourneyUser> getJourneyUsersFromServer(Journey journey) {
            if (journey != null && NetworkHelper.getInstance().isNetworkAllowed()) {
                try {
                    Response<ResponseBody> response = getAPI().getJourneyUsers(Integer.toString(journey.getId())).execute();
                    if (response.isSuccessful()) {
                        JourneyUsersResult result = defaultMapper.readValue(response.body().charStream(), JourneyUsersResult.class);
                        if (result != null)
                            return result.getList();
                    }
                } catch (Exception ex) {
                    InsightHelper.trackException("getJourneyUsersFromServer failed", ex);
                }
            }
            return null;
        }

        @Override
        public List<JourneyUser> getJourneyUsers(Journey journey) {
            return getJourneyRelated(journey, JourneyUser.class, JourneyUser.FIELDS.JourneyGuid.toString());
        }


        @Override
        public List<JourneyCheckpoint> getJourneyCheckpoints(Journey journey) {
            return getJourneyRelated(journey, JourneyCheckpoint.class, JourneyCheckpoint.FIELDS.JourneyGuid.toString());
        }

        @Override
        public List<JourneyCheckpoint> getJourneyCheckpointsFromServer(Journey journey) {
            if (journey != null && NetworkHelper.getInstance().isNetworkAllowed()) {
                try {
                    Response<ResponseBody> response = getAPI().getJourneyCheckpoints(Integer.toString(journey.getId())).execute();
                    if (response.isSuccessful()) {
                        JourneyCheckpointsResult result = defaultMapper.readValue(response.body().charStream(), JourneyCheckpointsResult.class);
                        if (result != null)
                            return result.getList();
                    }
                } catch (Exception ex) {
                    InsightHelper.trackException("getJourneyCheckpointsFromServer failed", ex);
                }
            }
            return null;
        }

        @Override
        public List<SecurityItem> getJourneyNotificationUsers(Journey journey) {
            return getSecurityItems(journey);
        }


        /**
         * Only spaces are replaced, each with "%20", and every other character is copied
         * unchanged. For example, "12 Main St" becomes "12%20Main%20St". A null address throws
         * NullPointerException.
         */
        private String escapeSpacesInAddress(String address) {
            StringBuilder builder = new StringBuilder();
            for (int x = 0; x < address.length(); x++) {
                if (address.charAt(x) == ' ')
                    builder.append("%20");
                else
                    builder.append(address.charAt(x));
            }
            return builder.toString();
        }

        public List<JourneyUser> getJourneyEmployeeList() {
            return getEditableList(JourneyUser.class, new String[]{"createdOn"}, new Sort[]{Sort.DESCENDING});
        }

        @Override
        public void setCurrentMessage(final CompanyMessage message) {
            //there is either none or the one that was selected
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // All stored messages are cleared first, so at most one remains. Passing null
                    // leaves none.
                    mRealm.delete(CompanyMessage.class);
                    if (message != null) {
                        mRealm.insert(message);
                    }
                }
            });

        }

        @Override
        public CompanyMessage getCurrentMessage() {
            // The most recently modified message comes first. The result is a detached copy, or
            // null when nothing is stored.
            RealmResults<CompanyMessage> messages = mRealm.where(CompanyMessage.class).sort(CompanyMessage.FIELDS.lastModified.toString(), Sort.DESCENDING).findAll(); //latest
            if (messages.size() > 0)
                return mRealm.copyFromRealm(messages.first());
            else
                return null;
        }


        @Override
        public <T extends RealmModel> boolean removeItem(final T item) {
            return DataSource.removeItem(item, mRealm);
        }

        public<T extends ODataEntity & RealmModel> void setFlag(final T item)
        {
            if (item != null) {
                // A managed item may only be changed inside a write transaction.
                if (!isPortable(item)) {
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            item.setLocallyModified();
                        }
                    });
                }
                else {
                    // A detached copy is flagged in memory, then its stored counterpart is looked
                    // up and flagged too. The recursive call takes the first branch only if that
                    // match is not portable. If no match is found, only the copy carries the flag.
                    item.setLocallyModified();
                    //the object was modified directly.  let's find and update the proper object
                    T realmItem = findMatchForEntityInRealm(item, item.getClass(), mRealm);
                    if (realmItem != null)
                        setFlag(realmItem);
                }
            }
        }

        public <T extends ODataEntity & RealmModel> void clearFlag(final T item)
        {
            clearFlag(item, true);
        }
        public <T extends ODataEntity & RealmModel> void clearFlag(final T item, boolean includeSubobjects)
        {
            // This does nothing for a null item or a closed Realm.
            if (item != null && mRealm != null && !mRealm.isClosed()) {
                // This tracks whether this method owns the transaction. It commits or cancels only
                // one it began itself. Inside a caller's transaction, committing is left to the
                // caller.
                boolean startedTransaction = false;
                try {

                    if (includeSubobjects) {
                        T save = item;
                        // A managed object is copied first so clearAllModified changes a detached
                        // copy. Changing the managed object outside a write transaction would
                        // throw. The copy is then written back over the stored record.
                        if (RealmObject.isManaged(item)) {
                            save = mRealm.copyFromRealm(item);
                        }
                        clearAllModified(save);
                        if (!mRealm.isInTransaction()) {
                            startedTransaction = true;
                            mRealm.beginTransaction();
                        }
                        mRealm.copyToRealmOrUpdate(save);
                        if (startedTransaction) {
                            mRealm.commitTransaction();
                        }
                    } else {
                        if (!mRealm.isInTransaction()) {
                            startedTransaction = true;
                            mRealm.beginTransaction();
                        }
                        item.clearLocallyModified();
                        // For an unmanaged item, only the in-memory flag is cleared and nothing is
                        // written to Realm.
                        if (RealmObject.isManaged(item)) {
                            mRealm.copyToRealmOrUpdate(item);
                        }
                        if (startedTransaction) {
                            mRealm.commitTransaction();
                        }

                    }
                } catch (Exception ex) {
                    if (startedTransaction && mRealm.isInTransaction())
                        mRealm.cancelTransaction();
                }
            }
        }

        public List<ScheduledItem> getScheduledItems() {
            // Items are sorted by priority ascending. Within the same priority, the later next due
            // date comes first.
            return getEditableList(ScheduledItem.class, new String[]{ScheduledItem.Fields.getPriorityId.getName(), ScheduledItem.Fields.getNextDueDate.getName()}, new Sort[]{Sort.ASCENDING, Sort.DESCENDING });
        }

        private interface RealmPredicate<T extends RealmModel> {
            public RealmResults<T> apply(RealmQuery<T> query);
        }

        /**
         * Jackson builds this through the no-argument constructor and the annotated setter. If the
         * key is absent the list stays empty. If the key is present with JSON null, the list
         * becomes null.
         */
        private static class SecurityItemsResult {
            public SecurityItemsResult() {}
            private List<SecurityItem> list = new LinkedList<>();
            @JsonProperty("SecurityItems")
            public void setList(List<SecurityItem> items) { list = items; }
            public List<SecurityItem> getList() { return list; }
        }

        private static class JourneyUsersResult {
            public JourneyUsersResult() {}
            private List<JourneyUser> list = new LinkedList<>();
            @JsonProperty("JourneyUsers")
            public void setList(List<JourneyUser> items) { list = items; }
            public List<JourneyUser> getList() { return list; }
        }


        private static class JourneyCheckpointsResult {
            public JourneyCheckpointsResult() {}
            private List<JourneyCheckpoint> list = new LinkedList<>();
            @JsonProperty("JourneyCheckpoints")
            public void setList(List<JourneyCheckpoint> items) { list = items; }
            public List<JourneyCheckpoint> getList() { return list; }
        }

        public interface RunnableResult<R> {
            public R run();
        }

        /**
         * An async helper class for loading journey items.
         */
        private static class JourneyLoader extends JourneyDetailsLoader {
            private DataOperation signalOperation;
            private JourneyItemsDataStore toStore;

            /**
             * The loader registers itself with the operation at construction, so op must not be
             * null.
             */
            public JourneyLoader(DataStore source, DataOperation op) {
                super(source);
                this.toStore = source;
                this.signalOperation = op;
                op.add(this);
            }

            @Override
            protected void onPostExecute(Journey.FullInformation journeyDetails) {
                super.onPostExecute(journeyDetails);
                // Details are written to the store before success is signalled, so listeners see
                // the stored data. A null result signals failure instead.
                if (journeyDetails != null) {
                    ca.dortaro.safetymanager.helpers.journey.JourneyHelper.putFullInformation(journeyDetails, toStore);
                    signalOperation.signalOperationSuccess(this);
                } else {
                    signalOperation.signalOperationFailure(this, new Exception("Load failed"));
                }
            }

        }
    }

}
