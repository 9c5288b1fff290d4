/*
 * Stand-in for the Batch SDK's Config, which the game gets with the SDK. The API key and what the SDK may read off the device.
 */
package com.batch.android;

public class Config
{
    String apiKey;
    boolean canUseAdvertisingID = true;
    boolean canUseAndroidID = true;

    public Config(String apiKey)
    {
        this.apiKey = apiKey;
    }

    public void setCanUseAdvertisingID(boolean canUse)
    {
        this.canUseAdvertisingID = canUse;
    }

    public void setCanUseAndroidID(boolean canUse)
    {
        this.canUseAndroidID = canUse;
    }
}
