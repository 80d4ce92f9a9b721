package ca.dortaro.safetymanager.helpers.journey;

import android.content.Context;
import android.content.Intent;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import ca.dortaro.safetymanager.data.Changes;
import ca.dortaro.safetymanager.data.JourneyItemRelated;
import ca.dortaro.safetymanager.data.JourneyItemsDataStore;
import ca.dortaro.safetymanager.data.NumericEntityID;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.VisiblyCloneable;
import ca.dortaro.safetymanager.data.journey.JourneyStatus;
import ca.dortaro.safetymanager.db.Journey;
import ca.dortaro.safetymanager.db.JourneyCheckpoint;
import ca.dortaro.safetymanager.db.JourneyUser;
import ca.dortaro.safetymanager.db.SecurityItem;
import ca.dortaro.safetymanager.helpers.FunctionCompat;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.ListHelper;
import ca.dortaro.safetymanager.ui.journeyManagement.JourneyItemEditor;

import io.realm.RealmModel;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.UUID;

public class JourneyHelper {

    /**
     * Starts new journey activity.
     * @param fromFragment  the fragment to start the activity on
     * @return true if it started successfully
     */
    public synchronized static boolean startNewJourneyActivity(Fragment fromFragment) {
        // Any exception, including a null fragment or context, is logged and reported as false
        // instead of being thrown. The method is synchronized on the class, so concurrent starts
        // run one at a time.
        try {
            InsightHelper.trackTrace("JourneyHelper.startNewJourneyActivity begun");

            Intent startIntent = JourneyItemEditor.createNewJourneyActivity(fromFragment.getContext());

            fromFragment.startActivity(startIntent);

            return true;
        }
        catch (Exception ex) {
            InsightHelper.trackException("JourneyHelper.startNewJourneyActivity begun", ex);
        }
        return false;
    }

    /**
     * Starts edit journey activity.
     * @param journey the journey to edit
     * @param fromContext the context to start the edit activity from
     * @return true if start was successful
     */
    public synchronized static boolean startEditJourneyActivity(Journey journey, Context fromContext) {
        // Any exception while building or starting the intent is logged, and the method returns
        // false.
        try {
            InsightHelper.trackTrace("JourneyHelper.startEditJourneyActivity: opening form " + journey.toString());

            Intent startIntent = JourneyItemEditor.createEditJourneyActivity(fromContext, journey);

            fromContext.startActivity(startIntent);

            return true;
        }
        catch (Exception ex) {
            InsightHelper.trackException("JourneyHelper.startEditActivity("+journey.getId()+"): ", ex);
        }
        return false;
    }


    /**
     * Get the changes between two collections.
     * @param newItems the new version of the collection
     * @param existingItems the old version of the collection
     * @param changes the change listener used to send change events to
     * @param getKey the function used to get the key to be used/compared between the two collections
     * @param <T> the collection item
     */
    private static <T extends JourneyItemRelated & ODataEntity & NumericEntityID> void
        getChanges(
            Collection<T> newItems,
            Collection<T> existingItems,
            final Changes<T> changes,
            final FunctionCompat<T, Integer> getKey) {
        // The same key function is applied to both collections, so a new item and a stored item
        // are paired when their keys are equal. Each callback returns null only because
        // FunctionCompat must return a value.
        ListHelper.getListCombinationOperations(
            newItems, existingItems, getKey, getKey,

            new FunctionCompat<T, Void>() {
                @Override
                public Void apply(T item) {
                    changes.add(item);
                    return null;
                }
            },

            new FunctionCompat<Pair<T, T>, Void>() {
                @Override
                public Void apply(Pair<T, T> pair) {
                    // Changes.update takes the old value first. The pair's second element is
                    // passed as the old value and its first element as the new one.
                    changes.update(pair.second, pair.first);
                    return null;
                }
            },

            new FunctionCompat<T, Void>() {

                @Override
                public Void apply(T t) {
                    changes.remove(t);
                    return null;
                }
            }
        );


    }

    /**
     * Get the changes between two full information journey instances.
     * @param newVersion the new version of the journey
     * @param oldVersion the old version of the journey
     * @param userChanges the user change listener used to send change events to
     * @param checkpointChanges the checkpoint change listener used to send change events to
     * @param customNotificationChanges the custom notification change listener
     */
    public static void getAllChangesInJourneyRelatedItems(
        Journey.FullInformation newVersion,
        Journey.FullInformation oldVersion,
        Changes<JourneyUser> userChanges,
        Changes<JourneyCheckpoint> checkpointChanges,
        Changes<SecurityItem> customNotificationChanges) {

        // Users are matched by user id, not by record id.
        getChanges(newVersion.getUsers(), oldVersion.getUsers(),userChanges, new FunctionCompat<JourneyUser, Integer>() {
            @Override
            public Integer apply(JourneyUser t) {
                // A null item maps to a null key rather than throwing.
                if (t == null) {
                    return null;
                }
                return t.getUserId();
            }
        });

        // Checkpoints are matched by their own record id.
        getChanges(newVersion.getCheckpoints(), oldVersion.getCheckpoints(), checkpointChanges, new FunctionCompat<JourneyCheckpoint, Integer>() {
            @Override
            public Integer apply(JourneyCheckpoint t) {
                if (t == null) {
                    return null;
                }
                return t.getId();
            }
        });

        // Custom notification entries are matched by user id, like journey users.
        getChanges(newVersion.getCustomNotificationUsers(), oldVersion.getCustomNotificationUsers(), customNotificationChanges, new FunctionCompat<SecurityItem, Integer>()
        {
            @Override
            public Integer apply(SecurityItem t) {
                if (t == null) {
                    return null;
                }
                return t.getUserId();
            }
        });
    }

