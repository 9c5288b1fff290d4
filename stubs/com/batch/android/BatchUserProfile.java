/*
 * Stand-in for the Batch SDK's BatchUserProfile, which the game gets with the SDK. It keeps what was set.
 */
package com.batch.android;

public class BatchUserProfile
{
    private String language;
    private String region;
    private String customID;

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public String getRegion()
    {
        return region;
    }

    public void setRegion(String region)
    {
        this.region = region;
    }

    public String getCustomID()
    {
        return customID;
    }

    public void setCustomID(String customID)
    {
        this.customID = customID;
    }
}
