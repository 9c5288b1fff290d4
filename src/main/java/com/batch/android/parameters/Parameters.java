package com.batch.android.parameters;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Parameters stuff
 *
 * Singleton
 */
public final class Parameters
{
    // Public info, URL and version
    public static final String sdkVersion = "1.2.5";
    public static final int sdkVersionCode = 7;
    public static final String packageName = "com.batch.android";
    public static final String baseUrl = "https://batch.com/";
    public static final String pluginVersionKey = "batch.plugin.version";
    public static final String bridgeVersionKey = "batch.bridge.version";
    
    /**
     * Each %s is filled in order by String.format; profileUrlFormat and appEventUrlFormat take two
     * arguments, the others take one. The version segment is written into every literal, so
     * changing sdkVersion does not change these paths.
     */
    public static final String startUrlFormat = "https://ws.batch.com/a/1.2.5/s/%s";
    public static final String profileUrlFormat = "https://ws.batch.com/a/1.2.5/p/%s/%s";
    public static final String appUrlFormat = "https://ws.batch.com/a/1.2.5/a/%s";
    public static final String appEventUrlFormat = "https://ws.batch.com/a/1.2.5/ap/%s/%s";
    public static final String restoreUrlFormat = "https://ws.batch.com/a/1.2.5/r/%s";
    public static final String trackerUrlFormat = "https://ws.batch.com/a/1.2.5/tr/%s";
    public static final String trackUrlFormat = "https://ws.batch.com/a/1.2.5/t/%s";
    public static final String nextMessageUrlFormat = "https://msg.batchads.com/a/1.2.5/next/%s";
    public static final String ackUrlFormat = "https://ack.batchads.com/a/1.2.5/ack/%s";
    
    
    protected static final String encodedKeyOne = "Rkt2Qg==";
    protected static final String encodedKeyTwo = "d2dIRA==";
    protected static final String encodedKeyThree = "NFIzbQ==";
    
    private static final String baseWsUrl = "https://ws.batch.com/a/1.2.5";
    
    /**
     * Prefix added to every key stored in PreferenceStore, so "tracker.state" is saved as
     * "batch_parameter_tracker.state" and kept apart from other entries in that store.
     */
    private static final String parameterKeyPrefix = "batch_parameter_";
    
    private static Parameters instance;
    
    private Map<String, String> cache;
    
    protected Context appContext;
    
    // Baked in defaults
    private static Map<String, String> defaults = new HashMap<String, String>();
    static {
        defaults.put("ws.start.readcryptor.type", "4");
        defaults.put("ws.start.postcryptor.type", "4");
        
        defaults.put("ws.code.readcryptor.type", "4");
        defaults.put("ws.code.postcryptor.type", "4");
        
        defaults.put("ws.callback.readcryptor.type", "4");
        defaults.put("ws.callback.postcryptor.type", "4");
        
        defaults.put("ws.codecallback.readcryptor.type", "4");
        defaults.put("ws.codecallback.postcryptor.type", "4");
        
        defaults.put("ws.restore.readcryptor.type", "4");
        defaults.put("ws.restore.postcryptor.type", "4");
        
        defaults.put("ws.tracker.readcryptor.type", "4");
        defaults.put("ws.tracker.postcryptor.type", "4");
        defaults.put("ws.tracker.retry", "0");
        
        defaults.put("ws.impression.readcryptor.type", "4");
        defaults.put("ws.impression.postcryptor.type", "4");
        defaults.put("ws.impression.retry", "0");
        
        defaults.put("ws.push.readcryptor.type", "4");
        defaults.put("ws.push.postcryptor.type", "4");
        
        defaults.put("ws.ads.readcryptor.type", "4");
        defaults.put("ws.ads.postcryptor.type", "4");
        
        defaults.put("tracker.state", "2");
        defaults.put("tracker.delay.initial", "10000");
        defaults.put("tracker.delay.max", "120000");
        defaults.put("tracker.batch.quantity", "20");
        defaults.put("impressiontracker.batch.quantity", "20");
        
        defaults.put("tracker.db.limit", "10000");
        
        defaults.put("ws.defaultconnectTimeout", "10000");
        defaults.put("ws.defaultreadTimeout", "10000");
        defaults.put("ws.defaultRetry", "2");
        
        defaults.put("app.executor.minpool", "0");
        defaults.put("app.executor.maxpool", "5");
        defaults.put("app.executor.threadttl", "1000");
        
        defaults.put("app.key.devpattern", "^DEV.+$");
        defaults.put("app.scheme.codepattern", "^batch[A-Za-z0-9]{4,}://unlock/code/([^/\\?]+)");
        
        // One comma-separated string, because every entry in this map must be a String.
        defaults.put("app.ids.pattern", "lvl,pl,pid,dla,dre,dtz,osv,dty,brd,da,de,ntn,ntc,ssn,son,sop,sco,apv,bid,di,i,aid,idv,cifa,mac1,mac5,acs,cus,lda,fda,did,sdk,brv,plv,s,nkd");
        
        defaults.put("ads.cache.maxresources", "10");
        defaults.put("ads.cache.expiration.hours", "24");
    }
    
