/*
 * Stand-in for the Batch SDK's FailReason, which the game gets with the SDK. Why a code or a restore failed.
 */
package com.batch.android;

public enum FailReason
{
    NOT_STARTED,
    UNKNOWN_CODE
}