    /**
     * Get the full information of a particular journey from the data store.
     * @param forJourney the journey to get
     * @param fromStore the store where the journey resides
     * @return full information of the journey
     */
    public static Journey.FullInformation getFullInformation(final Journey forJourney, final JourneyItemsDataStore fromStore) {
        // The store queries run once, when this object is created, not on every getter call. The
        // journey is looked up by its unique key, while the related items are looked up with the
        // journey passed in.
        return new Journey.FullInformation() {
            private Journey internalJourney = fromStore.getJourney(forJourney.getUniqueKey());
            private Collection<JourneyUser> users = fromStore.getJourneyUsers(forJourney);
            private Collection<JourneyCheckpoint> checkpoints = fromStore.getJourneyCheckpoints(forJourney);
            private Collection<SecurityItem> securityItems = fromStore.getJourneyNotificationUsers(forJourney);

            @Override
            public Journey getJourney() {
                return internalJourney;
            }

            @Override
            public Collection<JourneyUser> getUsers() {
                return users;
            }

            @Override
            public Collection<JourneyCheckpoint> getCheckpoints() {
                return checkpoints;
            }

            @Override
            public Collection<SecurityItem> getCustomNotificationUsers() {
                return securityItems;
            }
        };
    }

    /**
     * Saves the entire journey with all related data store items, including
     * the journey, all the users, the check points and the custom notifications.
     *
     * @param journeyDetails the journey information being recorded
     * @param toStore the store where the journey is being recorded
     */
    public static void putFullInformation(Journey.FullInformation journeyDetails, JourneyItemsDataStore toStore) {
        Journey journey = journeyDetails.getJourney();
        Journey existing = null;
        // An id of 0 marks a journey that has no server id yet. It is never looked up, so it is
        // always put as a new record.
        if (journey.getId() != 0) {
            existing = toStore.getJourney(journey.getId());
        }
        if (existing == null) {
            // if there is nothing stored in the local store,
            // then record the new journey
            toStore.put(journey);
        } else {
            // There is a copy on the local store.
            // If the local store item isn't modified,
            // then copy and save it.
            if (!existing.isLocallyModified()) {
                // Copying the stored unique key makes the put replace the stored record rather
                // than add a second one.
                journey.copyUniqueKey(existing);
                toStore.put(journey);
            } else {
                // When the journey entry in the local store is modified,
                // keep a record of it and allow the records that rely on
                // the journey to match the unique keys
                journey = existing;
            }
        }
        // JourneyItemChanges applies the added, updated and removed
        // related items to the local store, leaving locally modified
        // items as they are.
        JourneyHelper.getAllChangesInJourneyRelatedItems(
                    journeyDetails,
                    getFullInformation(journey, toStore),
                    new JourneyItemChanges<JourneyUser>(journey, toStore),
                    new JourneyItemChanges<JourneyCheckpoint>(journey, toStore),
                    new JourneyItemChanges<SecurityItem>(journey, toStore));

    }

    /**
     * This class only supplies a fresh random UUID as a unique key. Every other member does
     * nothing or returns null or false. Passing it to copyUniqueKey gives a clone its own key.
     */
    private static class KeySource implements ODataEntity {

        private String uuid;

        public KeySource() {
            uuid = UUID.randomUUID().toString();
        }

        @Override
        public void addListener(Listener listener) { }

        @Override
        public void clearLocallyDeleted() { }

        @Override
        public void clearLocallyModified() { }

        @Override
        public void copyUniqueKey(ODataEntity target) { }

        @Override
        public String getEntityId() { return null; }

        @Override
        public String getEntityTag() { return null; }

        @Override
        public String getUniqueKey() { return uuid; }

        @Override
        public Boolean isLocallyDeleted() { return null; }

        @Override
        public boolean isLocallyModified() { return false; }

        @Override
        public boolean isLocallyModified(boolean includeSubobjects) { return false; }

        @Override
        public void removeListener(Listener listener) { }

        @Override
        public void setLocallyDeleted() { }

        @Override
        public void setLocallyModified() { }
    }

