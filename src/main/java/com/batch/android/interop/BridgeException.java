package com.batch.android.interop;

/**
 * Exception raised by the Bridge when an action can't be done
 */
public class BridgeException extends Exception
{
    private static final long serialVersionUID = 1L;

    public BridgeException(String message)
    {
        super(message);
    }

    public BridgeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
