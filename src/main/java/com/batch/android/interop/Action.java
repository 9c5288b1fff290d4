package com.batch.android.interop;

/**
 * Enumeration of all actions the Bridge can do
 */
public enum Action {
    /**
     * These strings are the action names that the calling side sends, so renaming one breaks
     * that action.
     */
    SET_CONFIG("setConfig"),
    IS_DEV_MODE("isDevMode"),
    START("start"),
    STOP("stop"),
    DESTROY("destroy"),
    ON_NEW_INTENT("onNewIntent"),
    SET_CUSTOM_USER_ID("setCustomUserID"),
    GET_CUSTOM_USER_ID("getCustomUserID"),
    SET_APP_LANGUAGE("setAppLanguage"),
    GET_APP_LANGUAGE("getAppLanguage"),
    SET_APP_REGION("setAppRegion"),
    GET_APP_REGION("getAppRegion"),
    RESTORE("restore"),
    REDEEM_CODE("redeemCode"),

    PUSH_SET_GCM_SENDER_ID("push.setGCMSenderID"),
    PUSH_DISMISS_NOTIFICATIONS("push.dismissNotifications"),
    PUSH_REGISTER("push.register"),
    PUSH_CLEAR_BADGE("push.clearBadge"),
    PUSH_SET_IOSNOTIF_TYPES("push.setIOSNotifTypes"),
    PUSH_SET_ANDROIDNOTIF_TYPES("push.setAndroidNotifTypes"),

    ADS_SETUP("ads.setup"),
    ADS_DISPLAY("ads.display"),
    ADS_DISPLAY_WITH_LISTENER("ads.displayWithListener"),
    ADS_SET_AUTO_LOAD("ads.setAutoLoad"),
    ADS_LOAD_FOR_PLACEMENT("ads.loadForPlacement"),
    ADS_HAS_AD_READY_FOR_PLACEMENT("ads.hasAdReadyForPlacement");
    
    private String name;
    
    /**
     * Constructor
     * @param name Name of the action
     */
    private Action(String name) {
        this.name = name;
    }
    
    /**
     * Get the action corresponding to the given name
     * @param actionName Name of the action, case insensitive
     * @return Action matching the given name
     * @throws IllegalArgumentException if no Action object matches the given name
     */
    public static Action fromName(String actionName) throws IllegalArgumentException {
        for (Action action : Action.values()) {
            if (action.getName().equalsIgnoreCase(actionName)) {
                return action;
            }
        }
        
        throw new IllegalArgumentException("Unknown action.");
    }
    
    /**
     * Get the name of the action
     * @return Name of the action
     */
    public String getName() {
        return name;
    }
}
