/*
 * Stand-in for the Batch SDK's BatchAdsListener, which the game gets with the SDK. Told whether a placement's ad loaded.
 */
package com.batch.android;

public interface BatchAdsListener
{
    void onAdAvailableForPlacement(String placement);

    void onFailToLoadAdForPlacement(String placement, BatchAdsError error);
}
