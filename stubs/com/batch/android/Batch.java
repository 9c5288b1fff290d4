/*
 * Stand-in for the Batch SDK's entry point, which the game gets with the SDK. Nothing talks to a
 * server: each call logs what it received and keeps it. The unlock and ad servers are not rebuilt
 * and grant nothing by themselves: only a test's own call registers a code, queues an automatic
 * offer or makes an ad available.
 */
package com.batch.android;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.batch.android.parameters.Parameters;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Batch
{
    private static final String TAG = "Batch";

    private static Config config;

    /**
     * The app's context while started, else null
     */
    private static Context context;

    private static final BatchUserProfile userProfile = new BatchUserProfile();

    public static void setConfig(Config config)
    {
        Log.i(TAG, "setConfig: API key " + config.apiKey + ", advertising ID " + config.canUseAdvertisingID + ", Android ID " + config.canUseAndroidID);
        Batch.config = config;
    }

    /**
     * A dev API key matches the pattern that Parameters bakes in as app.key.devpattern.
     */
    public static boolean isRunningInDevMode()
    {
        return config != null && config.apiKey.matches("^DEV.+$");
    }

    public static void onStart(Activity activity)
    {
        if (config == null) {
            Log.e(TAG, "onStart: no config, Batch stays stopped");
            return;
        }

        context = activity.getApplicationContext();
        Log.i(TAG, "onStart: started on " + activity + " (" + System.getProperty(Parameters.pluginVersionKey) + ", " + System.getProperty(Parameters.bridgeVersionKey) + ")");

        if (Unlock.automaticOffer != null && Unlock.unlockListener != null) {
            Unlock.redeemed.add(Unlock.automaticOffer);
            Unlock.unlockListener.onRedeemAutomaticOffer(Unlock.automaticOffer);
            Unlock.automaticOffer = null;
        }
    }

    public static void onStop(Activity activity)
    {
        Log.i(TAG, "onStop: " + activity);
    }

    public static void onDestroy(Activity activity)
    {
        Log.i(TAG, "onDestroy: " + activity);
        context = null;
    }

    /**
     * A link whose data matches Parameters' app.scheme.codepattern carries a code, which is
     * redeemed.
     */
    public static void onNewIntent(Activity activity, Intent intent)
    {
        String url = intent.getDataString();
        Log.i(TAG, "onNewIntent: " + activity + " " + url);
        if (url == null || Unlock.urlListener == null) {
            return;
        }

        Matcher matcher = Pattern.compile(Parameters.getInstance(activity).getValue("app.scheme.codepattern")).matcher(url);
        if (matcher.find()) {
            String code = matcher.group(1);
            Unlock.urlListener.onURLWithCodeFound(code);

            CodeErrorInfo error = Unlock.redeem(code);
            if (error == null) {
                Unlock.urlListener.onURLCodeSuccess(url, Unlock.codes.get(code));
            } else {
                Unlock.urlListener.onURLCodeFailed(url, Unlock.failReason(), error);
            }
        }
    }

    /**
     * @return null until Batch is started
     */
    public static BatchUserProfile getUserProfile()
    {
        return context == null ? null : userProfile;
    }

    public static final class Unlock
    {
        static final Map<String, Offer> codes = new HashMap<>();
        static final List<Offer> redeemed = new ArrayList<>();
        static Offer automaticOffer;
        static BatchUnlockListener unlockListener;
        static BatchURLListener urlListener;

        /**
         * A test's own call: the offer that a code grants
         */
        public static void addCode(String code, Offer offer)
        {
            codes.put(code, offer);
        }

        /**
         * A test's own call: the offer granted at the next start
         */
        public static void queueAutomaticOffer(Offer offer)
        {
            automaticOffer = offer;
        }

        public static void setUnlockListener(BatchUnlockListener listener)
        {
            unlockListener = listener;
        }

        public static void setURLListener(BatchURLListener listener)
        {
            urlListener = listener;
        }

        public static void redeemCode(String code, BatchCodeListener listener)
        {
            Log.i(TAG, "redeemCode: " + code);
            CodeErrorInfo error = redeem(code);
            if (error == null) {
                listener.onRedeemCodeSuccess(code, codes.get(code));
            } else {
                listener.onRedeemCodeFailed(code, failReason(), error);
            }
        }

        public static void restore(BatchRestoreListener listener)
        {
            Log.i(TAG, "restore");
            if (context == null) {
                listener.onRestoreFailed(FailReason.NOT_STARTED);
                return;
            }

            List<Feature> features = new ArrayList<>();
            for (Offer offer : redeemed) {
                features.addAll(offer.getFeatures());
            }
            listener.onRestoreSucceed(features);
        }

        /**
         * @return null when the code's offer is granted, else why not
         */
        static CodeErrorInfo redeem(String code)
        {
            if (context == null) {
                return new CodeErrorInfo("Batch is not started");
            }
            if (!codes.containsKey(code)) {
                return new CodeErrorInfo("Unknown code " + code);
            }
            redeemed.add(codes.get(code));
            return null;
        }

        static FailReason failReason()
        {
            return context == null ? FailReason.NOT_STARTED : FailReason.UNKNOWN_CODE;
        }
    }

    public static final class Push
    {
        public static void setGCMSenderId(String senderId)
        {
            Log.i(TAG, "Push.setGCMSenderId: " + senderId);
        }

        public static void setNotificationsType(EnumSet<PushNotificationType> types)
        {
            Log.i(TAG, "Push.setNotificationsType: " + types);
        }

        public static void dismissNotifications()
        {
            Log.i(TAG, "Push.dismissNotifications");
            if (context != null) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            }
        }
    }

    public static final class Ads
    {
        static final Set<String> available = new HashSet<>();
        static final Set<String> loaded = new HashSet<>();

        /**
         * A test's own call: one ad for the placement, for the next load
         */
        public static void makeAvailable(String placement)
        {
            available.add(placement);
        }

        public static void setAutoLoad(boolean enabled)
        {
            Log.i(TAG, "Ads.setAutoLoad: " + enabled);
        }

        public static void loadForPlacement(String placement, BatchAdsListener listener)
        {
            Log.i(TAG, "Ads.loadForPlacement: " + placement);
            if (available.remove(placement)) {
                loaded.add(placement);
                listener.onAdAvailableForPlacement(placement);
            } else {
                listener.onFailToLoadAdForPlacement(placement, new BatchAdsError("No ad for placement " + placement));
            }
        }

        public static boolean hasAdReadyForPlacement(String placement)
        {
            return loaded.contains(placement);
        }

        /**
         * Shows a loaded ad and uses it up.
         *
         * @return whether an ad showed
         */
        public static boolean display(Activity activity, String placement)
        {
            boolean shown = loaded.remove(placement);
            Log.i(TAG, "Ads.display: " + placement + (shown ? " shown on " + activity : ": no ad ready"));
            return shown;
        }

        public static void display(Activity activity, String placement, AdDisplayListener listener)
        {
            if (display(activity, placement)) {
                listener.onAdDisplayed();
            } else {
                listener.onNoAdDisplayed();
            }
        }
    }
}
