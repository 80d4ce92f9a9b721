package ca.dortaro.safetymanager.data.companymessage;

import ca.dortaro.safetymanager.db.CompanyMessage;

/**
 * Company Message
 * ---------------
 * Stores the current message this user is meant
 * To see at their company.
 */
public interface CompanyMessageStore {

    /**
     * Set the current message
     * @param message
     */
    void setCurrentMessage(CompanyMessage message);

    /**
     * Get the current message
     * @return
     */
    CompanyMessage getCurrentMessage();
}
