/*
 * Stand-in for the Batch SDK's BatchCodeListener, which the game gets with the SDK. Told how redeeming a code ended.
 */
package com.batch.android;

public interface BatchCodeListener
{
    void onRedeemCodeFailed(String code, FailReason reason, CodeErrorInfo errorInfo);

    void onRedeemCodeSuccess(String code, Offer offer);
}
