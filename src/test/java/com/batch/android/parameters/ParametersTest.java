/*
 * Checks that Parameters serves built-in defaults, that the last argument of putValue decides
 * whether a value outlives Parameters.reset(), and that removing a kept value brings the default
 * back.
 */
package com.batch.android.parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParametersTest
{
    private Context context;

    @Before
    public void setUp()
    {
        // Reset drops any instance left by an earlier test, so each test reads fresh values.
        Parameters.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void defaultsAndValuesKeptAcrossReset()
    {
        Parameters parameters = Parameters.getInstance(context);
        assertEquals("10000", parameters.getValue("tracker.db.limit"));
        assertNull(parameters.getValue("missing"));
        assertEquals("fallback", parameters.getValueOrDefault("missing", "fallback"));

        // Passed false, this value lives only in the current instance.
        parameters.putValue("tracker.db.limit", "50", false);
        // Passed true, this value is still there after a reset.
        parameters.putValue("ws.defaultRetry", "5", true);
        parameters.putValue("empty", "", false);
        assertEquals("50", parameters.getValue("tracker.db.limit"));
        // An empty string counts as absent for getValueOrDefault.
        assertEquals("fallback", parameters.getValueOrDefault("empty", "fallback"));

        Parameters.reset();
        parameters = Parameters.getInstance(context);
        // The unkept "50" is gone after the reset, so the default "10000" shows again.
        assertEquals("10000", parameters.getValue("tracker.db.limit"));
        assertEquals("5", parameters.getValue("ws.defaultRetry"));

        parameters.removeValue("ws.defaultRetry");
        Parameters.reset();
        // With the kept value removed, the default "2" returns.
        assertEquals("2", Parameters.getInstance(context).getValue("ws.defaultRetry"));
    }
}
