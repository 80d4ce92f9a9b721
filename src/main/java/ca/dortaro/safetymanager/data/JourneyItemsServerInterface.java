/*
 * Declares the server calls for journeys: loaders that fetch one journey by id, the items of a
 * given journey, or the employee list, plus a saver and a remover for each item kind.
 */
package ca.dortaro.safetymanager.data;

import ca.dortaro.safetymanager.data.journey.JourneyEmployee;
import ca.dortaro.safetymanager.db.Journey;
import ca.dortaro.safetymanager.db.JourneyCheckpoint;
import ca.dortaro.safetymanager.db.JourneyUser;
import ca.dortaro.safetymanager.db.SecurityItem;

import java.util.List;

/**
 * Loads journeys and their items from the server and saves them there.
 */
public interface JourneyItemsServerInterface {
    Journey getJourneyFromServer(int journeyId);

    List<JourneyUser> getJourneyUsersFromServer(Journey journey);

    List<JourneyCheckpoint> getJourneyCheckpointsFromServer(Journey journey);

    List<SecurityItem> getSecurityItemsFromServer(Journey journey);

    List<JourneyEmployee> getJourneyEmployeeListFromServer();

    /**
     * Saving a journey returns a Journey, while item saves and removes return a boxed Boolean, so
     * a caller that unboxes one needs it to be non-null.
     */
    Journey saveJourneyToServer(Journey journey);

    Boolean saveJourneyCheckpointToServer(JourneyCheckpoint journeyCheckpoint);

    Boolean removeJourneyCheckpointFromServer(JourneyCheckpoint journeyCheckpoint);

    Boolean saveJourneyUserToServer(JourneyUser journeyUser);

    Boolean removeJourneyUserFromServer(JourneyUser journeyUser);

    Boolean saveSecurityItemToServer(SecurityItem securityItem);

    Boolean removeSecurityItemFromServer(SecurityItem securityItem);
}
