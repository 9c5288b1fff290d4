/*
 * Stand-in for the Batch SDK's Feature, which the game gets with the SDK. A feature that an offer unlocks.
 */
package com.batch.android;

public class Feature
{
    private String reference;
    private String value;

    public Feature(String reference, String value)
    {
        this.reference = reference;
        this.value = value;
    }

    public String getReference()
    {
        return reference;
    }

    public String getValue()
    {
        return value;
    }
}
