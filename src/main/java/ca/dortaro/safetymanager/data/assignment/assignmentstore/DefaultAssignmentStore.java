/*
 * Keeps assignments in a local Realm database in step with a server API, and hands callers
 * detached copies that stay usable outside a Realm operation. Reads fetch from the server,
 * reconcile the result into Realm, and then answer from the local rows, so pending local edits
 * still show up. Writes store the assignment first with a locally-modified flag and then create or
 * update it on the server, re-fetch its detail, and store that. The flag is the shared rule:
 * reconciliation never overwrites or deletes an assignment that carries it. Link rows tie
 * assignments to the "assigned to me" and "assigned by me" lists and to form completions, and
 * these are reconciled by assignment unique ID.
 */
package ca.dortaro.safetymanager.data.assignment.assignmentstore;

import android.util.Log;

import androidx.core.util.Pair;

import ca.dortaro.safetymanager.data.FormStore;
import ca.dortaro.safetymanager.data.ODataList;
import ca.dortaro.safetymanager.data.RealmStore;
import ca.dortaro.safetymanager.data.SafetyManagerAPI;
import ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion;
import ca.dortaro.safetymanager.data.assignment.AssignmentItemParam;
import ca.dortaro.safetymanager.data.assignment.AssignmentObject;
import ca.dortaro.safetymanager.data.assignment.AssignmentStore;
import ca.dortaro.safetymanager.data.assignment.AssignmentType;
import ca.dortaro.safetymanager.data.user.UserStore;
import ca.dortaro.safetymanager.db.Assignment;
import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.FunctionCompat;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.ListHelper;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.helpers.RealmProvider;
import ca.dortaro.safetymanager.ui.utils.OperationCounter;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.AsyncSubject;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Relies on the api, provider, networkStatus and doCall members inherited from RealmStore, and
 * adds the form store, the signed-in user and a user store.
 */
public class DefaultAssignmentStore extends RealmStore implements AssignmentStore {
    private final FormStore formSource;
    /**
     * Used to stamp who completed an assignment and to decide whether a newly saved assignment
     * also gets an assigned-to link.
     */
    private final User currentUser;
    private final UserStore defaultUserStore;

    /**
     * Rejects a null form store, user or user store at once, so later methods can use these three
     * without null checks.
     */
    public DefaultAssignmentStore(SafetyManagerAPI toAPI, RealmProvider realmProvider, FormStore formSource, NetworkHelper networkHelper, User currentUser, UserStore defaultUserStore) {
        super(toAPI, realmProvider, networkHelper);

        if (formSource == null)
            throw new IllegalArgumentException("formSource can't be null");

        if (currentUser == null)
            throw new IllegalArgumentException("user can't be null");

        if (defaultUserStore == null)
            throw new IllegalArgumentException("userStore can't be null");

        this.formSource = formSource;
        this.currentUser = currentUser;
        this.defaultUserStore = defaultUserStore;
    }


    /**
     * Runs the three-argument overload inside its own provider operation and discards the managed
     * result, because that result is not usable once the operation ends.
     */
    @SuppressWarnings( "deprecation" )
    protected void updateAssignment(final AssignmentObject localVersion, final AssignmentObject serverVersion) {
        provider.doOperation(new RealmProvider.Operation() {
            @Override
            public void execute(final Realm inRealm) {
               updateAssignment(localVersion, serverVersion, inRealm);
            }
        });
    }

