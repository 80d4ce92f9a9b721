package ca.dortaro.safetymanager.services;

import ca.dortaro.safetymanager.db.CompanyMessage;
import ca.dortaro.safetymanager.db.User;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * A service for working with user-specific company messages.
 */
public interface CompanyMessageService
{
    /**
     * Retrieves the current message.
     * @throws ca.dortaro.safetymanager.services.companymessage.NoMessageException if there is no current message.
     * @throws ca.dortaro.safetymanager.repository.exceptions.PartialResult to include the partial copy of a local message.
     */
    Single<CompanyMessage> getCurrentMessage();

    /**
     * Checks if the current message exists and should be seen by the specified user.
     * @param forUser The user to do the verification for.
     * @param messageSeenThisSession Set to true if you've already displayed the message to the user this session.
     */
    Single<Boolean> currentMessageExists(User forUser, boolean messageSeenThisSession);

    /**
     * Records that the provided user has acknowledged the current message at the current time.
     * @param forUser the user that has acknowledged the message.
     */
    Completable recordAcknowledgement(User forUser);
}
