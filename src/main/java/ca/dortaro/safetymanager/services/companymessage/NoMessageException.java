/*
 * Signals that the server reports no current company message.
 */
package ca.dortaro.safetymanager.services.companymessage;

public class NoMessageException extends Exception
{
    public NoMessageException()
    {
        super("No current message");
    }
}