    /**
     * Constructor
     * 
     * @param applicationContext
     * 		Context used for preference access
     */
    protected Parameters(Context applicationContext)
    {
        if (applicationContext == null) {
            throw new NullPointerException("Null applicationContext");
        }
        
        this.appContext = applicationContext.getApplicationContext();
        this.cache = new HashMap<String, String>();
    }
    
    /**
     * Get Parameters instance
     * 
     * @param callerContext
     * 		Context of caller, used for preferences access. The context will be saved
     * @return Parameters instance
     */
    public static synchronized Parameters getInstance(Context callerContext)
    {
        if (instance == null) {
            instance = new Parameters(callerContext);
        }
        
        return instance;
    }
    
    /**
     * Reset the Parameters instance singleton so it can be re-created
     */
    public static void reset()
    {
        instance = null;
    }
    
    /**
     * Get a parameter
     * 
     * @param key
     * 		Key of parameter
     * @return parameter, or null
     */
    public String getValue(String key)
    {
        if (key == null) {
            throw new NullPointerException("Null key");
        }

        String value;
        // Only the cache map is locked. The preference read below runs outside the lock.
        synchronized (cache)
        {
            // If the cache is populated don't retrieve the data at all
            value = cache.get(key);
            if (value != null) {
                return value;
            }
        }
        
        value = PreferenceStore.getInstance(appContext).getString(parameterKeyPrefix + key);
        
        if (value == null) {
            // We may find it baked in
            value = defaults.get(key);
        }
        
        return value;
    }
    
    /**
     * Get a parameter or a default if not set
     * 
     * @param key
     * 		Key of parameter
     * @param defaultValue
     * 		Default value if parameter is not set or null
     * 
     * @return parameter, or default if not set
     */
    public String getValueOrDefault(String key, String defaultValue)
    {
        String value = getValue(key);
        
        if (value == null || value.length() == 0) {
            value = defaultValue;
        }
        
        return value;
    }
    
    /**
     * Set a value to a parameter
     * 
     * @param key
     * 		Key of parameter
     * @param value
     * 		Value of parameter
     * @param persist
     * 		Should the value be saved on disk
     */
    public void putValue(String key, String value, boolean persist)
    {
        if (key == null) {
            throw new NullPointerException("Null key");
        }
        
        if (value == null) {
            throw new NullPointerException("Null value");
        }
        
        synchronized (cache)
        {
            cache.put(key, value);
        }
        
        if (persist) {
            PreferenceStore.getInstance(appContext).putString(parameterKeyPrefix + key, value);
        }
    }
    
    /**
     * Remove a parameter
     * 
     * @param key
     * 		Key of parameter
     */
    public void removeValue(String key)
    {
        if (key == null) {
            throw new NullPointerException("Null key");
        }
        
        synchronized (cache)
        {
            cache.remove(key);
        }
        
        PreferenceStore.getInstance(appContext).remove(parameterKeyPrefix + key);
    }
}
