/*
 * An IOException subtype that carries only a message, so any handler that catches IOException also
 * catches it.
 */
package ca.dortaro.safetymanager.exception;

import java.io.IOException;

public class NetworkUnavailableException extends IOException
{
    public NetworkUnavailableException(String message)
    {
        super(message);
    }
}
