package com.facebook;

/**
 * Stand-in for the Facebook SDK's callback (not part of this build).
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
