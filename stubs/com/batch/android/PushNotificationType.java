/*
 * Stand-in for the Batch SDK's PushNotificationType, which the game gets with the SDK. The kinds of notification an app allows, one bit each.
 */
package com.batch.android;

import java.util.EnumSet;

public enum PushNotificationType
{
    SOUND(1),
    VIBRATE(2),
    LIGHTS(4),
    ALERT(8);

    private int value;

    private PushNotificationType(int value)
    {
        this.value = value;
    }

    /**
     * @return the types whose bits are set in the mask
     */
    public static EnumSet<PushNotificationType> fromValue(int mask)
    {
        EnumSet<PushNotificationType> types = EnumSet.noneOf(PushNotificationType.class);
        for (PushNotificationType type : values()) {
            if ((mask & type.value) != 0) {
                types.add(type);
            }
        }
        return types;
    }
}
