/*
 * Stand-in for the Batch SDK's BatchRestoreListener, which the game gets with the SDK. Told how a restore ended.
 */
package com.batch.android;

import java.util.List;

public interface BatchRestoreListener
{
    void onRestoreFailed(FailReason reason);

    void onRestoreSucceed(List<Feature> restoredFeatures);
}
