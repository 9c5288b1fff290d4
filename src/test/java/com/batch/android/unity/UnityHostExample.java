package com.batch.android.unity;

import android.content.Intent;
import android.net.Uri;

import com.batch.android.AdDisplayListener;
import com.batch.android.unity.internal.Ad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Does the Unity host's part, and no more: launches the Batch activity as the engine would, then
 * plays the calls of the file given as -Dcalls=FILE. Not a test: the default run leaves it out.
 *
 * Lines: "ACTION JSON" (JSON optional), "intent URI" for a deep link, "ad PLACEMENT"; blank lines
 * and lines starting with # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void run() throws Exception
    {
        ShadowLog.stream = System.out;
        ActivityController<BatchUnity> controller = Robolectric.buildActivity(BatchUnity.class).setup();

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split(" ", 2);
            String argument = words.length > 1 ? words[1].trim() : null;

            if (words[0].equals("intent")) {
                controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(argument)));
            } else if (words[0].equals("ad")) {
                new Ad(argument, new AdDisplayListener() {
                    @Override
                    public void onAdDisplayed() {
                        System.out.println("Ad listener: onAdDisplayed");
                    }

                    @Override
                    public void onNoAdDisplayed() {
                        System.out.println("Ad listener: onNoAdDisplayed");
                    }
                }).display();
            } else {
                System.out.println("call " + words[0] + " -> \"" + BatchUnityBridge.call(words[0], argument) + "\"");
            }
        }

        controller.pause().stop().destroy();
    }
}
