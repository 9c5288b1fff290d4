package com.batch.android.interop;

import java.util.Map;

/**
 * Receives every asynchronous answer of the Bridge
 */
public interface Callback
{
    /**
     * @param method
     * 		Name of the result, see Result
     * @param parameters
     * 		Data of the result
     */
    void callback(String method, Map<String, Object> parameters);
}
