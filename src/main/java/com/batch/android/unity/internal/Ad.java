/*
 * Holds an ad placement and its display listener, then shows the ad through the bridge's
 * display-with-listener action with the current Unity activity. The bridge's return value is
 * discarded.
 */
package com.batch.android.unity.internal;

import com.batch.android.AdDisplayListener;
import com.batch.android.interop.Action;
import com.batch.android.interop.Bridge;
import com.batch.android.unity.BatchUnityCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class Ad
{
    private String placement;
    private AdDisplayListener adDisplayListener;

    public Ad(String placement, AdDisplayListener adDisplayListener)
    {
        this.placement = placement;
        this.adDisplayListener = adDisplayListener;
    }

    public void display()
    {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("activity", UnityPlayer.currentActivity);
        parameters.put("placement", placement);
        parameters.put("listener", adDisplayListener);

        // Unlike BatchUnityBridge.call, this skips JSON parsing and the started check, and passes
        // the listener object directly.
        Bridge.call(Action.ADS_DISPLAY_WITH_LISTENER.getName(), parameters, new BatchUnityCallback());
    }
}
