/*
 * Decides whether a company message should be shown to a user, and records that the user has read
 * it. Recording stamps the user's last-read time and saves the user both locally and remotely,
 * retrying after conflicts up to ServerStore.MaxRetryCount times.
 */
package ca.dortaro.safetymanager.helpers;

import ca.dortaro.safetymanager.data.ConflictException;
import ca.dortaro.safetymanager.data.user.ServerStore;
import ca.dortaro.safetymanager.data.user.UserStore;
import ca.dortaro.safetymanager.db.CompanyMessage;
import ca.dortaro.safetymanager.db.User;

import java.io.IOException;
import java.util.Date;

public class CompanyMessageHelper
{
    /**
     * Returns false for a null message or user. Returns true if either date is missing, or if the
     * user last read before the message was modified. Otherwise the interval decides: ShowOnce
     * gives false, ShowDaily needs more than 86400000 ms since reading, and ShowWeekly needs more
     * than 604800000 ms. Reading two days ago with ShowDaily gives true.
     */
    public static boolean shouldUserSeeMessage(CompanyMessage msg, User user, boolean shownOnThisSession)
    {
        if(msg == null || user == null)
        {
            return false;
        }

        if(user.getCompanyMessageLastRead() == null || msg.getLastModifiedOn() == null)
        {
            return true;
        }

        if(user.getCompanyMessageLastRead().before(msg.getLastModifiedOn()))
        {
            return true;
        }

        long sinceRead = (new Date()).getTime() - user.getCompanyMessageLastRead().getTime();

        switch(msg.getMessageInterval())
        {
            case ShowOnce:
                return false;
            case ShowDaily:
                return (sinceRead > 86400000); // 1x day
            case ShowWeekly:
                return (sinceRead > 604800000); // 1x week
            default:
                // Unknown message interval value. Don't re-display during this session.
                return !shownOnThisSession;
        }
    }

    /**
     * Only the user and the two stores are checked for null. ofMessage is not checked.
     */
    public static void recordAcknowledgement(final CompanyMessage ofMessage, final User byUser, final UserStore localStore, final UserStore remoteStore) throws IllegalArgumentException, IOException
    {
        if(byUser == null || localStore == null || remoteStore == null)
        {
            throw new IllegalArgumentException("Null parameter not allowed");
        }

        recordAcknowledgement(ofMessage, byUser, localStore, remoteStore, 0);
    }

    private static void recordAcknowledgement(final CompanyMessage ofMessage, final User byUser, final UserStore inLocalStore, final UserStore inRemoteStore, int retryCount) throws IOException
    {
        // Set again on every attempt, so after a conflict the server copy gets a fresh read time
        // before it is saved.
        byUser.setCompanyMessageLastRead(new Date());

        try
        {
            byUser.setIsActive(true);
            // Saves locally first. The server's returned copy is then saved locally with its
            // modified flag cleared, so the local record matches the server.
            inLocalStore.saveUser(byUser);
            User u = inRemoteStore.saveUser(byUser);
            u.clearLocallyModified();
            inLocalStore.saveUser(u);
        }
        catch(ConflictException e)
        {
            // On a conflict, the server's copy replaces the local one without a conflict check,
            // and the attempt is repeated with that copy. Once the retry limit is reached, the
            // method returns without throwing. Other IOExceptions propagate to the caller.
            User u = inRemoteStore.getUser(byUser.getId());
            u.clearLocallyModified();
            inLocalStore.saveUserNoConflictCheck(u);
            if (retryCount < ServerStore.MaxRetryCount) {
                recordAcknowledgement(ofMessage, u, inLocalStore, inRemoteStore, retryCount + 1);
            }
        }
    }
}
