package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token (not part of this build).
 */
public final class AccessToken {
    /**
     * Kept only in memory. Facebook's SDK also caches the current token across app starts.
     */
    private static AccessToken sCurrent;

    private final String applicationId;
    private final String userId;

    public AccessToken(String applicationId, String userId) {
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }
}
