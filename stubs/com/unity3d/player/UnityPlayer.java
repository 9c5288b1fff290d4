/*
 * Stand-in for the Unity engine's UnityPlayer, which the game supplies. It keeps the current
 * activity and prints each message sent to the game, keeping it for tests to read.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
    public static Activity currentActivity;

    /**
     * Every message sent, as "OBJECT METHOD MESSAGE"
     */
    public static final List<String> sentMessages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        String line = gameObject + " " + method + " " + message;
        sentMessages.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
