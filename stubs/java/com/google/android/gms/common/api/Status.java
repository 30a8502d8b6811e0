package com.google.android.gms.common.api;

import android.app.PendingIntent;

/**
 * Stand-in for Google Play services' status (not part of this build): 0 is success.
 */
public class Status {
    public static final Status RESULT_SUCCESS = new Status(0, null);

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        // Only 0 succeeds here; the real Status also counts negative codes as success.
        return statusCode == 0;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /** No resolution is offered. */
    public PendingIntent getResolution() {
        return null;
    }
}
