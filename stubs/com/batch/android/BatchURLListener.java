/*
 * Stand-in for the Batch SDK's BatchURLListener, which the game gets with the SDK. Told of a code found in a deep link, and how redeeming it ended.
 */
package com.batch.android;

public interface BatchURLListener
{
    void onURLCodeFailed(String url, FailReason reason, CodeErrorInfo errorInfo);

    void onURLCodeSuccess(String url, Offer offer);

    void onURLWithCodeFound(String code);
}
