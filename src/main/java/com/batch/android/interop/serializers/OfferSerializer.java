/*
 * Flattens an offer into an "offerReference" entry and a "features" array of reference/value maps;
 * the overload taking a code adds that code to the same map, so one object answers a code
 * redemption.
 */
package com.batch.android.interop.serializers;

import com.batch.android.Feature;
import com.batch.android.Offer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns offers and their features into maps that the Callback can send
 */
public final class OfferSerializer
{
    public static Map<String, Object> toMap(Offer offer)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("offerReference", offer.getReference());
        map.put("features", featuresToMapArray(offer.getFeatures()));
        return map;
    }

    /**
     * @param code
     * 		The code, or the URL, that granted the offer
     */
    public static Map<String, Object> toMap(Offer offer, String code)
    {
        // Reusing the base map keeps "code" beside "offerReference" and "features" at the top
        // level.
        Map<String, Object> map = toMap(offer);
        map.put("code", code);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object>[] featuresToMapArray(List<Feature> features)
    {
        // Java cannot create a generic array, so a raw Map array is made, which is why the method
        // suppresses the unchecked warning.
        Map<String, Object>[] array = new Map[features.size()];

        // Indexes match the list's order, so the first feature of an offer is always element 0.
        for (int i = 0; i < array.length; i++) {
            Feature feature = features.get(i);
            array[i] = new HashMap<>();
            array[i].put("reference", feature.getReference());
            // A null value is still put, so a feature without a value keeps its place in the
            // array.
            array[i].put("value", feature.getValue());
        }

        return array;
    }
}
