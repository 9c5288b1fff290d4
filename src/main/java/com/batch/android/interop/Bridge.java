/*
 * Maps string-named actions from a host layer onto Batch SDK calls. The public call method wraps
 * doAction, which resolves the name to an Action, reads typed arguments with getTypedParameter and
 * runs one private helper per action. Values known at once come back as strings such as "true",
 * "false" or text, while later outcomes from SDK listeners go to the Callback as a Result name
 * plus a map. Any exception is logged and reported through the callback as BRIDGE_FAILURE. The
 * START action registers the unlock and URL listeners tied to its callback before calling
 * Batch.onStart.
 */
package com.batch.android.interop;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.batch.android.AdDisplayListener;
import com.batch.android.Batch;
import com.batch.android.BatchAdsError;
import com.batch.android.BatchAdsListener;
import com.batch.android.BatchCodeListener;
import com.batch.android.BatchRestoreListener;
import com.batch.android.BatchURLListener;
import com.batch.android.BatchUnlockListener;
import com.batch.android.CodeErrorInfo;
import com.batch.android.Config;
import com.batch.android.FailReason;
import com.batch.android.Feature;
import com.batch.android.Offer;
import com.batch.android.PushNotificationType;
import com.batch.android.interop.serializers.ErrorSerializer;
import com.batch.android.interop.serializers.OfferSerializer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Batch bridge static class.
 *
 */
public class Bridge
{
    /**
     * Exception message when a parameter is invalid
     */
    private static final String INVALID_PARAMETER = "Invalid parameter";
    
    /**
     * Full batch bridge version
     */
    private static final String BRIDGE_VERSION = "Bridge/1.2.2";

    /**
     * Key that is set as a system property.
     *
     * This variables contains the bridge's version, e.g. "Bridge/1.2.2"
     */
    private static final String BRIDGE_VERSION_ENVIRONEMENT_VAR = "batch.bridge.version";
    
    /**
     * Static initializer
     */
    static {
        // Runs once, when the class is first loaded, so the version property is set before any
        // action is dispatched.
        System.setProperty(BRIDGE_VERSION_ENVIRONEMENT_VAR, BRIDGE_VERSION);
    }
    
    /**
     * Converts the SDK's boolean to the text "true" or "false", which call then returns to the
     * host unchanged.
     */
    private static String adDisplay(Activity activity, String placement)
    {
        return Boolean.toString(Batch.Ads.display(activity, placement));
    }

    /**
     * The listener must arrive in the parameter map as an AdDisplayListener object; nothing is
     * returned, so call yields "".
     */
    private static void adDisplayWithListener(Activity activity, String placement, AdDisplayListener listener)
    {
        Batch.Ads.display(activity, placement, listener);
    }

    private static String adHasAdReadyForPlacement(String placement)
    {
        return Boolean.toString(Batch.Ads.hasAdReadyForPlacement(placement));
    }

    /**
     * The callback must be non-null here: it is only used later, from the listener, outside the
     * try block in call.
     */
    private static void adLoadForPlacement(String placement, final Callback callback)
    {
        Batch.Ads.loadForPlacement(placement, new BatchAdsListener() {
            @Override
            public void onAdAvailableForPlacement(String placement) {
                Map<String,Object> result = new HashMap<>();
                // For a placement "home", the callback receives {"placement": "home"} under the
                // adListener_onAdAvailableForPlacement name.
                result.put("placement", placement);

                callback.callback(Result.AD_LISTENER_AD_AVAILABLE_FOR_PLACEMENT.getName(), result);
            }

            @Override
            public void onFailToLoadAdForPlacement(String placement, BatchAdsError error) {
                Map<String,Object> result = new HashMap<>();
                result.put("placement", placement);
                // The error is flattened to a map by ErrorSerializer, so the host sees plain
                // values rather than a BatchAdsError object.
                result.put("error", ErrorSerializer.toMap(error));

                callback.callback(Result.AD_LISTENER_FAILED_TO_LOAD_FOR_PLACEMENT.getName(), result);
            }
        });
    }

    private static void adSetAutoLoad(boolean enabled)
    {
        Batch.Ads.setAutoLoad(enabled);
    }
    
