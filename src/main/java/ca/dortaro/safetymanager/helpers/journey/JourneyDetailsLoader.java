/*
 * Loads a journey and its users, security items and checkpoints from a server interface on a
 * background thread and bundles them into one `Journey.FullInformation` result. `doInBackground`
 * takes the journey id as its first parameter and fetches the journey first. It then uses that
 * journey object to fetch users, security items and checkpoints, in that order. It checks for
 * cancellation after each server call, and a cancel or any null response ends the load with a null
 * result.
 */
package ca.dortaro.safetymanager.helpers.journey;

import android.os.AsyncTask;

import ca.dortaro.safetymanager.data.JourneyItemsServerInterface;
import ca.dortaro.safetymanager.db.Journey;
import ca.dortaro.safetymanager.db.JourneyCheckpoint;
import ca.dortaro.safetymanager.db.JourneyUser;
import ca.dortaro.safetymanager.db.SecurityItem;

import java.util.Collection;

public class JourneyDetailsLoader extends AsyncTask<Integer, Void, Journey.FullInformation> {

    /**
     * Mutable holder that `doInBackground` fills one step at a time; `getCustomNotificationUsers`
     * returns the collection set through `setSecurityItems`.
     */
    private class Result implements Journey.FullInformation {
        private Journey journey;
        private Collection<JourneyUser> users;
        private Collection<JourneyCheckpoint> checkpoints;
        private Collection<SecurityItem> items;

        public void setJourney(Journey journey) {
            this.journey = journey;
        }
        public void setCheckpoints(Collection<JourneyCheckpoint> checkpoints) {
            this.checkpoints = checkpoints;
        }

        public void setUsers(Collection<JourneyUser> users) {
            this.users = users;
        }

        public void setSecurityItems(Collection<SecurityItem> items) {
            this.items = items;
        }

        @Override
        public Journey getJourney() {
            return journey;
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
    }

    private JourneyItemsServerInterface serverLoader;

    public JourneyDetailsLoader(JourneyItemsServerInterface loader) {
        this.serverLoader = loader;
    }


    /**
     * Called after each server call in `doInBackground`, so a cancel stops the remaining fetches.
     */
    protected boolean checkCancelled() {
        return isCancelled();
    }

    @Override
    protected Journey.FullInformation doInBackground(Integer... parameters) {
        // Only the first parameter is read as the journey id; a missing or null id returns null
        // before any server call.
        if (parameters == null || parameters.length <= 0 || parameters[0] == null) {
            return null;
        }

        Result result = new Result();

        result.setJourney(serverLoader.getJourneyFromServer(parameters[0]));
        // Each later fetch needs the loaded journey, so a null journey stops here; a null from any
        // step discards everything gathered so far.
        if (checkCancelled() || result.getJourney() == null) {
            return null;
        }
        result.setUsers(serverLoader.getJourneyUsersFromServer(result.getJourney()));
        if (checkCancelled() || result.getUsers() == null) {
            return null;
        }
        result.setSecurityItems(serverLoader.getSecurityItemsFromServer(result.getJourney()));
        if (checkCancelled() || result.getCustomNotificationUsers() == null) {
            return null;
        }
        result.setCheckpoints(serverLoader.getJourneyCheckpointsFromServer(result.getJourney()));
        if (checkCancelled() || result.getCheckpoints() == null) {
            return null;
        }
        return result;
    }
}
