/*
 * Stand-in for the Batch SDK's BatchUnlockListener, which the game gets with the SDK. Told of an offer granted at start.
 */
package com.batch.android;

public interface BatchUnlockListener
{
    void onRedeemAutomaticOffer(Offer offer);
}