    /**
     * Main entry point of the bridge.
     * 
     * @param actionName
     * 		Name of the action
     * @param parameters
     * 		Map of parameters. Type depends on the action
     * @param callback
     * 		Callback the action can use
     * 
     * @return Serialized return of the action. This is not always a JSON object. e.g. "true/false/text"
     * 
     */
    public static String call(String actionName, Map<String, Object> parameters, Callback callback)
    {
        // Stays null when doAction throws or when the action has no return value; both cases
        // become "" at the return.
        String result = null;
        
        try {
            result = doAction(actionName, parameters, callback);
        }
        catch(Exception e)
        {
            // Catches BridgeException from name and argument checks as well as any runtime
            // exception thrown by the SDK calls.
            Log.e("Batch Bridge", "Batch bridge raised an exception", e);
            
            // With a null callback a failure is only logged, and the caller just sees an empty
            // string.
            if (callback != null)
            {
                Map<String, Object> callbackParams = new HashMap<String, Object>();
                callbackParams.put("action", actionName);
                callbackParams.put("error", ErrorSerializer.toMap(e));
                
                // The payload names the failing action, e.g. {"action": "START", "error": {...}},
                // so the host can tell which request failed.
                callback.callback(Result.BRIDGE_FAILURE.getName(), callbackParams);
            }
        }
        
        // Never returns null. "" covers both actions with no value and failures, so the return
        // value alone cannot tell them apart.
        return result == null ? "" : result;
    }

    private static void destroy(Activity activity)
    {
        Batch.onDestroy(activity);
    }

    private static void dismissNotifications()
    {
        Batch.Push.dismissNotifications();
    }
    
    /**
     * Do the action based on its name
     * 
     * @param actionName
     * 		Name of the action
     * 
     * @return Serialized return of the action
     * 
     * @throws BridgeException
     * 		Any bridge exception raised when doing the action
     */
    private static String doAction(String actionName, Map<String, Object> parameters, Callback callback) throws BridgeException
    {
        // Checked before name lookup so that an empty or null name gets its own message.
        if (actionName == null || actionName.length() == 0) {
            throw new BridgeException(INVALID_PARAMETER + " : Empty or null action");
        }
        
        Action action = null;
        
        try
        {
            // An IllegalArgumentException from the lookup is rewrapped as a BridgeException, so
            // call handles it like any other invalid input.
            action = Action.fromName(actionName);
        } catch (IllegalArgumentException e) {
            throw new BridgeException(INVALID_PARAMETER + " : Unknown action '" + actionName + "'", e);
        }
        
        // Cases that return give the synchronous result; cases that break fall through to the null
        // return, which call turns into "".
        switch (action)
        {
        case SET_CONFIG:
            setConfig(parameters);
            break;
            
        case IS_DEV_MODE:
            return isDevMode();
            
        case DESTROY:
            // If "activity" is missing or not an Activity, getTypedParameter throws before the SDK
            // is reached, so no lifecycle call is made.
            destroy(getTypedParameter(parameters, "activity", Activity.class));
            break;
            
        case STOP:
            stop(getTypedParameter(parameters, "activity", Activity.class));
            break;

        case SET_CUSTOM_USER_ID:
            setCustomUserID(getTypedParameter(parameters, "customID", String.class));
            break;
            
        case GET_CUSTOM_USER_ID:
            return getCustomUserID();

        case SET_APP_LANGUAGE:
            setAppLanguage(getTypedParameter(parameters, "language", String.class));
            break;
            
        case GET_APP_LANGUAGE:
            return getAppLanguage();

        case SET_APP_REGION:
            setAppRegion(getTypedParameter(parameters, "region", String.class));
            break;
            
        case GET_APP_REGION:
            return getAppRegion();
            
        case START:
            // The callback passed here is kept by the unlock and URL listeners that start
            // registers.
            start(getTypedParameter(parameters, "activity", Activity.class), callback);
            break;
            
        case ON_NEW_INTENT:
            onNewIntent(getTypedParameter(parameters, "activity", Activity.class), getTypedParameter(parameters, "intent", Intent.class));
            break;
            
        case RESTORE:
            restore(callback);
            break;
            
        case REDEEM_CODE:
            redeemCode(getTypedParameter(parameters, "code", String.class), callback);
            break;

        case PUSH_SET_GCM_SENDER_ID:
            setGCMSenderID(getTypedParameter(parameters, "senderID", String.class));
            break;

        case PUSH_DISMISS_NOTIFICATIONS:
            dismissNotifications();
            break;

        case PUSH_REGISTER:
            break;

        case PUSH_CLEAR_BADGE:
            break;

        case PUSH_SET_IOSNOTIF_TYPES:
            break;

        case PUSH_SET_ANDROIDNOTIF_TYPES:
            setNotificationTypes(getTypedParameter(parameters, "notifTypes", Integer.class));
            break;

        case ADS_SETUP:
            break;

        case ADS_DISPLAY:
            return adDisplay(getTypedParameter(parameters, "activity", Activity.class), getTypedParameter(parameters, "placement", String.class));

        case ADS_DISPLAY_WITH_LISTENER:
            adDisplayWithListener(getTypedParameter(parameters, "activity", Activity.class), getTypedParameter(parameters, "placement", String.class), getTypedParameter(parameters, "listener", AdDisplayListener.class));
            break;

        case ADS_SET_AUTO_LOAD:
            // The Boolean is unboxed for adSetAutoLoad; getTypedParameter never returns null, so
            // the unboxing cannot fail.
            adSetAutoLoad(getTypedParameter(parameters, "enable", Boolean.class));
            break;

        case ADS_LOAD_FOR_PLACEMENT:
            adLoadForPlacement(getTypedParameter(parameters, "placement", String.class), callback);
            break;

        case ADS_HAS_AD_READY_FOR_PLACEMENT:
            return adHasAdReadyForPlacement(getTypedParameter(parameters, "placement", String.class));
            
        default:
            // Reached for any Action constant that has no case above.
            throw new BridgeException(INVALID_PARAMETER + " : Action '" + actionName + "' is known, but not implemented");
        }
        
        return null;
    }

