/*
 * Stand-in for the Batch SDK's AdDisplayListener, which the game gets with the SDK. The ads stand-in tells it whether an ad showed.
 */
package com.batch.android;

public interface AdDisplayListener
{
    void onAdDisplayed();

    void onNoAdDisplayed();
}
