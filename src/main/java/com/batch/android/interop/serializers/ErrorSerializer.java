/*
 * Builds the string-keyed maps that carry failures to the Callback. Exceptions and ad errors each
 * become a single "message" entry, while code and restore failures carry the code, the reason's
 * enum name and, only when present, a nested "errorInfo" map.
 */
package com.batch.android.interop.serializers;

import com.batch.android.BatchAdsError;
import com.batch.android.CodeErrorInfo;
import com.batch.android.FailReason;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns errors into maps that the Callback can send
 */
public final class ErrorSerializer
{
    public static Map<String, Object> toMap(Exception exception)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("message", exception.getMessage());
        return map;
    }

    public static Map<String, Object> toMap(BatchAdsError error)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("message", error.getMessage());
        return map;
    }

    /**
     * code and errorInfo may be null: restore has neither.
     */
    public static Map<String, Object> toMap(String code, FailReason reason, CodeErrorInfo errorInfo)
    {
        Map<String, Object> map = new HashMap<>();
        // A null code is stored as a null value, not left out.
        map.put("code", code);
        // The reason must not be null, or name() throws; FailReason.UNKNOWN_CODE becomes the text
        // "UNKNOWN_CODE".
        map.put("reason", reason.name());

        // Without an errorInfo the key is absent, so readers must check for it first.
        if (errorInfo != null) {
            Map<String, Object> info = new HashMap<>();
            info.put("message", errorInfo.getMessage());
            map.put("errorInfo", info);
        }

        return map;
    }
}