    private static String getAppLanguage() {
        // A null user profile gives null, which call returns as "".
        return Batch.getUserProfile() != null ? Batch.getUserProfile().getLanguage() : null;
    }

    private static String getAppRegion() {
        return Batch.getUserProfile() != null ? Batch.getUserProfile().getRegion() : null;
    }

    private static String getCustomUserID() {
        return Batch.getUserProfile() != null ? Batch.getUserProfile().getCustomID() : null;
    }

    /**
     * The unchecked cast is sound because isInstance has already checked the value against the
     * requested type.
     */
    @SuppressWarnings("unchecked")
    private static <T> T getTypedParameter(Map<String, Object> parameters, String key, Class<T> type) throws BridgeException
    {
        Object param = null;
        
        if (parameters != null) {
            param = parameters.get(key);
        }
        
        // A null map, an absent key and a key mapped to null are all rejected in the same way, as
        // a missing required parameter.
        if (param == null) {
            throw new BridgeException(INVALID_PARAMETER + " : Required parameter '" + key + "' missing");
        }
        
        // isInstance accepts subclasses, so any Activity subclass passes, but boxed numbers must
        // match exactly: a Long 5 given for "notifTypes" fails because Integer is required.
        if (!type.isInstance(param)) {
            throw new BridgeException(INVALID_PARAMETER + " : Required parameter '" + key + "' of wrong type");
        }
        
        return (T) param;
    }

    private static String isDevMode() {
        return Boolean.toString(Batch.isRunningInDevMode());
    }

    private static void onNewIntent(Activity activity, Intent intent) {
        Batch.onNewIntent(activity, intent);
    }

    /**
     * The callback receives exactly one of the two results, keyed by REDEEM_CODE_FAILED or
     * REDEEM_CODE_SUCCESS, with the code included in the serialized payload.
     */
    private static void redeemCode(String code, final Callback callback) {
        Batch.Unlock.redeemCode(code, new BatchCodeListener() {
            @Override
            public void onRedeemCodeFailed(String code, FailReason reason, CodeErrorInfo errorInfo) {
                callback.callback(Result.REDEEM_CODE_FAILED.getName(), ErrorSerializer.toMap(code, reason, errorInfo));
            }

            @Override
            public void onRedeemCodeSuccess(String code, Offer offer) {
                callback.callback(Result.REDEEM_CODE_SUCCESS.getName(), OfferSerializer.toMap(offer, code));
            }
        });
    }

    private static void restore(final Callback callback) {
        Batch.Unlock.restore(new BatchRestoreListener() {
            @Override
            public void onRestoreFailed(FailReason reason) {
                // A restore failure carries no code or error info, so only the reason is
                // serialized.
                callback.callback(Result.RESTORE_FAILED.getName(), ErrorSerializer.toMap(null, reason, null));
            }

            @Override
            public void onRestoreSucceed(List<Feature> restoredFeatures) {
                Map<String, Object> data = new HashMap<>();
                // Restored features are sent as an array of maps under "features".
                data.put("features", OfferSerializer.featuresToMapArray(restoredFeatures));

                callback.callback(Result.RESTORE_SUCCESS.getName(), data);
            }
        });
    }

