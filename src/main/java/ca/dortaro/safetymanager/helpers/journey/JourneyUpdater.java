/*
 * Saves a journey together with its users, a single checkpoint and its security items, first to
 * the local data store, then to the server, then back to the local store with the outcome. `save`
 * runs `recordInLocalStore`, `saveToServer` and `updateLocalStore` in that order, so items are
 * stored locally even when the server step fails. `updatePending` calls the same path for stored
 * journeys that are locally modified or have id 0. When the server returns a different journey id,
 * `updateJourneyId` moves the children to it before they are sent.
 */
package ca.dortaro.safetymanager.helpers.journey;

import ca.dortaro.safetymanager.db.Journey;
import ca.dortaro.safetymanager.db.JourneyCheckpoint;
import ca.dortaro.safetymanager.db.JourneyUser;
import ca.dortaro.safetymanager.db.SecurityItem;
import ca.dortaro.safetymanager.helpers.DataSource;

import java.util.Collections;
import java.util.List;

public class JourneyUpdater {
    DataSource.DataStore dataStore;

    public JourneyUpdater(DataSource.DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public boolean createNewAssignment(Journey aJourney,
                                       List<JourneyUser> journeyUsers,
                                       List<SecurityItem> securityItems,
                                       JourneyCheckpoint journeyCheckpoint) {

        boolean success = save(aJourney, journeyUsers, journeyCheckpoint, securityItems);

        return success;
    }

    public void updatePending() {
        for (Journey journey : dataStore.getJourneys()) {
            // Skips only journeys that are both unmodified and have a nonzero id. For example, an
            // unmodified journey with id 0 is still saved, while an unmodified one with id 5 is
            // skipped.
            if (!journey.isLocallyModified() && journey.getId() != 0) {
                continue;
            }
            List<JourneyCheckpoint> journeyCheckpoints = dataStore.getJourneyCheckpoints(journey);
            List<SecurityItem> securityItemList = dataStore.getSecurityItems(journey);
            // Only the first stored checkpoint is passed; an empty list gives null, and the
            // checkpoint steps are skipped.
            save(journey, dataStore.getJourneyUsers(journey),
                    journeyCheckpoints.isEmpty() ? null : journeyCheckpoints.get(0), securityItemList);
        }
    }

    private boolean save(Journey aJourney,
                         List<JourneyUser> journeyUsers,
                         JourneyCheckpoint journeyCheckpoint,
                         List<SecurityItem> securityItems) {
        // Null lists become empty lists, so the loops in `saveToServer` and `updateLocalStore`
        // need no null checks.
        if (journeyUsers == null) {
            journeyUsers = Collections.emptyList();
        }
        if (securityItems == null) {
            securityItems = Collections.emptyList();
        }
        // The local write comes first so the journey is kept as locally modified even if the
        // server calls below fail.
        recordInLocalStore(aJourney, journeyUsers, journeyCheckpoint, securityItems);

        boolean success = saveToServer(aJourney, journeyUsers, journeyCheckpoint, securityItems);

        // Runs whether or not the server step succeeded, so cleared flags and deletion markers set
        // during it are written back.
        updateLocalStore(aJourney, journeyUsers, journeyCheckpoint, securityItems);

        return success;

    }

    private void recordInLocalStore(Journey aJourney,
                                    List<JourneyUser> journeyUsers,
                                    JourneyCheckpoint journeyCheckpoint,
                                    List<SecurityItem> securityItems) {
        // Marking the journey modified makes `updatePending` pick it up again later.
        if (aJourney != null) {
            aJourney.setLocallyModified();
            dataStore.put(aJourney);
        }
        if (journeyCheckpoint != null) {
            journeyCheckpoint.setLocallyModified();
            journeyCheckpoint.setJourney(aJourney);
            dataStore.put(journeyCheckpoint);
        }
        // Users and security items are stored with whatever flags they already carry; only the
        // journey and checkpoint are marked modified here.
        if (journeyUsers != null) {
            for (JourneyUser journeyUser : journeyUsers) {
                journeyUser.setJourney(aJourney);
                dataStore.put(journeyUser);
            }
        }
        if (securityItems != null) {
            for (SecurityItem securityItem : securityItems) {
                securityItem.setJourney(aJourney);
                dataStore.put(securityItem);
            }
        }
    }

    private boolean saveToServer(Journey aJourney,
                                 List<JourneyUser> journeyUsers,
                                 JourneyCheckpoint journeyCheckpoint,
                                 List<SecurityItem> securityItems) {
        boolean success = true;

        // A null return means the journey itself failed, and no child item is sent.
        Journey returnedJourney = dataStore.saveJourneyToServer(aJourney);
        if (returnedJourney == null) {
            return false;
        }
        // If the server assigns a new id (e.g. local 0 becomes 42), every child gets 42 and is
        // marked modified, so the checks below send all of them.
        if (returnedJourney.getId() != aJourney.getId()) {
            updateJourneyId(returnedJourney.getId(), journeyCheckpoint, journeyUsers, securityItems);
        }
        // `recordInLocalStore` always marks a non-null checkpoint modified, so a present
        // checkpoint is always sent here.
        if (journeyCheckpoint != null && journeyCheckpoint.isLocallyModified()) {
            if (!dataStore.saveJourneyCheckpointToServer(journeyCheckpoint)) {
                success = false;
            } else {
                journeyCheckpoint.clearLocallyModified();
            }
        }
        // A deleted flag takes precedence over a modified one. A successful delete sets
        // `deletedFromServer`, which `updateLocalStore` uses to drop the item. A failure keeps the
        // flags, sets success to false, and lets the loop continue with the other items.
        for (SecurityItem securityItem : securityItems) {
            if (securityItem.isLocallyDeleted()) {
                if (dataStore.removeSecurityItemFromServer(securityItem)) {
                    securityItem.setDeletedFromServer(true);
                } else {
                    success = false;
                }
            } else if (securityItem.isLocallyModified()) {
                if (dataStore.saveSecurityItemToServer(securityItem)) {
                    securityItem.clearLocallyModified();
                } else {
                    success = false;
                }
            }
        }
        // Users follow the same delete-before-update rules as security items.
        for (JourneyUser journeyUser : journeyUsers) {
            if (journeyUser.isLocallyDeleted()) {
                if (dataStore.removeJourneyUserFromServer(journeyUser)) {
                    journeyUser.setDeletedFromServer(true);
                } else {
                    success = false;
                }
            } else if (journeyUser.isLocallyModified()) {
                if (dataStore.saveJourneyUserToServer(journeyUser)) {
                    journeyUser.clearLocallyModified();
                } else {
                    success = false;
                }
            }
        }

        return success;
    }

    /**
     * Writes the objects back after the server step so cleared flags and new journey ids persist;
     * items deleted on the server are removed locally instead.
     */
    private void updateLocalStore(Journey aJourney,
                                  List<JourneyUser> journeyUsers,
                                  JourneyCheckpoint journeyCheckpoint,
                                  List<SecurityItem> securityItems) {
        if (journeyCheckpoint != null) {
            dataStore.put(journeyCheckpoint);
        }
        for (SecurityItem securityItem : securityItems) {
            if (securityItem.isDeletedFromServer()) {
                dataStore.removeItem(securityItem);
            } else {
                dataStore.put(securityItem);
            }
        }
        for (JourneyUser journeyUser : journeyUsers) {
            if (journeyUser.isDeletedFromServer()) {
                dataStore.removeItem(journeyUser);
            } else {
                dataStore.put(journeyUser);
            }
        }
    }

    /**
     * Marks each child modified along with the id change, so `saveToServer` resends every child,
     * including ones that were unchanged.
     */
    private void updateJourneyId(
            int journeyId,
            JourneyCheckpoint journeyCheckpoint,
            List<JourneyUser> journeyUsers,
            List<SecurityItem> securityItems) {
        if (journeyCheckpoint != null) {
            journeyCheckpoint.setJourneyId(journeyId);
            journeyCheckpoint.setLocallyModified();
        }
        for (JourneyUser journeyUser : journeyUsers) {
            journeyUser.setJourneyId(journeyId);
            journeyUser.setLocallyModified();
        }
        for (SecurityItem securityItem : securityItems) {
            securityItem.setJourneyId(journeyId);
            securityItem.setLocallyModified();
        }
    }

}
