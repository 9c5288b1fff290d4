/*
 * Stand-in for the Batch SDK's CodeErrorInfo, which the game gets with the SDK. What went wrong with a code.
 */
package com.batch.android;

public class CodeErrorInfo
{
    private String message;

    public CodeErrorInfo(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }
}