    private static void setAppLanguage(String language) {
        // If the profile is null the language is not applied, and the host gets no error.
        if (Batch.getUserProfile() != null) {
            Batch.getUserProfile().setLanguage(language);
        }
    }

    private static void setAppRegion(String region) {
        if (Batch.getUserProfile() != null) {
            Batch.getUserProfile().setRegion(region);
        }
    }
    
    /**
     * Manual config options
     * 
     * @param parameters
     * 		Map with settings
     * @throws BridgeException
     * 		Throws an exception if an argument is invalid
     */
    private static void setConfig(Map<String, Object> parameters) throws BridgeException
    {
        // Both flags are optional: if one is missing or not a Boolean it stays null, and the
        // matching Config setter is skipped.
        Boolean canUseIDFA = null;
        Boolean canUseAndroidID = null;
        
        try {
            canUseIDFA = getTypedParameter(parameters, "useIDFA", Boolean.class);
        } catch (BridgeException e) {
            // Ignored
        }
        
        try {
            canUseAndroidID = getTypedParameter(parameters, "useAndroidID", Boolean.class);
        } catch (BridgeException e) {
            // Ignored
        }
        
        // APIKey is required. Its BridgeException propagates to call, so a missing key means
        // Batch.setConfig is never reached, even if the flags were valid.
        Config config = new Config(getTypedParameter(parameters, "APIKey", String.class));
        
        if (canUseIDFA != null) {
            config.setCanUseAdvertisingID(canUseIDFA);
        }
        
        if (canUseAndroidID != null) {
            config.setCanUseAndroidID(canUseAndroidID);
        }
        
        // Applies the configuration built from the API key and any flags that were supplied.
        Batch.setConfig(config);
    }

    private static void setCustomUserID(String customID) {
        // If the profile is null the custom ID is dropped and no error is raised.
        if (Batch.getUserProfile() != null) {
            Batch.getUserProfile().setCustomID(customID);
        }
    }

    private static void setGCMSenderID(String senderId) {
        Batch.Push.setGCMSenderId(senderId);
    }

    private static void setNotificationTypes(Integer notifTypes) {
        // The integer from the host is converted by PushNotificationType.fromValue before it is
        // passed to the SDK.
        Batch.Push.setNotificationsType(PushNotificationType.fromValue(notifTypes));
    }

    /**
     * The listeners are registered before Batch.onStart, so unlock or URL events raised while
     * starting already reach this callback.
     */
    private static void start(Activity foregroundActvity, final Callback callback)
    {
        /*
         * Register listeners
         */
        
        Batch.Unlock.setUnlockListener(new BatchUnlockListener() {
            @Override
            public void onRedeemAutomaticOffer(Offer offer) {
                // Automatic offers are serialized without a code or URL, unlike the redeem-code
                // and URL results.
                callback.callback(Result.REDEEM_AUTOMATIC_OFFER.getName(), OfferSerializer.toMap(offer));
            }
        });
        
        Batch.Unlock.setURLListener(new BatchURLListener() {
            @Override
            public void onURLCodeFailed(String url, FailReason reason, CodeErrorInfo errorInfo) {
                // The failing URL goes in place of a code, so the failure payload has the same
                // shape as onRedeemCodeFailed.
                callback.callback(Result.REDEEM_URL_FAILED.getName(), ErrorSerializer.toMap(url, reason, errorInfo));
            }
            
            @Override
            public void onURLCodeSuccess(String url, Offer offer) {
                // The URL is passed to OfferSerializer in place of a code, giving the same payload
                // shape as a successful redeemCode.
                callback.callback(Result.REDEEM_URL_SUCCESS.getName(), OfferSerializer.toMap(offer, url));
            }
            
            @Override
            public void onURLWithCodeFound(String code) {
                Map<String, Object> data = new HashMap<>();
                // Only the extracted code is reported here, e.g. {"code": "ABCD"}; the redeem
                // outcome arrives later as a separate URL success or failure result.
                data.put("code", code);

                callback.callback(Result.REDEEM_URL_CODE_FOUND.getName(), data);
            }
        });
        
        /*
         * Start Batch
         */
        
        Batch.onStart(foregroundActvity);
    }

    private static void stop(Activity activity)
    {
        // Forwards the activity's stop to the SDK; the listeners registered by start are not
        // removed here.
        Batch.onStop(activity);
    }
}
