/*
 * Stand-in for the Batch SDK's Offer, which the game gets with the SDK. What a code or an automatic offer grants.
 */
package com.batch.android;

import java.util.Arrays;
import java.util.List;

public class Offer
{
    private String reference;
    private List<Feature> features;

    public Offer(String reference, Feature... features)
    {
        this.reference = reference;
        this.features = Arrays.asList(features);
    }

    public String getReference()
    {
        return reference;
    }

    public List<Feature> getFeatures()
    {
        return features;
    }
}
