/*
 * Closes an object if it implements Closeable, or AutoCloseable on API 19 and above. Anything
 * else, including null, is left alone, since instanceof is false for null. The Suppress variant
 * discards any exception thrown by close.
 */
package ca.dortaro.safetymanager.helpers;

import android.os.Build;

import java.io.Closeable;

public class CloseableHelper
{
    public static void CloseIfCloseable(Object o) throws Exception
    {
        if(o instanceof Closeable)
        {
            ((Closeable)o).close();
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && o instanceof AutoCloseable)
        {
            ((AutoCloseable)o).close();
        }
    }

    public static void CloseIfCloseableSuppressException(Object o)
    {
        try
        {
            CloseIfCloseable(o);
        }
        catch(Exception ex)
        {
        }
    }
}
