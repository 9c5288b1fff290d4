/*
 * Stand-in for the Batch SDK's BatchAdsError, which the game gets with the SDK. Why an ad did not load.
 */
package com.batch.android;

public class BatchAdsError
{
    private String message;

    public BatchAdsError(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }
}
