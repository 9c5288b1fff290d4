/*
 * Drives BatchUnityBridge.call with action names and JSON text as a game would, then checks three
 * outputs: the returned string, the lines recorded in UnityPlayer.sentMessages as "object method
 * json", and log lines captured by ShadowLog. Codes, queued offers and available ads are seeded
 * through Batch.Unlock and Batch.Ads before the calls that use them. The start() helper creates
 * the BatchUnity activity first, since the bridge refuses start until that activity's onCreate has
 * set BATCH_STARTED.
 */
package com.batch.android.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.batch.android.AdDisplayListener;
import com.batch.android.Batch;
import com.batch.android.Feature;
import com.batch.android.Offer;
import com.batch.android.parameters.Parameters;
import com.batch.android.unity.internal.Ad;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The jobs, through BatchUnityBridge, Ad and the Batch activity as a game joins them. What reaches
 * the game is read from the engine's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchUnityBridgeTest
{
    private ActivityController<BatchUnity> controller;

    @Before
    public void setUp()
    {
        // The message list is static and grows across tests, so clearing it keeps message() from
        // counting another test's callbacks as duplicates.
        UnityPlayer.sentMessages.clear();
        // This flag is static and stays set after any earlier activity, so resetting it keeps the
        // refused-start test honest.
        BatchUnity.BATCH_STARTED = false;
    }

    @After
    public void tearDown()
    {
        // A test that destroyed the activity itself sets controller to null, so it is not
        // destroyed twice.
        if (controller != null) {
            // Stopping and destroying sends STOP and DESTROY through the bridge, which clears
            // Batch's context for the next test.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Launches the Batch activity, configures Batch and starts it, as a game does.
     */
    private BatchUnity start()
    {
        // setup() runs onCreate, so BATCH_STARTED is set before the start call below.
        controller = Robolectric.buildActivity(BatchUnity.class).setup();
        // The config must come before start, or Batch.onStart logs an error and stays stopped.
        BatchUnityBridge.call("setConfig", "{\"APIKey\": \"LIVEKEY\"}");
        // Start answers with an empty string; its effects show only in logs and callbacks.
        assertEquals("", BatchUnityBridge.call("start", null));
        return controller.get();
    }

    /**
     * @return the JSON of the only message sent to the game with that method
     */
    private static JSONObject message(String method) throws Exception
    {
        JSONObject found = null;
        for (String line : UnityPlayer.sentMessages) {
            // A limit of 3 keeps the JSON payload whole in parts[2] even if it contains spaces.
            String[] parts = line.split(" ", 3);
            assertEquals(BatchUnityBridge.GAME_OBJECT_NAME, parts[0]);
            if (parts[1].equals(method)) {
                // A second message with the same method fails, so each check pins exactly one
                // callback.
                assertNull("sent twice: " + method, found);
                found = new JSONObject(parts[2]);
            }
        }
        assertTrue("not sent: " + method, found != null);
        return found;
    }

    private static boolean logged(String text)
    {
        // Matching substrings lets a short text such as "onStart" catch any line that contains it.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void configureAndDevMode() throws Exception
    {
        // The log shows useIDFA arriving as the advertising ID flag and useAndroidID as the
        // Android ID flag.
        BatchUnityBridge.call("setConfig", "{\"APIKey\": \"DEVKEY\", \"useIDFA\": false, \"useAndroidID\": true}");
        assertEquals("true", BatchUnityBridge.call("isDevMode", null));
        assertTrue(logged("API key DEVKEY, advertising ID false, Android ID true"));

        BatchUnityBridge.call("setConfig", "{\"APIKey\": \"LIVEKEY\"}");
        // "LIVEKEY" does not match the ^DEV.+$ pattern, so dev mode is off.
        assertEquals("false", BatchUnityBridge.call("isDevMode", null));
        // setConfig and isDevMode answer directly and send nothing to the game.
        assertTrue(UnityPlayer.sentMessages.isEmpty());

        // A config without APIKey fails with onBridgeFailure, and the earlier live config stays in
        // place, so dev mode is still false.
        BatchUnityBridge.call("setConfig", "{\"useIDFA\": true}");
        assertEquals("setConfig", message("onBridgeFailure").getString("action"));
        assertEquals("false", BatchUnityBridge.call("isDevMode", null));
    }

    @Test
    public void startRegistersListenersAndGrantsAutomaticOffer() throws Exception
    {
        // The offer is queued before start; Batch.onStart grants it only if an unlock listener is
        // already set, so the bridge's start must register listeners before starting Batch.
        Batch.Unlock.queueAutomaticOffer(new Offer("WELCOME_PACK", new Feature("GOLD", "100")));
        BatchUnity activity = start();

        JSONObject offer = message("onRedeemAutomaticOffer");
        assertEquals("WELCOME_PACK", offer.getString("offerReference"));
        assertEquals("GOLD", offer.getJSONArray("features").getJSONObject(0).getString("reference"));
        // The version texts come from system properties that Batch.onStart reads.
        assertTrue(logged("started on " + activity + " (Unity/1.2.5, Bridge/1.2.2)"));
    }

    @Test
    public void startIsRefusedBeforeTheActivity()
    {
        // No activity was built, so BATCH_STARTED is still false.
        BatchUnityBridge.call("setConfig", "{\"APIKey\": \"LIVEKEY\"}");
        assertEquals("", BatchUnityBridge.call("start", null));

        assertTrue(logged("activity wasn't implemented correctly"));
        // No line contains "onStart", not even the no-config error, so Batch.onStart was never
        // called.
        assertFalse(logged("onStart"));
    }

    @Test
    public void activityLifecycleReachesTheSdk() throws Exception
    {
        Batch.Unlock.addCode("LINK42", new Offer("LINK_OFFER"));
        BatchUnity activity = start();

        // The deep link's code is reported first through onRedeemURLCodeFound, then redeemed into
        // the registered offer.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("batchgame://unlock/code/LINK42")));
        assertEquals("LINK42", message("onRedeemURLCodeFound").getString("code"));
        assertEquals("LINK_OFFER", message("onRedeemURLSuccess").getString("offerReference"));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("batchgame://unlock/code/NOPE")));
        // Batch is started, so an unregistered code fails with UNKNOWN_CODE rather than
        // NOT_STARTED.
        assertEquals("UNKNOWN_CODE", message("onRedeemURLFailed").getString("reason"));

        controller.pause().stop();
        assertTrue(logged("onStop: " + activity));
        controller.destroy();
        // Clearing controller stops tearDown from destroying the activity again.
        controller = null;
        assertTrue(logged("onDestroy: " + activity));
        // After destroy the user profile is null, so the getter returns an empty string.
        assertEquals("", BatchUnityBridge.call("getAppRegion", null));
    }

    @Test
    public void userProfileKeepsWhatWasSet()
    {
        // Before start there is no profile, so this value is dropped.
        BatchUnityBridge.call("setCustomUserID", "{\"customID\": \"ignored\"}");
        assertEquals("", BatchUnityBridge.call("getCustomUserID", null));

        start();
        BatchUnityBridge.call("setCustomUserID", "{\"customID\": \"player-1\"}");
        BatchUnityBridge.call("setAppLanguage", "{\"language\": \"fr\"}");
        BatchUnityBridge.call("setAppRegion", "{\"region\": \"CA\"}");
        // Once started, the getters return what was set, synchronously.
        assertEquals("player-1", BatchUnityBridge.call("getCustomUserID", null));
        assertEquals("fr", BatchUnityBridge.call("getAppLanguage", null));
        assertEquals("CA", BatchUnityBridge.call("getAppRegion", null));
    }

    @Test
    public void redeemCodeAndRestore() throws Exception
    {
        BatchUnityBridge.call("restore", null);
        // Restore before start fails with NOT_STARTED, and its failure map has no errorInfo.
        assertEquals("NOT_STARTED", message("onRestoreFailed").getString("reason"));

        // NO_ADS has a null value but still counts, which gives the two features checked below.
        Batch.Unlock.addCode("GIFT", new Offer("GIFT_OFFER", new Feature("NO_ADS", null), new Feature("LIVES", "5")));
        start();
        BatchUnityBridge.call("redeemCode", "{\"code\": \"GIFT\"}");
        JSONObject success = message("onRedeemCodeSuccess");
        assertEquals("GIFT", success.getString("code"));
        assertEquals("GIFT_OFFER", success.getString("offerReference"));
        assertEquals(2, success.getJSONArray("features").length());

        BatchUnityBridge.call("redeemCode", "{\"code\": \"WRONG\"}");
        JSONObject failure = message("onRedeemCodeFailed");
        assertEquals("WRONG", failure.getString("code"));
        assertEquals("UNKNOWN_CODE", failure.getString("reason"));
        // The CodeErrorInfo message arrives nested under "errorInfo".
        assertEquals("Unknown code WRONG", failure.getJSONObject("errorInfo").getString("message"));

        BatchUnityBridge.call("restore", null);
        // Restore gathers the features of every redeemed offer; only GIFT was redeemed, since
        // WRONG failed.
        String restored = message("onRestoreSuccess").getJSONArray("features").toString();
        // A substring check avoids depending on feature order or on how the null NO_ADS value is
        // written.
        assertTrue(restored, restored.contains("{\"reference\":\"LIVES\",\"value\":\"5\"}"));
    }

    @Test
    public void pushSettingsReachTheSdk()
    {
        start();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification gives dismissNotifications something to cancel.
        notifications.notify(1, new Notification());

        BatchUnityBridge.call("push.setGCMSenderID", "{\"senderID\": \"12345\"}");
        BatchUnityBridge.call("push.setAndroidNotifTypes", "{\"notifTypes\": 5}");
        BatchUnityBridge.call("push.dismissNotifications", null);
        BatchUnityBridge.call("push.register", null);
        BatchUnityBridge.call("push.clearBadge", null);
        BatchUnityBridge.call("push.setIOSNotifTypes", "{\"notifTypes\": 7}");

        assertTrue(logged("setGCMSenderId: 12345"));
        // notifTypes 5 is logged as the set [SOUND, LIGHTS].
        assertTrue(logged("setNotificationsType: [SOUND, LIGHTS]"));
        assertEquals(0, notifications.getActiveNotifications().length);
        // None of the six calls, including those aimed at iOS, sends anything to the game, not
        // even onBridgeFailure.
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }

    @Test
    public void adsLoadAndDisplay() throws Exception
    {
        start();
        // One ad becomes available for "home", and the next load uses it up.
        Batch.Ads.makeAvailable("home");
        assertEquals("", BatchUnityBridge.call("ads.setup", null));
        BatchUnityBridge.call("ads.setAutoLoad", "{\"enable\": false}");
        assertTrue(logged("setAutoLoad: false"));

        // Loading moves the placement from available to loaded and fires the available callback.
        BatchUnityBridge.call("ads.loadForPlacement", "{\"placement\": \"home\"}");
        assertEquals("home", message("adListener_onAdAvailableForPlacement").getString("placement"));
        assertEquals("true", BatchUnityBridge.call("ads.hasAdReadyForPlacement", "{\"placement\": \"home\"}"));
        // Display uses up the loaded ad, so afterwards nothing is ready and a second display
        // returns false.
        assertEquals("true", BatchUnityBridge.call("ads.display", "{\"placement\": \"home\"}"));
        assertEquals("false", BatchUnityBridge.call("ads.hasAdReadyForPlacement", "{\"placement\": \"home\"}"));
        assertEquals("false", BatchUnityBridge.call("ads.display", "{\"placement\": \"home\"}"));

        // "shop" was never made available, so loading fails and the BatchAdsError message arrives
        // under "error".
        BatchUnityBridge.call("ads.loadForPlacement", "{\"placement\": \"shop\"}");
        JSONObject failure = message("adListener_onFailToLoadAdForPlacement");
        assertEquals("shop", failure.getString("placement"));
        assertEquals("No ad for placement shop", failure.getJSONObject("error").getString("message"));
    }

    @Test
    public void adObjectTellsItsListener()
    {
        start();
        // The anonymous listener can only capture a final local.
        final List<String> told = new ArrayList<>();
        AdDisplayListener listener = new AdDisplayListener() {
            @Override
            public void onAdDisplayed() {
                told.add("displayed");
            }

            @Override
            public void onNoAdDisplayed() {
                told.add("none");
            }
        };

        Batch.Ads.makeAvailable("level");
        BatchUnityBridge.call("ads.loadForPlacement", "{\"placement\": \"level\"}");
        // The first Ad uses up the single loaded ad, so the second finds none and calls
        // onNoAdDisplayed.
        new Ad("level", listener).display();
        new Ad("level", listener).display();

        assertEquals("[displayed, none]", told.toString());
    }

    @Test
    public void errorsReachTheGame() throws Exception
    {
        // Each row holds an action, its JSON parameters and the expected end of the error message;
        // a JSON null fails just like a missing key, and 1 is not accepted as a boolean.
        String[][] calls = {
                {"", null, "Empty or null action"},
                {"fly", null, "Unknown action 'fly'"},
                {"redeemCode", "{}", "Required parameter 'code' missing"},
                {"redeemCode", "{\"code\": null}", "Required parameter 'code' missing"},
                {"ads.setAutoLoad", "{\"enable\": 1}", "Required parameter 'enable' of wrong type"},
        };
        for (String[] call : calls) {
            // Clearing per row lets message() expect exactly one onBridgeFailure.
            UnityPlayer.sentMessages.clear();
            // Errors return an empty string and are reported to the game along with the failed
            // action's name.
            assertEquals("", BatchUnityBridge.call(call[0], call[1]));
            JSONObject failure = message("onBridgeFailure");
            assertEquals(call[0], failure.getString("action"));
            String error = failure.getJSONObject("error").getString("message");
            assertTrue(error, error.endsWith(call[2]));
        }

        UnityPlayer.sentMessages.clear();
        // Malformed JSON is only logged; the game receives nothing.
        assertEquals("", BatchUnityBridge.call("redeemCode", "{code"));
        assertTrue(UnityPlayer.sentMessages.isEmpty());
        assertTrue(logged("Error while deserializing JSON"));
    }

    @Test
    public void versionsAreSystemProperties()
    {
        // A single isDevMode call, with no activity or config, is enough to set both version
        // properties.
        BatchUnityBridge.call("isDevMode", null);
        assertEquals("Unity/1.2.5", System.getProperty(Parameters.pluginVersionKey));
        assertEquals("Bridge/1.2.2", System.getProperty(Parameters.bridgeVersionKey));
    }
}
