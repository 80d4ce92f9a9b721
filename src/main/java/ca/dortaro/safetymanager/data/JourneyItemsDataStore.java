/*
 * Declares the local lookups for journeys, found by numeric id or by unique id string, and for the
 * users, checkpoints and notification users tied to one journey. It also covers an employee list
 * that can be stored, read whole, or read as active entries only; put and removeItem accept any
 * Realm model.
 */
package ca.dortaro.safetymanager.data;

import ca.dortaro.safetymanager.data.journey.JourneyEmployee;
import ca.dortaro.safetymanager.db.Journey;
import ca.dortaro.safetymanager.db.JourneyCheckpoint;
import ca.dortaro.safetymanager.db.JourneyUser;
import ca.dortaro.safetymanager.db.SecurityItem;

import io.realm.RealmModel;

import java.util.List;

/**
 * The local store of journeys and the items that belong to them.
 */
public interface JourneyItemsDataStore {
    Journey getJourney(int id);

    Journey getJourney(String uniqueId);

    List<JourneyUser> getJourneyUsers(Journey journey);

    List<JourneyCheckpoint> getJourneyCheckpoints(Journey journey);

    List<SecurityItem> getJourneyNotificationUsers(Journey journey);

    List<JourneyEmployee> getJourneyEmployees();

    List<JourneyEmployee> getActiveJourneyEmployees();

    void storeJourneyEmployees(List<JourneyEmployee> items);

    <T extends RealmModel> T put(T item);

    <T extends RealmModel> boolean removeItem(T item);
}
