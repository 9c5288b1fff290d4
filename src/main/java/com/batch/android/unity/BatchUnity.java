package com.batch.android.unity;

import android.content.Intent;
import android.os.Bundle;

import com.batch.android.interop.Action;
import com.batch.android.interop.Bridge;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The Batch activity: the game's launch activity. It forwards the lifecycle that JSON can't carry.
 */
public class BatchUnity extends UnityPlayerActivity
{
    /**
     * Set once this activity has been created. BatchUnityBridge refuses start until then.
     */
    public static boolean BATCH_STARTED = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        BATCH_STARTED = true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        call(Action.STOP, null);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        call(Action.DESTROY, null);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        call(Action.ON_NEW_INTENT, intent);
    }

    private void call(Action action, Intent intent)
    {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("activity", this);
        parameters.put("intent", intent);

        Bridge.call(action.getName(), parameters, new BatchUnityCallback());
    }
}
