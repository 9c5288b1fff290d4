package com.batch.android.interop;

/**
 * Enumeration of all results possible from the Bridge
 */
public enum Result {
    /**
     * These strings are what Callback.callback receives as its first argument, so renaming one
     * changes what the receiving side sees.
     */
    BRIDGE_FAILURE("onBridgeFailure"),
    REDEEM_AUTOMATIC_OFFER("onRedeemAutomaticOffer"),
    REDEEM_URL_SUCCESS("onRedeemURLSuccess"),
    REDEEM_URL_FAILED("onRedeemURLFailed"),
    REDEEM_URL_CODE_FOUND("onRedeemURLCodeFound"),
    REDEEM_CODE_SUCCESS("onRedeemCodeSuccess"),
    REDEEM_CODE_FAILED("onRedeemCodeFailed"),
    RESTORE_SUCCESS("onRestoreSuccess"),
    RESTORE_FAILED("onRestoreFailed"),

    AD_LISTENER_AD_AVAILABLE_FOR_PLACEMENT("adListener_onAdAvailableForPlacement"),
    AD_LISTENER_FAILED_TO_LOAD_FOR_PLACEMENT("adListener_onFailToLoadAdForPlacement");
    
    private String name;
    
    /**
     * Constructor
     * @param name Name of the result
     */
    private Result(String name) {
        this.name = name;
    }
    
    /**
     * Get the result corresponding to the given name
     * @param resultName Name of the result, case insensitive
     * @return Result matching the given name
     * @throws IllegalArgumentException if no Result object matches the given name
     */
    public static Result fromName(String resultName) throws IllegalArgumentException {
        for (Result result : Result.values()) {
            if (result.getName().equalsIgnoreCase(resultName)) {
                return result;
            }
        }
        
        throw new IllegalArgumentException("Unknown action.");
    }
    
    /**
     * Get the name of the result
     * @return Name of the result
     */
    public String getName() {
        return name;
    }
}