    /**
     * Has three outcomes: with no server version it may delete the local row, with a server
     * version it upserts that version, and in every other case it does nothing and returns null.
     * Only the upsert branch returns a managed object, which is valid only while inRealm is open.
     */
    @SuppressWarnings( "deprecation" )
    protected AssignmentObject updateAssignment(final AssignmentObject localVersion, final AssignmentObject serverVersion, final Realm inRealm) {
        // A missing server version combined with a stored local one is taken to mean that the
        // server deleted the assignment.
        if (serverVersion == null && localVersion != null) {
            // A local id of 0 means the assignment was never created on the server, so its absence
            // there says nothing and the row is kept.
            if (localVersion.getId() != 0) {
                //server deleted
                if (!localVersion.isLocallyModified())
                    //safe to delete
                    inRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // localVersion may be a detached copy, so the stored row is found by its key
                            realm.where(AssignmentObject.class).equalTo(AssignmentObject.FIELDS.uniqueID.name(), localVersion.getUniqueId()).findAll().deleteAllFromRealm();
                        }
                    });
            }
        } else if (serverVersion != null) {
            // The unique key is copied inside the same transaction as the upsert, so the stored
            // row is updated in a single commit.
            inRealm.beginTransaction();
            if (localVersion != null)
                //only copy keys if new is not new
                serverVersion.copyUniqueKey(localVersion);

            final AssignmentObject newVersion = inRealm.copyToRealmOrUpdate(serverVersion);

            inRealm.commitTransaction();

            return newVersion;
        }

        return null;
    }

    /**
     * An id of 0 marks an assignment that has no server id, so no row could match and the query is
     * skipped.
     */
    private AssignmentObject getLocalAssignmentFromEntityId(int id, Realm fromRealm) {
        if (id == 0)
            return null;

        return fromRealm.where(AssignmentObject.class).equalTo("id", id).findFirst();
    }

    /**
     * Reads the stored row, fetches the server copy, reconciles the two, and then reads the row
     * again, because the reconciliation may have replaced or deleted it. If the fetch throws an
     * IOException, the stack trace is printed and the method answers from the stored row alone.
     * Returns a detached copy, or null when no row exists.
     */
    @SuppressWarnings( "deprecation" )
    @Override
    public Assignment getAssignmentFromEntityId(final int id) {
        return provider.doOperation(new RealmProvider.OperationWithResult<Assignment>() {
            @Override
            public Assignment execute(final Realm inRealm) {
                AssignmentObject localObject = getLocalAssignmentFromEntityId(id, inRealm);
                try {
                    AssignmentObject serverObject = doCall(api.getAssignment(id));
                    updateAssignment(localObject, serverObject, inRealm);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The earlier reference may now point at a replaced or deleted row, so the row is
                // looked up again before it is returned.
                localObject = getLocalAssignmentFromEntityId(id, inRealm);

                if (localObject == null)
                    return null;

                return inRealm.copyFromRealm(localObject);
            }
        });
    }

    /**
     * The server is queried with the filter text "UniqueID eq " followed by the id; for example
     * "abc" becomes "UniqueID eq abc". An empty or null result counts as "not on the server",
     * which deletes the local row unless it is locally modified or has id 0.
     */
    @SuppressWarnings( "deprecation" )
    @Override
    public Assignment getAssignmentFromUniqueId(final String id) {
        if (id == null)
            throw new IllegalArgumentException("id cannot be null");

        final AssignmentObject localObject = getLocalAssignment(id);

        try {
            List<AssignmentObject> result = doCall(api.getAssignmentsDetailFiltered("UniqueID eq "+id));
            AssignmentObject serverResult = null;

            if (result != null && result.size() > 0)
                serverResult = result.get(0);

            updateAssignment(localObject, serverResult);
            // The row is read again after the reconciliation, so a deleted row gives null and an
            // upserted one gives the server's data.
            return getLocalAssignment(id);

        } catch (IOException e) {
            InsightHelper.trackException("DefaultAssignmentStore.getAssignmentFromUniqueId(): network call failed", e);
            // After a network failure the caller gets the detached copy taken before the call,
            // which is null if nothing was stored.
            return localObject;
        }
    }

    /**
     * Returns the managed row, or null when none matches, and the result is usable only while
     * fromRealm is open.
     */
    protected AssignmentObject getLocalAssignment(final String uniqueID, Realm fromRealm) {
        return fromRealm.where(AssignmentObject.class)
                .equalTo(AssignmentObject.FIELDS.uniqueID.name(), uniqueID)
                .findFirst();
    }

    /**
     * Same lookup as the overload above, but it returns a detached copy, so the result can be used
     * after the provider operation ends.
     */
    @SuppressWarnings( "deprecation" )
    protected AssignmentObject getLocalAssignment(final String uniqueID) {
        return provider.doOperation(new RealmProvider.OperationWithResult<AssignmentObject>() {
            @Override
            public AssignmentObject execute(final Realm inRealm) {
                AssignmentObject localResult = getLocalAssignment(uniqueID, inRealm);

                if (localResult == null)
                    return null;

                return inRealm.copyFromRealm(localResult);
            }
        });
    }

    /**
     * Finds the first form-completion link stored for the assignment's unique ID and returns a
     * detached copy of it, or null when there is none.
     */
    protected AssignmentFormCompletion getLocalItem(final Assignment forAssignment) {
        return provider.doOperation(new RealmProvider.OperationWithResult<AssignmentFormCompletion>() {
            @Override
            public AssignmentFormCompletion execute(final Realm inRealm) {
                AssignmentFormCompletion localItem =  inRealm.where(AssignmentFormCompletion.class)
                        .equalTo(AssignmentFormCompletion.FIELDS.assignmentID.name(), forAssignment.getUniqueId())
                        .findFirst();

                if (localItem != null)
                    localItem = inRealm.copyFromRealm(localItem);

                return localItem;
            }
        });
    }
    /**
     * Writes one link row in its own transaction; insertOrUpdate replaces any existing row that
     * has the same primary key.
     */
    protected void setLocalItem(final Assignment forAssignment, final FormCompletion toFormCompletion) {
        provider.doOperation(new RealmProvider.Operation() {
            @Override
            public void execute(Realm inRealm) {
                inRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.insertOrUpdate(new AssignmentFormCompletion(forAssignment, toFormCompletion));
                    }
                });
            }
        });
    }

    /**
     * Records the link locally, then tells the server which form completion belongs to the
     * assignment and stores the assignment the server returns. On an IOException the method
     * returns null, but a link already written locally is left in place.
     */
    @SuppressWarnings( "deprecation" )
    @Override
    @Deprecated
    public Assignment setAssignmentItem(final Assignment forAssignment, FormCompletion formCompletion) {
        if (forAssignment == null || forAssignment.getUniqueId() == null)
            throw new IllegalArgumentException("forAssignment cannot be null and must have a valid unique key");

        if (formCompletion == null || formCompletion.getServerUniqueKey() == null)
            throw new IllegalArgumentException("formCompletion cannot be null and must have a valid server unique key");

        AssignmentFormCompletion localItem = getLocalItem(forAssignment);

        // The link is rewritten only when it is missing, has no completion ID, or names a
        // different completion key; for example, a stored "k1" against an incoming "k2" gets
        // rewritten.
        if (localItem == null || localItem.getFormCompletionID() == null || !localItem.getFormCompletionID().contentEquals(formCompletion.getServerUniqueKey()))
            setLocalItem(forAssignment, formCompletion);

        try {
            final AssignmentObject updatedAssignment = doCall(api.setAssignmentItem(forAssignment.getId(), new AssignmentItemParam(formCompletion)));
            // A null body is turned into an IOException, so it takes the same tracked, return-null
            // path as a network failure.
            if (updatedAssignment == null)
                throw new IOException("Unexpected null returned");

            provider.doOperation(new RealmProvider.Operation() {
                @Override
                public void execute(final Realm inRealm) {
                    inRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.insertOrUpdate(updatedAssignment);
                        }
                    });
                }
            });

            return updatedAssignment;
        } catch (IOException e) {
            InsightHelper.trackException("DefaultAssignmentStore.setAssignmentItem(): network call failed", e);
            return null;
        }
    }

    /**
     * Returns either a filled-in form completion or a blank form template for the assignment,
     * taken from a single server response. If the network fails, it falls back to the form
     * completion that is linked locally.
     */
    @SuppressWarnings( "deprecation" )
    @Override
    public Object getAssignmentItem(Assignment forAssignment) {
        ResponseBody result = null;
        try {
            result = doCall(api.getAssignmentItem(forAssignment.getId()));
            // The mapper skips JSON fields that the model classes do not declare, so extra server
            // fields do not make the conversion fail.
            ObjectMapper mapper = new ObjectMapper() {
                {
                    configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                }
            }.setSerializationInclusion(JsonInclude.Include.NON_NULL).configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);

            // Parses the whole body as a tree, and the cast requires the top-level JSON value to
            // be an object.
            ObjectNode root = (ObjectNode) mapper.readTree(result.byteStream());
            // The "FormCompletion" member is tried first, so a completed form wins over a blank
            // template when both are present.
            FormCompletion completedForm = mapper.convertValue(root.path("FormCompletion"), FormCompletion.class);
            if (completedForm != null)
                return completedForm;

            CompanyForm blankForm = mapper.convertValue(root.path("Template"), CompanyForm.class);
            if (blankForm != null)
                return blankForm;
        } catch (IOException e) {
            InsightHelper.trackException("DefaultAssignmentStore.getAssignmentFromUniqueId(): network call failed", e);
            //try to get a form completion for the form from local storage
            AssignmentFormCompletion localItem = getLocalItem(forAssignment);
            // Uses the completion ID stored by setLocalItem to load the completion through the
            // form store.
            if (localItem != null)
                return formSource.getFormCompletion(localItem.getFormCompletionID());
        }

        return null;
    }

    /**
     * Builds the key function for local link rows: the unique ID of the linked assignment, or null
     * when the row or its assignment is missing. Link rows are matched against server items
     * through this key.
     */
    private<T extends AssignmentType & RealmModel> FunctionCompat<T, String> mapToAssignment(final Class<T> clazz) {
        return new FunctionCompat<T, String>() {
            @Override
            public String apply(T t) {
                if (t == null || t.getAssignment() == null)
                    return null;

                return t.getAssignment().getUniqueId();
            }
        };
    }

    /**
     * Reconciles one list of link rows, such as the assigned-to or assigned-by links, against the
     * server list inside a single transaction. Server items and link rows are paired by assignment
     * unique ID. The three callbacks handle an item only on the server, a pair found on both
     * sides, and a link only stored locally. Any exception cancels the whole transaction and is
     * only logged, so no partial reconciliation is kept.
     */
    private<T extends AssignmentType & RealmModel> void updateLocalStorage(Iterable<AssignmentObject> serverItems, List<T> fromLocal, final Class<T> clazz, final Realm realm) {
        realm.beginTransaction();
        try {
            ListHelper.getListCombinationOperations(serverItems,
                    fromLocal,
                    assignmentKey,
                    mapToAssignment(clazz),
                    new FunctionCompat<AssignmentObject, Void>() {
                        @Override
                        public Void apply(AssignmentObject newObject) {
                            T newEntry = null;
                            try {
                                // newInstance needs an accessible no-argument constructor on
                                // clazz. If creation fails, only this item is skipped and the rest
                                // of the reconciliation goes on.
                                newEntry = clazz.newInstance();
                            } catch (IllegalAccessException e) {
                                InsightHelper.trackException("DefaultAssignmentStore.updateLocalStorage: adding new entry", e);
                                return null;
                            } catch (InstantiationException e) {
                                InsightHelper.trackException("DefaultAssignmentStore.updateLocalStorage: adding new entry", e);
                                return null;
                            }

                            // The lookup runs against the same realm that is already inside the
                            // open transaction, so it also sees rows written earlier in this pass.
                            AssignmentObject existingAssignment = getLocalAssignment(newObject.getUniqueId(), realm);

                            // A locally modified stored assignment wins over the incoming server
                            // copy, so an unsynced edit is not overwritten just because a new link
                            // row is created.
                            if (existingAssignment != null && existingAssignment.isLocallyModified()) {
                                //keep as is
                                newEntry.setAssignment(existingAssignment);
                            } else
                                //update
                                newEntry.setAssignment(newObject);

                            // copyToRealmOrUpdate also writes the assignment that the new link row
                            // points to.
                            realm.copyToRealmOrUpdate(newEntry);

                            return null;
                        }
                    },
                    new FunctionCompat<Pair<AssignmentObject, T>, Void>() {
                        @Override
                        public Void apply(Pair<AssignmentObject, T> pair) {
                            // A link row with no assignment, or a missing server item, leaves the
                            // pair untouched.
                            if (pair.second.getAssignment() == null || pair.first == null)
                                return null;

                            if (pair.second == null || pair.first == null)
                                return null;

                            // While local edits are pending, the server copy of a matched
                            // assignment is ignored.
                            if (pair.second.getAssignment().isLocallyModified())
                                //we shouldn't update the entry
                                return null;

                            // Only the assignment row is updated; the existing link row already
                            // points to it.
                            realm.insertOrUpdate(pair.first);
                            return null;
                        }
                    },
                    new FunctionCompat<T, Void>() {
                        @Override
                        public Void apply(T localItem) {
                            if (localItem == null || localItem.getAssignment() == null)
                                return null;

                            // A local-only link row is kept while its assignment has pending
                            // edits. Otherwise only the link row is deleted, and the assignment
                            // row itself stays.
                            if (localItem.getAssignment().isLocallyModified())
                                return null; //leave it as is

                            RealmObject.deleteFromRealm(localItem);
                            return null;
                        }
                    }
            );
            realm.commitTransaction();
        } catch (Exception ex) {
            realm.cancelTransaction();
            Log.v("updateLocalStoreError", String.valueOf(ex.getMessage()));
        }
    }

    /**
     * Returns every stored assignment that lacks either its completing user or its completion
     * time, with user details filled in, newest assignedOn first. No network call is made.
     */
    @SuppressWarnings( "deprecation" )
    @Override
    public List<Assignment> getIncompleteAssignmentsLocally() {
        List<AssignmentObject> result = provider.doOperation(new RealmProvider.OperationWithResult<List<AssignmentObject>>() {
            @Override
            public List<AssignmentObject> execute(Realm inRealm) {
                RealmResults<AssignmentObject> localResults = inRealm.where(AssignmentObject.class)
                        .isNull(AssignmentObject.FIELDS.completedByUserId.name())
                        .or()
                        .isNull(AssignmentObject.FIELDS.completedOn.name())
                        .findAll();

                return inRealm.copyFromRealm(localResults);
            }
        });

        populateUsers(result);

        if (result.size() > 0)
            Collections.sort(result, new Comparator<Assignment>() {
                @Override
                public int compare(Assignment o1, Assignment o2) {
                    // When either date is null the pair counts as equal, so assignments without
                    // dates keep no fixed place in the sort.
                    if (o2.getAssignedOn() == null || o1.getAssignedOn() == null)
                        return 0;

                    // The order is descending: an assignment from day 5 sorts before one from day
                    // 1.
                    return o2.getAssignedOn().compareTo(o1.getAssignedOn());
                }
            });

        return new LinkedList<Assignment>(result);
    }

    /**
     * Fills in the assigned-to and assigned-by users by id on the given objects. A lookup that
     * throws leaves that field unset. Callers pass detached copies, so only plain objects are
     * changed and no stored rows are touched.
     */
    private void populateUsers(Iterable<AssignmentObject> assignments) {

        for (AssignmentObject object : assignments) {
            if (object == null)
                continue;

            if (object.getAssignedToUserId() != null)
                try {
                    object.setAssignedToUser(defaultUserStore.getUser(object.getAssignedToUserId()));
                } catch (Exception ignore) {
                }

            if (object.getAssignedByUserId() != null)
                try {
                    object.setAssignedByUser(defaultUserStore.getUser(object.getAssignedByUserId()));
                } catch (Exception ignore) {
                }
        }
    }

    /**
     * For each server list that is emitted, reconciles the assigned-to links and then answers from
     * local storage. Locally modified assignments therefore appear with their local data, and a
     * failed API observable passes its error straight to the subscriber.
     */
    @SuppressWarnings( "deprecation" )
    @Override
    public Observable<List<Assignment>> getIncompleteAssignmentsForCurrentUser() {
        return api.getAllAssignedTo().map(new Function<List<AssignmentObject>, List<Assignment>>() {
            @Override
            public List<Assignment> apply(final List<AssignmentObject> assignmentObjects) throws Exception {
                provider.doOperation(new RealmProvider.Operation() {
                    @Override
                    public void execute(Realm inRealm) {
                        updateLocalStorage(assignmentObjects, inRealm.where(AssignedTo.class).findAll(), AssignedTo.class, inRealm);
                    }
                });

                return new LinkedList<Assignment>(getIncompleteAssignmentsForCurrentUserLocally());
            }
        });
    }

    /**
     * Collects the assignments behind the assigned-to links that still lack either a completion
     * time or a completing user, fills in the users, and sorts them oldest assignedOn first, which
     * is the reverse of the assigned-by list.
     */
    @SuppressWarnings( "deprecation" )
    @Override
    public List<Assignment> getIncompleteAssignmentsForCurrentUserLocally() {
        List<AssignmentObject> result = provider.doOperation(new RealmProvider.OperationWithResult<List<AssignmentObject>>() {
            @Override
            public List<AssignmentObject> execute(Realm inRealm) {
                RealmResults<AssignedTo> localResults = inRealm.where(AssignedTo.class).findAll();
                List<AssignmentObject> assignments = new LinkedList<>();
                for (AssignedTo item : localResults) {
                    if (item.getAssignment() != null &&
                            (item.getAssignment().getCompletedOn() == null
                            || item.getAssignment().getCompletedByUserId() == null))
                        assignments.add(inRealm.copyFromRealm(item.getAssignment()));
                }

                return assignments;
            }
        });
        populateUsers(result);

        if (result.size() > 0)
            Collections.sort(result, new Comparator<Assignment>() {
                @Override
                public int compare(Assignment o1, Assignment o2) {
                    if (o1.getAssignedOn() == null || o2.getAssignedOn() == null)
                        return 0;

                    return o1.getAssignedOn().compareTo(o2.getAssignedOn());
                }
            });

        return new LinkedList<Assignment>(result);
    }

    /**
     * Works the same way as the assigned-to version, but reconciles the assigned-by links and
     * returns that list.
     */
    @SuppressWarnings( "deprecation" )
    @Override
    public Observable<List<Assignment>> getIncompleteAssignmentsByCurrentUser() {
        return api.getAllAssignedBy().map(new Function<List<AssignmentObject>, List<Assignment>>() {
            @Override
            public List<Assignment> apply(final List<AssignmentObject> assignmentObjects) throws Exception {
                provider.doOperation(new RealmProvider.Operation() {
                    @Override
                    public void execute(Realm inRealm) {
                        updateLocalStorage(assignmentObjects, inRealm.where(AssignedBy.class).findAll(), AssignedBy.class, inRealm);
                    }
                });

                return new LinkedList<Assignment>(getIncompleteAssignmentsByCurrentUserLocally());
            }
        });
    }

    /**
     * Collects the incomplete assignments behind the assigned-by links, fills in the users, and
     * sorts them newest assignedOn first.
     */
    @SuppressWarnings( "deprecation" )
    @Override
    public List<Assignment> getIncompleteAssignmentsByCurrentUserLocally() {
        List<AssignmentObject> result = provider.doOperation(new RealmProvider.OperationWithResult<List<AssignmentObject>>() {
            @Override
            public List<AssignmentObject> execute(Realm inRealm) {
                RealmResults<AssignedBy> localResults = inRealm.where(AssignedBy.class).findAll();
                List<AssignmentObject> assignments = new LinkedList<>();
                for (AssignmentType item : localResults) {
                    if (item.getAssignment() != null && (item.getAssignment().getCompletedOn() == null || item.getAssignment().getCompletedByUserId() == null))
                        assignments.add(inRealm.copyFromRealm(item.getAssignment()));
                }

                return assignments;
            }
        });

        populateUsers(result);
        if (result.size() > 0)
            Collections.sort(result, new Comparator<Assignment>() {
                @Override
                public int compare(Assignment o1, Assignment o2) {
                    if (o1.getAssignedOn() == null || o2.getAssignedOn() == null)
                        return 0;

                    return o2.getAssignedOn().compareTo(o1.getAssignedOn());
                }
            });

        return new LinkedList<Assignment>(result);
    }

    /**
     * Reconciles the link rows for one form completion, which are found by its server key. A null
     * serverItems means the fetch failed, so the stored links are returned untouched. New server
     * assignments get a link row, matched pairs are left alone, and links missing from the server
     * are deleted. Each insert or delete runs in its own transaction.
     */
    private List<AssignmentFormCompletion> updateLocalStorage(Iterable<AssignmentObject> serverItems, final FormCompletion onForm, final Realm inRealm) {
        RealmResults<AssignmentFormCompletion> localItems = inRealm.where(AssignmentFormCompletion.class).equalTo(AssignmentFormCompletion.FIELDS.formCompletionID.name(), onForm.getServerUniqueKey()).findAll();
        if (serverItems == null)
            return localItems;

        ListHelper.getListCombinationOperations(serverItems,
                localItems,
                assignmentKey,
                new FunctionCompat<AssignmentFormCompletion, String>() {
                    @Override
                    public String apply(AssignmentFormCompletion assignmentFormCompletion) {
                        if (assignmentFormCompletion == null)
                            return null;

                        return assignmentFormCompletion.getAssignmentID();
                    }
                },
                new FunctionCompat<AssignmentObject, Void>() {
                    @Override
                    public Void apply(final AssignmentObject newObject) {
                        inRealm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // insert, unlike insertOrUpdate, does not replace an existing row,
                                // so it relies on this link being new for the assignment.
                                realm.insert(new AssignmentFormCompletion(newObject, onForm));
                            }
                        });

                        return null;
                    }
                },
                new FunctionCompat<Pair<AssignmentObject, AssignmentFormCompletion>, Void>() {
                    @Override
                    public Void apply(final Pair<AssignmentObject, AssignmentFormCompletion> updatedObject) {
                        return null;
                    }
                },
                new FunctionCompat<AssignmentFormCompletion, Void>() {
                    @Override
                    public Void apply(final AssignmentFormCompletion removedObject) {
                        if (removedObject != null)
                            inRealm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    RealmObject.deleteFromRealm(removedObject);
                                }
                            });

                        return null;
                    }
                });

        return localItems;
    }

    /**
     * Returns the incomplete assignments linked to a form completion, oldest assignedOn first. It
     * fetches the server list, reconciles the form links, and then reads each linked assignment
     * from local storage.
     */
    @SuppressWarnings( "deprecation" )
    @Override
    public List<Assignment> getIncompleteAssignments(final FormCompletion onForm) {
        if (onForm == null || onForm.getServerUniqueKey() == null)
            throw new IllegalArgumentException("onForm cannot be null and must have a valid server key");

        // On any failure the list is null rather than left partly filled, so reconciliation below
        // is skipped and the stored links are kept.
        List<AssignmentObject> fetchedItems = new LinkedList<>();
        try {
            ODataList<AssignmentObject> response = doCall(api.getAssignmentsForForm(new AssignmentItemParam(onForm)));
            if (response == null || response.value == null)
                throw new IOException("Invalid result");

            fetchedItems.addAll(response.value);
        } catch (IOException e) {
            fetchedItems = null;
            InsightHelper.trackException("Exception while getting assignments for form", e);
        }
        // The lambda-like anonymous class can capture only a final variable, so the result of the
        // try block is copied into one here.
        final List<AssignmentObject> serverItems = fetchedItems;

        List<Assignment> result = provider.doOperation(new RealmProvider.OperationWithResult<List<Assignment>>() {
            @Override
            public List<Assignment> execute(Realm onRealm) {
                List<AssignmentFormCompletion> assignments = updateLocalStorage(serverItems, onForm, onRealm);

                List<Assignment> result = new LinkedList<Assignment>();
                for (AssignmentFormCompletion item : assignments) {
                    // A link whose assignment row is not stored locally is skipped, not returned
                    // as null.
                    AssignmentObject localAssignment = getLocalAssignment(item.getAssignmentID(), onRealm);

                    if (localAssignment != null && (localAssignment.getCompletedOn() == null || localAssignment.getCompletedByUserId() == null))
                        result.add(onRealm.copyFromRealm(localAssignment));
                }

                return result;
            }
        });

        if (result.size() > 0)
            Collections.sort(result, new Comparator<Assignment>() {
                @Override
                public int compare(Assignment o1, Assignment o2) {
                    if (o1.getAssignedOn() == null || o2.getAssignedOn() == null)
                        return 0;

                    return o1.getAssignedOn().compareTo(o2.getAssignedOn());
                }
            });

        return result;
    }

    /**
     * Stores the assignment as not locally modified, which is how completeAssignment writes it.
     */
    private AssignmentObject saveAssignmentLocally(final Assignment assignment) {
        return saveAssignmentLocally(assignment, false);
    }

    /**
     * Translates the assignment into a stored row with the flag set or cleared as asked, then
     * upserts it over any row with the same unique ID. The translated value is never null, so
     * updateAssignment always takes its upsert branch here. The result is a detached copy.
     */
    private AssignmentObject saveAssignmentLocally(final Assignment assignment, final boolean isLocallyModified) {
        return provider.doOperation(new RealmProvider.OperationWithResult<AssignmentObject>() {
            @SuppressWarnings( "deprecation" )
            @Override
            public AssignmentObject execute(Realm onRealm) {
                AssignmentObject localResult = getLocalAssignment(assignment.getUniqueId(), onRealm);
                AssignmentObject translatedResult = AssignmentObject.fromAssignment(assignment);
                if (isLocallyModified)
                    translatedResult.setLocallyModified();
                else
                    translatedResult.clearLocallyModified();

                return onRealm.copyFromRealm(updateAssignment(localResult, translatedResult, onRealm));
            }
        });
    }

    /**
     * Stores the assignment locally as modified and adds an assigned-by link, plus an assigned-to
     * link when the assignee is the current user, all in one transaction. It then chains the
     * server create or update into the returned Observable. A failed sync leaves the flagged row
     * for updatePendingAssignments to retry.
     */
    @Override
    public Observable<Assignment> saveAssignment(final Assignment assignment) {
        final AssignmentObject localVersion = saveAssignmentLocally(assignment, true);

        provider.doOperation(new RealmProvider.Operation() {
            @Override
            public void execute(Realm onRealm) {
                onRealm.beginTransaction();
                AssignedBy assignedBy = new AssignedBy();
                assignedBy.setAssignment(localVersion);
                onRealm.insertOrUpdate(assignedBy);

                // The ids are compared with equals, so equal numeric values match even when they
                // are different boxed objects.
                if (assignment.getAssignedToUserId() != null && assignment.getAssignedToUserId().equals(currentUser.getId())) {
                    //add local assignedTo for creation
                    AssignedTo assignedTo = new AssignedTo();
                    assignedTo.setAssignment(localVersion);

                    onRealm.insertOrUpdate(assignedTo);
                }
                onRealm.commitTransaction();
            }
        });

        return syncToServer(localVersion).map(new Function<AssignmentObject, Assignment>() {
            @Override
            public Assignment apply(final AssignmentObject newObject) throws Exception {
                return newObject;
            }
        });
    }

    /**
     * Creates the assignment on the server, then deletes the local row and its link rows by the
     * local unique key in one transaction. Finally it fetches the created assignment's detail by
     * its new server id, and the caller stores that detail.
     */
    private Observable<AssignmentObject> createOnServer(final AssignmentObject localVersion) {
        return api.createAssignment(localVersion).flatMap(new Function<AssignmentObject, ObservableSource<AssignmentObject>>() {
            @Override
            public ObservableSource<AssignmentObject> apply(final AssignmentObject assignmentObject) throws Exception {
                provider.doOperation(new RealmProvider.Operation() {
                    @SuppressWarnings( "deprecation" )
                    @Override
                    public void execute(Realm realm) {
                        realm.beginTransaction();
                        realm.where(AssignmentObject.class).equalTo(AssignmentObject.FIELDS.uniqueID.name(), localVersion.getUniqueKey()).findAll().deleteAllFromRealm();
                        realm.where(AssignedBy.class).equalTo("Id", localVersion.getUniqueKey()).findAll().deleteAllFromRealm();
                        realm.where(AssignedTo.class).equalTo("Id", localVersion.getUniqueKey()).findAll().deleteAllFromRealm();
                        realm.commitTransaction();
                    }
                });

                return getAssignmentDetailFromServer(assignmentObject.getId());
            }
        });
    }

    /**
     * Sends the local version to the server. A non-success status becomes an error in the
     * Observable. On success the local row is stored with its flag cleared, and then the server's
     * detail is re-fetched so that it can replace the row.
     */
    @SuppressWarnings( "deprecation" )
    private Observable<AssignmentObject> updateOnServer(final AssignmentObject localVersion) {
        return api.saveAssignmentAsync(localVersion.getId(), localVersion).flatMap(new Function<Response<ResponseBody>, Observable<AssignmentObject>>() {
            @Override
            public Observable<AssignmentObject> apply(Response<ResponseBody> response) throws Exception {
                response.code();
                if (!response.isSuccessful())
                    throw new Exception("Invalid response: "+ response.code());

                provider.doOperation(new RealmProvider.Operation() {
                    @Override
                    public void execute(Realm realm) {
                        realm.beginTransaction();
                        // The flag is cleared on the managed copy inside the transaction, so the
                        // stored row no longer counts as pending.
                        realm.copyToRealmOrUpdate(localVersion).clearLocallyModified();
                        realm.commitTransaction();
                    }
                });

                return getAssignmentDetailFromServer(localVersion.getId());
            }
        });
    }

    /**
     * Queries the server with the filter text "Id eq " followed by the id, so 42 gives "Id eq 42".
     * An empty list becomes the error "Assignment 42 not found", which subscribers receive through
     * onError.
     */
    private Observable<AssignmentObject> getAssignmentDetailFromServer(final int id) {
        return api.getAssignmentsDetailFilteredAsync("Id eq "+ id).map(new Function<List<AssignmentObject>, AssignmentObject>() {
            @Override
            public AssignmentObject apply(List<AssignmentObject> list) throws Exception {
                if (list.size() > 0)
                    return list.get(0);

                throw new Exception("Assignment " + id + " not found");
            }
        });
    }

    /**
     * An assignment with a null or 0 id has never reached the server and is created there; any
     * other id is updated in place.
     */
    private Observable<AssignmentObject> saveToServer(final AssignmentObject assignment) {

        if (assignment.getId() == null || assignment.getId() == 0)
            return createOnServer(assignment);

        return updateOnServer(assignment);
    }

    /**
     * Saves to the server and stores the version the server returns, so the emitted object is the
     * detached local copy of the final server data.
     */
    private Observable<AssignmentObject> syncToServer(final AssignmentObject assignment) {
        return saveToServer(assignment).map(new Function<AssignmentObject, AssignmentObject>() {
            @Override
            public AssignmentObject apply(AssignmentObject finalVersion) throws Exception {
                finalVersion = storeLocally(finalVersion);
                return finalVersion;
            }
        });
    }

    /**
     * Marks the assignment completed by the current user at the current time, flags it as
     * modified, and stores it. When the network is not allowed it returns false and the flagged
     * row stays pending. A failed sync also returns false and does not error.
     */
    private Observable<Boolean> completeNewAssignment(AssignmentObject assignment) {
        assignment.setLocallyModified();
        assignment.setCompletedOn(new Date());
        assignment.setCompletedByUserId(currentUser.getId());

        assignment = storeLocally(assignment);

        if (!networkStatus.isNetworkAllowed())
            return Observable.just(false);

        return (syncToServer(assignment).map(new Function<AssignmentObject, Boolean>() {
            @Override
            public Boolean apply(AssignmentObject assignmentObject) throws Exception {
                //assignment was created, clear locally modified before storing
                assignmentObject.clearLocallyModified();
                storeLocally(assignmentObject);

                return true;
            }
        })).onErrorReturn(new Function<Throwable, Boolean>() {
            @Override
            public Boolean apply(Throwable throwable) throws Exception {
                //we leave it without an id, it needs to sync to create a new object on the server
                return false;
            }
        });
    }

    /**
     * Stores the assignment with its flag cleared, and sends one without a server id down the
     * create path. Otherwise it returns false when the network is not accessible or the passed
     * assignment has no id. It then signals completion and refreshes the row from the server. If
     * the refresh fails after a successful signal, the row is removed locally and the result is
     * still true.
     */
    @Override
    public Observable<Boolean> completeAssignment(Assignment assignment) {
        final AssignmentObject existingObject = saveAssignmentLocally(assignment);
        // existingObject is the freshly stored translation of assignment, so its id matches the
        // one the caller passed in.
        if (existingObject.getId() == null || existingObject.getId() == 0)
            return completeNewAssignment(existingObject);

        if (!networkStatus.isNetworkAccessible() || assignment.getId() == null || assignment.getId() == 0)
            return Observable.just(false);

        return signalCompletion(existingObject).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(final Boolean success) throws Exception {
                if (!success)
                    return Observable.just(false);

                return (getAssignmentDetailFromServer(existingObject.getId())).map(new Function<AssignmentObject, Boolean>() {
                    @Override
                    public Boolean apply(AssignmentObject assignmentObject) throws Exception {
                        assignmentObject.clearLocallyModified();
                        updateAssignment(existingObject, assignmentObject);
                        return true;
                    }
                }).onErrorReturn(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(Throwable throwable) throws Exception {
                        // The server accepted the completion but no longer returns the assignment,
                        // so the local row is dropped by id.
                        removeLocally(existingObject.getId());
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Emits true for a success status, and also for 400. Any error becomes false, so this
     * Observable never fails and completeAssignment only has to branch on the Boolean.
     */
    private Observable<Boolean> signalCompletion(final Assignment assignment) {
        return api.completeAssignment(assignment.getId()).map(new Function<Response<ResponseBody>, Boolean>() {
            @Override
            public Boolean apply(Response<ResponseBody> responseBodyResponse) throws Exception {
                return responseBodyResponse.isSuccessful() || responseBodyResponse.code() == 400; //a bad request is also treated as completed
            }
        }).onErrorReturn(new Function<Throwable, Boolean>() {
            @Override
            public Boolean apply(Throwable throwable) throws Exception {
                return false;
            }
        });
    }

    /**
     * Deletes every stored assignment row with this server id in one transaction, and leaves any
     * link rows in place.
     */
    private void removeLocally(final int id) {
        provider.doOperation(new RealmProvider.Operation() {

            @SuppressWarnings( "deprecation" )
            @Override
            public void execute(Realm onRealm) {
                onRealm.beginTransaction();
                onRealm.where(AssignmentObject.class).equalTo(AssignmentObject.FIELDS.id.name(), id).findAll().deleteAllFromRealm();
                onRealm.commitTransaction();
            }
        });
    }

    /**
     * Key function for server assignments: the unique ID, or null for a null item. Both
     * reconciliations pair server items with link rows by this key.
     */
    protected final FunctionCompat<AssignmentObject, String> assignmentKey = new FunctionCompat<AssignmentObject, String>() {
        @Override
        public String apply(AssignmentObject assignmentObject) {
            if (assignmentObject == null)
                return null;

            return assignmentObject.getUniqueId();
        }
    };

    /**
     * Upserts the assignment over the matching stored row and returns a detached copy of the
     * result.
     */
    @SuppressWarnings( "deprecation" )
    private AssignmentObject storeLocally(final AssignmentObject assignmentObject) {
        return provider.doOperation(new RealmProvider.OperationWithResult<AssignmentObject>() {
            @Override
            public AssignmentObject execute(Realm realm) {
                // Matched by server id; an unsynced one (id null or 0) is matched by unique ID.
                AssignmentObject localAssignment = (assignmentObject.getId() == null || assignmentObject.getId() == 0)
                        ? getLocalAssignment(assignmentObject.getUniqueId(), realm)
                        : realm.where(AssignmentObject.class).equalTo("id", assignmentObject.getId()).findFirst();
                return realm.copyFromRealm(updateAssignment(localAssignment, assignmentObject, realm));
            }
        });
    }

    /**
     * Pushes every pending assignment to the server and emits a single combined result. The
     * pending ones have no id, an id of 0, or the locally-modified flag set. Each sync is
     * subscribed at once, and the OperationCounter reports when all of them have finished. The
     * AsyncSubject emits that one value on completion, so even a late subscriber still receives
     * it.
     */
    @Override
    public Observable<Boolean> updatePendingAssignments() {
        final AsyncSubject<Boolean> updateResult = AsyncSubject.create();
        List<AssignmentObject> modifiedAssignments = getLocallyNewlyCreatedOrModifiedAssignments();

        // With nothing pending, the method emits true at once and no counter or subscriptions are
        // created.
        if (modifiedAssignments == null || modifiedAssignments.size() == 0)
            return Observable.just(true);

        final OperationCounter opCounter = new OperationCounter(modifiedAssignments.size(), new OperationCounter.Completion() {
            @Override
            public void onComplete(boolean success) {
                updateResult.onNext(success);
                updateResult.onComplete();
            }
        });

        for (AssignmentObject object : modifiedAssignments)
            syncToServer(object).subscribe(new Consumer<AssignmentObject>() {
                @Override
                public void accept(AssignmentObject assignmentObject) throws Exception {
                    opCounter.operationDone(true);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    opCounter.operationDone(false);
                }
            });

        return updateResult;
    }

    /**
     * Selects rows that were never created on the server, meaning a null id or id 0, together with
     * rows flagged as locally modified, and returns them as detached copies.
     */
    @SuppressWarnings( "deprecation" )
    private List<AssignmentObject> getLocallyNewlyCreatedOrModifiedAssignments() {
        return provider.doOperation(new RealmProvider.OperationWithResult<List<AssignmentObject>>() {
            @Override
            public List<AssignmentObject> execute(Realm inRealm) {
                return inRealm.copyFromRealm(inRealm.where(AssignmentObject.class).isNull(AssignmentObject.FIELDS.id.name()).or().equalTo("locallyModifiedFlag", true).or().equalTo("id", 0).findAll());
            }
        });
    }

    /**
     * Counts the local incomplete assigned-to list without any network call, so the count reflects
     * only the last reconciliation.
     */
    @Override
    public int getIncompleteAssignmentCount() {
        return getIncompleteAssignmentsForCurrentUserLocally().size();
    }
}
