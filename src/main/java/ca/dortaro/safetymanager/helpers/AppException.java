/*
 * An exception whose message is looked up once, at construction, from a string resource id. If the
 * lookup returns null, "Unknown cause" is used instead. getLocalizedMessage returns the same text.
 */
package ca.dortaro.safetymanager.helpers;

public class AppException extends Exception
{
    private String message = "";

    public AppException(int messageId)
    {
        CharSequence msg = ObjectHelper.getStringResource(messageId);
        if(msg != null)
        {
            this.message = msg.toString();
        }
        else
        {
            this.message = "Unknown cause";
        }
    }

    @Override
    public String getMessage()
    {
        return this.message;
    }

    @Override
    public String getLocalizedMessage()
    {
        return this.getMessage();
    }
}