    /**
     * This method clones an item for a repeat journey. It marks the clone modified, clears its id
     * so it counts as new, relinks it to the new journey and gives it a new unique key. Without
     * the new key, storing the clone could overwrite the original.
     */
    private static <T extends ODataEntity & NumericEntityID & JourneyItemRelated & VisiblyCloneable> T repeatJourneyItem(T original, Journey withJourney) throws CloneNotSupportedException {
        @SuppressWarnings("unchecked")
        T copy = (T) original.getClone();
        copy.setLocallyModified();
        copy.setId(0);
        copy.setJourney(withJourney);
        copy.copyUniqueKey(new KeySource());
        return copy;
    }


    /**
     * This creates a "repeat" journey based on a given journey.
     * @param original the base journey to create a repeat journey on
     * @return the newly created repeat journey based on original
     * @throws CloneNotSupportedException thrown when a clone fails
     */
    public static Journey.FullInformation createRepeatJourney(final Journey.FullInformation original) throws CloneNotSupportedException {
        // The repeat journey is a new, pending, locally modified record. It has no id, a creation
        // time of now and a fresh unique key, so it is stored and sent as a separate journey.
        final Journey repeatJourney = (Journey)original.getJourney().clone();
        repeatJourney.setLocallyModified();
        repeatJourney.clearLocallyDeleted();
        repeatJourney.setId(0);
        repeatJourney.setCreatedOn(new Date());
        repeatJourney.setStatus(JourneyStatus.Pending);
        repeatJourney.copyUniqueKey(new KeySource());

        final Collection<JourneyCheckpoint> checkpoints;
        checkpoints = new LinkedList<>();
        for (JourneyCheckpoint checkpoint : original.getCheckpoints()) {
            JourneyCheckpoint newCheckpoint = repeatJourneyItem(checkpoint, repeatJourney);
            // Every copied checkpoint departs now and is marked not completed.
            newCheckpoint.setEstimatedDepartureOn(new Date());
            newCheckpoint.setCompleted(false);
            // The original planned duration is kept. For example, a departure at 08:00 and an
            // arrival at 10:30 give a difference of 9,000,000 ms, so the new arrival is now plus
            // 2.5 hours. If either original date is missing, the clone keeps the arrival it was
            // copied with.
            if (checkpoint.getEstimatedArrivalOn() != null && checkpoint.getEstimatedDepartureOn() != null) {
                long timeDiff = checkpoint.getEstimatedArrivalOn().getTime() - checkpoint.getEstimatedDepartureOn().getTime();
                newCheckpoint.setEstimatedArrivalOn(new Date(newCheckpoint.getEstimatedDepartureOn().getTime() + timeDiff));
                newCheckpoint.setCompleted(false);
            }
            checkpoints.add(newCheckpoint);
        }

        final Collection<JourneyUser> users;
        users = new LinkedList<>();
        for (JourneyUser user : original.getUsers()) {
            JourneyUser newUser = repeatJourneyItem(user, repeatJourney);
            users.add(newUser);
        }

        final Collection<SecurityItem> items;
        items = new LinkedList<>();
        for (SecurityItem item : original.getCustomNotificationUsers()) {
            SecurityItem newItem = repeatJourneyItem(item, repeatJourney);
            items.add(newItem);
        }

        return new Journey.FullInformation() {

            @Override
            public Journey getJourney() {
                return repeatJourney;
            }

            @Override
            public Collection<JourneyUser> getUsers() {
                return users;
            }

            @Override
            public Collection<JourneyCheckpoint> getCheckpoints() {
                return checkpoints;
            }

            @Override
            public Collection<SecurityItem> getCustomNotificationUsers() {
                return items;
            }
        };
    }

    /**
     * This applies item changes to the local store and links every stored item to the given
     * journey. Stored items with local edits are left alone, so they are not lost before they are
     * sent to the server.
     */
    private static class JourneyItemChanges<T extends JourneyItemRelated & RealmModel & ODataEntity> implements Changes<T> {
        private Journey relatedJourney;
        private JourneyItemsDataStore dataStore;

        public JourneyItemChanges(Journey journey, JourneyItemsDataStore itemsStore) {
            this.relatedJourney = journey;
            this.dataStore = itemsStore;
        }

        @Override
        public void update(T oldValue, T newValue) {
            // If the locally stored entity is locally modified or deleted,
            // it is kept as it is.
            // Otherwise the locally stored version takes
            // the new version of the item.
            if (!oldValue.isLocallyDeleted() && !oldValue.isLocallyModified()) {
                newValue.copyUniqueKey(oldValue);
                newValue.setJourney(relatedJourney);
                dataStore.put(newValue);
            }
        }

        @Override
        public void add(T newValue) {
            // New items are always stored, linked to the related journey.
            newValue.setJourney(relatedJourney);
            dataStore.put(newValue);
        }

        @Override
        public void remove(T oldValue) {
            // Only remove the locally stored entity if it is
            // not locally modified.
            if (!oldValue.isLocallyModified()) {
                dataStore.removeItem(oldValue);
            }
        }
    }

}
