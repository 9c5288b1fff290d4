package com.batch.android.unity;

import com.batch.android.interop.Callback;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends the Bridge's answers to the game object, as JSON
 */
public class BatchUnityCallback implements Callback
{
    @Override
    public void callback(String method, Map<String, Object> parameters)
    {
        // JSONObject wraps nested maps, lists and arrays into JSON objects and arrays.
        UnityPlayer.UnitySendMessage(BatchUnityBridge.GAME_OBJECT_NAME, method, new JSONObject(parameters).toString());
    }
}
