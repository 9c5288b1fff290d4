/*
 * Routes calls from the Unity side to the native Bridge. The action name and JSON parameter string
 * are turned into a map, and the current Unity activity is added for start and ad display actions.
 * The bridge's result is returned as a string. A static initializer publishes the plugin version
 * as a system property once, when the class loads. A start action is refused unless
 * BatchUnity.BATCH_STARTED is already true.
 */
package com.batch.android.unity;

import android.util.Log;

import com.batch.android.interop.Action;
import com.batch.android.interop.Bridge;
import com.batch.android.interop.JSONHelper;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Batch bridge between unity and android
 *
 */
public class BatchUnityBridge
{
    /**
     * Domain
     */
    public static final String DOMAIN_URL = "https://batch.com/";

    /**
     * The plugin version, exposed through a system property
     */
    private static final String PLUGIN_VERSION = "Unity/1.2.5";

    /**
     * Environment variable name for plugin version
     */
    private static final String PLUGIN_VERSION_ENVIRONEMENT_VAR = "batch.plugin.version";

    public static final String GAME_OBJECT_NAME = "BatchUnityPlugin";

    static {
        // Runs once when the class is loaded, so the property is set before the first call reaches
        // the bridge.
        System.setProperty(PLUGIN_VERSION_ENVIRONEMENT_VAR, PLUGIN_VERSION);
    }

    /**
     *
     * @param actionName
     *         Name of the action to perform
     * @param jsonParameters
     *         Parameters as JSON
     * @return the bridge's result, or an empty string. Never null.
     */
    public static String call(String actionName, String jsonParameters)
    {
        // Stays null if JSON parsing throws; it is turned into an empty string at the end so
        // callers never get null.
        String res = null;
        try {
            Map<String, Object> parameters;

            // A null or empty string gives an empty mutable map, so the activity can still be
            // added below.
            if (jsonParameters == null || jsonParameters.isEmpty()) {
                parameters = new HashMap<>();
            } else {
                parameters = JSONHelper.toMap(jsonParameters);
            }

            if (Action.START.getName().equals(actionName)) {
                // When the flag is false, the error is logged and an empty string is returned
                // without calling the bridge.
                if (!BatchUnity.BATCH_STARTED) {
                    Log.e(
                            "BatchUnity",
                            "Batch has been asked to start, but the activity wasn't implemented correctly. Batch will NOT be started. Please check documentation to see how to implement Batch Activity " +
                            DOMAIN_URL
                    );
                    return "";
                }
                parameters.put("activity", UnityPlayer.currentActivity);
            } else if (Action.ADS_DISPLAY.getName().equals(actionName) ||
                       Action.ADS_DISPLAY_WITH_LISTENER.getName().equals(actionName)) {
                parameters.put("activity", UnityPlayer.currentActivity);
            }

            res = Bridge.call(actionName, parameters, new BatchUnityCallback());
        } catch (JSONException exception) {
            // A parse failure skips the bridge call entirely, so the method returns an empty
            // string.
            Log.e("BatchUnityPlugin", "Error while deserializing JSON for Batch Bridge", exception);
        }

        // Covers both a JSON failure and a null result from Bridge.call.
        if (res == null) {
            res = "";
        }

        return res;
    }
}
