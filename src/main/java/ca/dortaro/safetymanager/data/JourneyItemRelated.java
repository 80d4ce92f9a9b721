package ca.dortaro.safetymanager.data;

import ca.dortaro.safetymanager.db.Journey;

/**
 * An item that belongs to one journey.
 */
public interface JourneyItemRelated {
    int getJourneyId();

    void setJourney(Journey journey);
}
